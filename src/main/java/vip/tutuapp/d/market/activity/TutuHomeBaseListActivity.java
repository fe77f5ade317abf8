/*
 * Shows an app list under a header bar that is pushed below the status bar, with back, search and
 * download-manager buttons. It turns list-view callbacks into loading-view, pull-to-refresh and
 * load-more footer states. The recycler view, refresh frame, adapter and load-more wrapper come
 * from TutuBaseListActivity. bindData and showLoadListError keep these in step: page 1 replaces
 * the rows, later pages append, and the footer switches to empty once the full count has arrived.
 */
package vip.tutuapp.d.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuHomeBaseListActivity extends TutuBaseListActivity
        implements View.OnClickListener, FragmentListView {

    private RelativeLayout relativeLayout;

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_base_home_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_base_home_widget_search).setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        relativeLayout = findViewById(R.id.tutu_base_home_layout);
        // The cast requires the header's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Adds the status bar height to the existing top margin so the header starts below the
        // status bar; the left, right and bottom margins are passed back unchanged.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + StatusBarUtil.getStatusBarHeight(TutuHomeBaseListActivity.this), layoutParams.rightMargin, layoutParams.bottomMargin);

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_home_list_layout;
    }

    public void setTitle(String title) {
        // The view is looked up on every call, so this only works after the layout from
        // getLayoutID has been set.
        TextView textView = findViewById(R.id.tutu_base_home_title);
        textView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_base_home_widget_back:
                finish();
                break;
            case R.id.tutu_base_home_widget_search:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
                // An empty string opens search with no preset query.
                TutuSearchActivity.startSearchActivity(this, "");
                break;
            case R.id.tutu_main_widget_download_layout:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
                TutuManagerActivity.startManagerActivity(this);
                break;
        }

    }

    @Override
    public void showLoadListError(String msg) {
        // Checks run in this order. An empty list shows the full-screen failed state. If rows
        // exist and a pull-to-refresh is running, only the refresh animation ends and the old rows
        // stay. Otherwise the failure came from loading more, so the footer shows failed and is
        // redrawn.
        if (recyclerViewAdapter.getItemCount() <= 0) {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        } else {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void showError(String error) {
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Page 1 is a fresh load or a refresh. It ends the pull animation and drops old rows so
        // the new page replaces them instead of being appended.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The footer returns to normal first and then turns empty on an empty page or once all
        // rows are held. For example, with dataCount 45 and pages of 20, after the third page the
        // adapter holds 45, and 45 >= 45 stops further loading.
        if (fragmentListNetBean.appBeanList.size() == 0
                || recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }
}
