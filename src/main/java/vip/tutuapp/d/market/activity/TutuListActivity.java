/*
 * Generic app or game list screen whose content is chosen by a string resource id passed in the
 * "type" extra. That id is both the title text and the key that getListData maps to an
 * AppListPresenter query. Initial load, pull-to-refresh, retry and load-more all go through
 * getListData with a different fetch code. Results come back through the FragmentListView
 * callbacks, which update the adapter, refresh frame and footer. Closing by swipe or by button
 * cancels pending requests and picks the exit animation from swipeFinish.
 */
package vip.tutuapp.d.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.AppListPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.SildingFinishLayout;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuListActivity extends TutuBaseListActivity
        implements FragmentListView, View.OnClickListener {

    protected AppListPresenter appListPresenter;
    /**
     * Holds a string resource id, not an index. 0 means no type was passed.
     */
    private int type = 0;
    private SildingFinishLayout mSildingFinishLayout;
    /**
     * Set only by the swipe-to-close listener, so that finish() can tell a swipe close from other
     * closes.
     */
    private boolean swipeFinish = false;

    private TextView titleView;

    /**
     * The type must be one of the string ids handled in getListData; any other value makes the
     * first load throw. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, TutuListActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.e("TAG", "startActivity: " + type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_basic_list_activity_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_list_activity_back).setOnClickListener(this);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
        // Passes the refresh frame as the touch view so the slide-to-close gesture works over the
        // list area.
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                swipeFinish = true;
                TutuListActivity.this.finish();
            }
        });
        // STATUS_SUCCESS is the hidden state also used by hideProgress; the presenter then drives
        // progress and errors.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // The presenter is created before getListData(0) below, which uses it straight away.
        appListPresenter = new AppListPresenter(this, this);
        titleView = findViewById(R.id.tutu_list_activity_title);
        type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            // The type doubles as the title's string resource. It is skipped for 0, which is not a
            // valid resource id.
            titleView.setText(getString(type));
        }
        // Fetch code 0 is the initial load. onRefreshBegin sends 1 and onLoadMoreRequested sends
        // 2.
        getListData(0);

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
    public void showError(String msg) {
        // The message is shown as a toast, and the failed state also covers the list.
        ToastUtils.createToast().show(getContext(), msg);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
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
        if (fragmentListNetBean.appBeanList.size() == 0
                || recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    /**
     * Maps the type id to one presenter query. Most queries take "app_list" or "game_list", but
     * the most-played list takes only the fetch code. Any id not listed, including the default 0,
     * throws IllegalStateException.
     */
    protected void getListData(int fetchCode) {
        switch (type) {
            case R.string.recent_update_app:
                appListPresenter.getRecentUpdateList("app_list", fetchCode);
                break;
            case R.string.recet_update_game:
                appListPresenter.getRecentUpdateList("game_list", fetchCode);
                break;
            case R.string.hot_mod_app:
                appListPresenter.getHotModList("app_list", fetchCode);
                break;
            case R.string.hot_mod_game:
                appListPresenter.getHotModList("game_list", fetchCode);
                break;
            case R.string.new_game:
                appListPresenter.getNewGameAndAppList("game_list", fetchCode);
                break;
            case R.string.new_app:
                appListPresenter.getNewGameAndAppList("app_list", fetchCode);
                break;
            case R.string.free_game:
                appListPresenter.getCostFreeList("game_list", fetchCode);
                break;
            case R.string.free_app:
                appListPresenter.getCostFreeList("app_list", fetchCode);
                break;
            case R.string.hot_player:
                appListPresenter.getMostPlayList(fetchCode);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getListData(1);
    }

    @Override
    public void onRetry(Object data) {
        // A retry from the failed loading view repeats the initial load with code 0, not a
        // refresh.
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        getListData(2);
    }

    @Override
    public void showLoadListError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // With rows present, a failure during pull-to-refresh only stops the animation. Any other
        // failure marks the footer as failed. With no rows, the full failed view is shown.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_list_activity_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are also cancelled here, so they stop even when the activity is destroyed
        // without going through finish().
        appListPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        // Pending requests are cancelled before the activity finishes, so later results are not
        // delivered to it.
        appListPresenter.cancelAllRequest();
        super.finish();
        if (swipeFinish) {
            // A swipe close uses no transition (0, 0). The back button and other calls to finish()
            // play the slide-out-to-the-right animation.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        System.gc();
    }
}
