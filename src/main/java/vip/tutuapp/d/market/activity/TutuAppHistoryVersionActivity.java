/*
 * Lists older versions of one app, named by an id string in the launch intent, on top of the
 * shared list screen of TutuBaseListActivity. The presenter is asked for history with code 0 on
 * first load and retry, 1 on pull-to-refresh and 2 for the next page. It answers through the
 * FragmentListView callbacks, which drive the loading view, toasts and bindData. The page
 * registers on the default EventBus in initConfigure and unregisters in onDestroy so package
 * change events can redraw the rows.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.AppListPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.event.PackageChangeEvent;

/**
 * vip.tutuapp.d.market.activity.TutuAppHistoryVersionActivity.java
 *
 * @description 应用更多历史版本界面
 */
public class TutuAppHistoryVersionActivity extends TutuBaseListActivity implements
        View.OnClickListener, FragmentListView {
    //加载列表
    private AppListPresenter appListPresenter;
    private String appId;
    private static final String EXTRA_APP_ID = "extra_app_id";

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_history_version_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getAppId();
        // A blank or missing id leaves nothing to query, so the page closes before the base list
        // views are set up.
        if (StringUtils.isBlank(appId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        appListPresenter = new AppListPresenter(this, this);
        findViewById(R.id.tutu_app_history_version_widget_back).setOnClickListener(this);
        appListPresenter.getAppHistory(appId, 0);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    void getAppId() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
        }
    }

    public static void StartHistoryVersionActivity(Activity activity, String appId) {
        Intent intent = new Intent(activity, TutuAppHistoryVersionActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        activity.startActivity(intent);
        // Slide-in pair; finish plays the mirror pair so the page leaves the way it came.
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initView returned early for a missing id.
        if (appListPresenter != null) {
            appListPresenter.cancelAllRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tutu_app_history_version_widget_back:
                finish();
                break;
        }
    }


    //*****************绑定列表********************

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        appListPresenter.getAppHistory(appId, 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        appListPresenter.getAppHistory(appId, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        appListPresenter.getAppHistory(appId, 2);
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
        if (fragmentListNetBean.currentPage == 1) {
            // Page 1 answers a first load or a refresh: the pull-to-refresh header is closed and
            // old rows are cleared before the new ones are appended.
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Paging stops once the list holds the reported total; with a dataCount of 45 and pages of
        // 15, the footer turns empty after the third page.
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLoadListError(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent packageChangeEvent) {
        // Redraws every row through the outer wrapper without refetching; the subscription runs on
        // the main thread, where view updates must happen.
        mLoadMoreWrapper.notifyDataSetChanged();
    }
}
