/*
 * Drives a fixed three-row header for a game or app list. Row 0 holds a horizontal editor-picks
 * strip; rows 1 and 2 hold hot-mod and free strips, each with a change button and a more button.
 * Each row wraps its own HomeInsertAdapter, which the constructor creates and the public setters
 * fill later. Every bound row view is stored in viewMap so that those setters can show or hide it.
 * A change tap requests the next page and feeds the result back through the same setters, and tag
 * both picks the titles and goes with each request.
 */
package vip.tutuapp.d.app.ui.adapter.newadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.JsonUtil;
import com.welvelor.recylerview.adapter.IMulTypeHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.HomeInsertHelper;
import vip.tutuapp.d.app.common.bean.HomeInsertListHelper;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.market.activity.TutuListActivity;

public class GSHeaderAdapter extends RecyclerView.Adapter<GSHeaderAdapter.MyViewHolder> {

    private Context mContext;
    private String tag;
    /**
     * Next page to request on a change tap. It starts at 2, and only a successful response moves
     * it on, so a failed request asks for the same page again.
     */
    private int hotModPage = 2;
    /**
     * Paging counter for the free row, advanced separately from hotModPage.
     */
    private int costFreePage = 2;
    /**
     * Created on the first bind and shared by every change request this adapter makes.
     */
    private CompositeDisposable compositeDisposable;

    private HomeInsertAdapter editorPicksAdapter;
    private HomeInsertAdapter hotModAdapter;
    private HomeInsertAdapter costFreeAdapter;
    /**
     * Maps a row position to its bound item view. The setters look up 0, 1 or 2 here, so a setter
     * called before that row is bound finds no view.
     */
    private HashMap<Integer,View> viewMap=new HashMap<>();

