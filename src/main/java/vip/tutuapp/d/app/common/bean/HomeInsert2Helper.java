/*
 * Shows a titled horizontal strip of apps on the home page. getType supplies a string resource id
 * that serves both as the heading and as the list type passed to the full-list screen, and the row
 * hides itself when its list is empty.
 */
package vip.tutuapp.d.app.common.bean;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.newadapter.HomeInsertAdapter;
import vip.tutuapp.d.market.activity.TutuListActivity;

public class HomeInsert2Helper extends HomeInsertBean<HomeInsertList2Helper> implements IMulTypeHelper {
    private HomeInsertAdapter adapter;


    @Override
    public void onBind(final ViewHolder holder) {

        holder.setText(R.id.tv_item_home_insert_2_title, holder.mContext.getString(getType()));
        RecyclerView recyclerView = holder.getView(R.id.rv_item_home_insert_2);
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.mContext, LinearLayoutManager.HORIZONTAL, false));
        // A fresh adapter is made and filled from getDataList on each bind, so a row never keeps
        // items from an earlier bind.
        recyclerView.setAdapter(adapter = new HomeInsertAdapter(holder.mContext));
        adapter.addAdapterData(getDataList());
        // Empty data gives GONE, so the section takes no space; VISIBLE is set again because a
        // recycled row may have been hidden before.
        if (getDataList().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        holder.setOnClickListener(R.id.iv_item_home_insert_2_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_2;
    }
}
