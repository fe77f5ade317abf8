/*
 * Shows a titled four-column grid of apps on the home page, with a button that swaps in the next
 * page from the server. getType, a string resource id, chooses the heading and which request the
 * swap button sends: most played, new games, or otherwise new apps. Each response is parsed into a
 * throwaway HomeInsertHelper whose items replace the grid's contents. The fields page, adapter and
 * compositeDisposable outlive a single bind and are shared by all three request branches.
 */
package vip.tutuapp.d.app.common.bean;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.JsonUtil;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.newadapter.HomeInsertAdapter;
import vip.tutuapp.d.market.activity.TutuListActivity;

public class HomeInsertHelper extends HomeInsertBean<HomeInsertListHelper> implements IMulTypeHelper {
    /**
     * Rebuilt on each bind. Callbacks read this field when they run, so they fill whichever
     * adapter the latest bind created.
     */
    HomeInsertAdapter adapter;
    /**
     * Created on the first bind and reused afterwards, so every request from this item is
     * collected in one container.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Next page to request on a swap. It starts at 2 and rises by one only after a non-empty
     * response, so a failed or empty reply asks for the same page next time; three taps with good
     * replies request pages 2, 3 and 4.
     */
    int page = 2;

    @Override
    public void onBind(final ViewHolder holder) {
        Log.e("TAG111112", "onBind: " + activity);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        holder.setText(R.id.tv_item_home_insert_1_title, holder.mContext.getString(getType()));
        RecyclerView recyclerView = holder.getView(R.id.rv_item_home_insert_1);
        recyclerView.setLayoutManager(new GridLayoutManager(holder.mContext, 4));

        // Each item gets the inherited activity before it reaches the adapter, so its row can use
        // that activity.
        for (HomeInsertListHelper homeInsertListHelper : getDataList()) {
            homeInsertListHelper.setActivity(activity);
        }

        recyclerView.setAdapter(adapter = new HomeInsertAdapter(holder.mContext));
        adapter.addAdapterData(getDataList());
        holder.setOnClickListener(R.id.tv_item_home_insert_change, view -> {
            // hot_player asks for the most-played list, 4 items per page.
            if (getType() == R.string.hot_player) {
                TutuNetApi.getTutuNetApi().getMostPlayList(page, 4, compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int code, JSONObject response, String errorMsg) {
                        // Only code 1 with a body is used; any other reply leaves both page and
                        // adapter unchanged.
                        if (code == 1 && response != null) {
                            final HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(response.toString(), HomeInsertHelper.class);
                            if (homeInsertHelper.getDataList().size() == 0) {
                                return;
                            }
                            for (HomeInsertListHelper homeInsertListHelper : homeInsertHelper.getDataList()) {
                                homeInsertListHelper.setActivity(activity);
                            }
                            // Old items are removed before the new page is added, so the grid
                            // shows exactly the fetched items instead of a growing list.
                            adapter.removeAllData();
                            adapter.addAdapterData(homeInsertHelper.getDataList());
                            page++;
                        }
                    }
                });
            } else if (getType() == R.string.new_game) {
                // new_game uses the shared new-list request with "game_list".
                TutuNetApi.getTutuNetApi().getNewGameAndAppList(page, 4, "game_list", compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int code, JSONObject response, String errorMsg) {
                        if (code == 1 && response != null) {
                            final HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(response.toString(), HomeInsertHelper.class);
                            if (homeInsertHelper.getDataList().size() == 0) {
                                return;
                            }
                            for (HomeInsertListHelper homeInsertListHelper : homeInsertHelper.getDataList()) {
                                homeInsertListHelper.setActivity(activity);
                            }
                            adapter.removeAllData();
                            adapter.addAdapterData(homeInsertHelper.getDataList());
                            page++;
                        }
                    }
                });
            } else {
                // Any other type falls back to the same request with "app_list".
                TutuNetApi.getTutuNetApi().getNewGameAndAppList(page, 4, "app_list", compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int code, JSONObject response, String errorMsg) {
                        if (code == 1 && response != null) {
                            final HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(response.toString(), HomeInsertHelper.class);
                            if (homeInsertHelper.getDataList().size() == 0) {
                                return;
                            }
                            for (HomeInsertListHelper homeInsertListHelper : homeInsertHelper.getDataList()) {
                                homeInsertListHelper.setActivity(activity);
                            }
                            adapter.removeAllData();
                            adapter.addAdapterData(homeInsertHelper.getDataList());
                            page++;
                        }
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.iv_item_home_insert_1_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });

        // An empty section is hidden; VISIBLE is restored because a recycled row may have been
        // hidden by an earlier bind.
        if (getDataList().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_1;
    }
}
