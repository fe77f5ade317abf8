/*
 * Binds one home-screen block that shows a special's title above its apps in a four-column grid,
 * with a "more" button and a button that swaps in the next page of apps. The helper is itself the
 * parsed block data, so onBind reads the title, special id and app list from its own inherited
 * state. The page counter and the adapter live on the instance, so they carry over between clicks
 * on the same block. A refresh sends a network request, parses the reply into a throwaway
 * InsertSpicelHelper and moves that reply's app list into the grid.
 */
package vip.tutuapp.d.app.common.bean;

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
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;

public class InsertSpicelHelper extends InsertSpicelBean implements IMulTypeHelper {

    /**
     * Starts at 2 because the bound data already holds the first page. Each refresh that returns
     * apps raises it by one, so the first click asks for page 2 and the next for page 3.
     */
    private int page = 2;
    private HomeInsertAdapter adapter;
    private CompositeDisposable compositeDisposable;

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_1;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Created lazily once and kept across rebinds, so every refresh request made from this
        // block goes into the same container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        /* 标题 */
        holder.setText(R.id.tv_item_home_insert_1_title, getSpecial_info().getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_home_insert_1);
        recyclerView.setLayoutManager(new GridLayoutManager(holder.mContext, 4));
        // Each bind builds a new adapter and stores it in the field, and the refresh callback
        // reads that field, so a reply always lands in the adapter bound last.
        recyclerView.setAdapter(adapter = new HomeInsertAdapter(holder.mContext));
        // The items need this block's activity before they reach the adapter, and the same is done
        // for every page fetched later.
        for (HomeInsertListHelper app : getDataList()) {
            app.setActivity(activity);
        }
        adapter.addAdapterData(getDataList());
        /*跳转更多*/
        holder.setOnClickListener(R.id.iv_item_home_insert_1_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(holder.mContext, getSpecial_info());
            }
        });
        // 刷新接口
        holder.setOnClickListener(R.id.tv_item_home_insert_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests 4 apps, one full row of the four-column grid, for the current page of
                // this special.
                TutuNetApi.getTutuNetApi().getSpecialAppList(page, 4, getSpecial_info().getSpacialId(), compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int tag, JSONObject jsonObject, String msg) {
                        if (tag == 1 && jsonObject != null) {
                            InsertSpicelHelper tempInsert = JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), InsertSpicelHelper.class);
                            // An empty page returns early, so the apps on screen stay and the page
                            // number is not advanced.
                            if (tempInsert.getDataList().size() == 0) {
                                return;
                            }
                            for (HomeInsertListHelper app : tempInsert.getDataList()) {
                                app.setActivity(activity);
                            }
                            // Clearing first makes the refresh replace the grid rather than append
                            // to it.
                            adapter.removeAllData();
                            adapter.addAdapterData(tempInsert.getDataList());
                            page++;
                        }
                    }
                });
            }
        });

    }
}