    public GSHeaderAdapter(Context mContext,String tag) {
        this.mContext = mContext;
        this.tag=tag;
        Log.e("TAG", "GSHeaderAdapter: "+ this.tag);
        editorPicksAdapter = new HomeInsertAdapter(mContext);
        hotModAdapter = new HomeInsertAdapter(mContext);
        costFreeAdapter = new HomeInsertAdapter(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 (row 0) uses the insert_3 layout, and type 1 (rows 1 and 2) uses insert_1,
        // which is why both later cases look up the same view ids.
        View inflate = LayoutInflater.from(mContext).inflate(viewType == 0 ? R.layout.tutu_item_home_insert_3 : R.layout.tutu_item_home_insert_1, parent, false);
        // Starts hidden; binding then shows the row only if its adapter already has items.
        inflate.setVisibility(View.GONE);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        switch (i) {
            case 0:
                viewMap.put(0, holder.itemView);
                // Visibility is worked out again on every bind from the strip's current item
                // count, so data set before the row was bound still shows once it binds.
                setVisibility(editorPicksAdapter.getItemCount() != 0, holder.itemView);
                TextView tv_item_home_insert_3_title = (TextView) holder.getView(R.id.tv_item_home_insert_3_title);
                RecyclerView rv_item_home_insert_3 = (RecyclerView) holder.getView(R.id.rv_item_home_insert_3);
                rv_item_home_insert_3.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                rv_item_home_insert_3.setAdapter(editorPicksAdapter);
                tv_item_home_insert_3_title.setText(mContext.getString(R.string.editor_select));
                break;
            case 1:
                viewMap.put(1, holder.itemView);
                setVisibility(hotModAdapter.getItemCount() != 0, holder.itemView);
                TextView tv_item_home_insert_1_title = (TextView) holder.getView(R.id.tv_item_home_insert_1_title);
                TextView tv_item_home_insert_change = (TextView) holder.getView(R.id.tv_item_home_insert_change);
                ImageView iv_item_home_insert_1_more = (ImageView) holder.getView(R.id.iv_item_home_insert_1_more);
                RecyclerView rv_item_home_insert_1 = (RecyclerView) holder.getView(R.id.rv_item_home_insert_1);
                rv_item_home_insert_1.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                rv_item_home_insert_1.setAdapter(hotModAdapter);
                // Any tag other than exactly "game_list" gets the app title. The same resource id
                // is later passed to TutuListActivity by the more button.
                int resId = tag.equals("game_list") ? R.string.hot_mod_game : R.string.hot_mod_app;
                tv_item_home_insert_1_title.setText(resId);
                iv_item_home_insert_1_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "onBindViewHolder1: " + resId);
                        TutuListActivity.startActivity(mContext, resId);
                    }
                });
                tv_item_home_insert_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests 4 items from page hotModPage for this tag.
                        TutuNetApi.getTutuNetApi().getHotModList( hotModPage, 4, tag, compositeDisposable, new NetListener() {
                            @Override
                            public void onResponse(int code, JSONObject response, String message) {
                                // Only code 1 with a body counts as success. The response is
                                // parsed, given the hosting Activity and shown through
                                // setHotModList, and then the page moves on; for example, 2
                                // becomes 3.
                                if (code == 1 && response != null) {
                                    HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(response.toString(), HomeInsertHelper.class);
                                    // The cast needs mContext to be an Activity; setHotModList
                                    // then copies this activity onto each list item.
                                    homeInsertHelper.setActivity((Activity) mContext);
                                    setHotModList(homeInsertHelper);
                                    hotModPage++;
                                }
                            }
                        } );
                    }
                });
                break;
            case 2:
                viewMap.put(2, holder.itemView);
                setVisibility(costFreeAdapter.getItemCount() != 0, holder.itemView);
                TextView titleView = (TextView) holder.getView(R.id.tv_item_home_insert_1_title);
                TextView changeView = (TextView) holder.getView(R.id.tv_item_home_insert_change);
                ImageView moreView = (ImageView) holder.getView(R.id.iv_item_home_insert_1_more);
                RecyclerView listView = (RecyclerView) holder.getView(R.id.rv_item_home_insert_1);
                listView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                listView.setAdapter(costFreeAdapter);
                // Uses the same tag test as row 1 to choose between the free-game and free-app
                // titles.
                int titleResId = tag.equals("game_list") ? R.string.free_game : R.string.free_app;
                titleView.setText(titleResId);
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TutuNetApi.getTutuNetApi().getCostFreeList( costFreePage, 4, tag, compositeDisposable, new NetListener() {
                            @Override
                            public void onResponse(int code, JSONObject response, String message) {
                                // Works like the hot-mod handler, but it feeds setCostFree and
                                // advances costFreePage.
                                if (code == 1 && response != null) {
                                    HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(response.toString(), HomeInsertHelper.class);
                                    homeInsertHelper.setActivity((Activity) mContext);
                                    setCostFree(homeInsertHelper);
                                    costFreePage++;
                                }
                            }
                        } );
                    }
                });
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "onBindViewHolder2: " + titleResId);
                        TutuListActivity.startActivity(mContext, titleResId);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly three header rows, one for each case in onBindViewHolder.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View getView(int resId) {
            return itemView.findViewById(resId);
        }

    }

    /**
     * Replaces row 0's items with the given list and shows the row only if the list is not empty.
     */
    public void setEditorPickerList(List<IMulTypeHelper> list) {
        editorPicksAdapter.removeAllData();
        editorPicksAdapter.addAdapterData(list);
        setVisibility(list.size() != 0, viewMap.get(0));
    }

    /**
     * Clears the hot-mod strip and stamps the helper's activity onto every item. It then adds the
     * items and shows row 1 only if there is at least one.
     */
    public void setHotModList(HomeInsertHelper list) {
        hotModAdapter.removeAllData();
        for (HomeInsertListHelper homeInsertListHelper : list.getDataList()) {
            homeInsertListHelper.setActivity(list.getActivity());
        }
        hotModAdapter.addAdapterData(list.getDataList());
        setVisibility(list.getDataList().size() != 0, viewMap.get(1));
    }

    /**
     * Same steps as setHotModList, applied to the free strip and row 2.
     */
    public void setCostFree(HomeInsertHelper list) {
        costFreeAdapter.removeAllData();
        for (HomeInsertListHelper homeInsertListHelper : list.getDataList()) {
            homeInsertListHelper.setActivity(list.getActivity());
        }
        costFreeAdapter.addAdapterData(list.getDataList());
        setVisibility(list.getDataList().size() != 0, viewMap.get(2));
    }


    /**
     * Hiding sets GONE and also shrinks the layout params to 0 by 0, so the row takes no space in
     * the parent list. Showing restores WRAP_CONTENT height and MATCH_PARENT width. Any exception,
     * such as from a row view not yet stored in viewMap, is printed and ignored, and the row's
     * state is settled when it next binds.
     */
    public void setVisibility(boolean flag, View view) {
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (flag) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                view.setVisibility(View.VISIBLE);
            } else {
                params.height = 0;
                params.width = 0;
                view.setVisibility(View.GONE);
            }
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
