/*
 * Shows one app list identified by a content id and a list code read from Intent extras,
 * optionally leaving out one app id. initConfigure stores the extras, initView builds the views
 * and presenter and starts the first fetch, and each later fetch calls AppListPresenter.getAppList
 * with fetch code 0, 1 or 2. Results and failures come back through the FragmentListView
 * callbacks, which drive the adapter, pull-to-refresh frame, load-more footer and loading view.
 * The two static starters open the screen with a slide-in from the right, and finish() picks the
 * exit animation depending on whether the close came from a swipe.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.AppListPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.SildingFinishLayout;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuListAppActivity extends TutuBaseListActivity
        implements View.OnClickListener, PtrHandler,
        TutuLoadingView.OnRetryClickListener, FragmentListView,
        WelvelorLoadMoreWrapper.OnLoadMoreListener,
        MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Extra keys shared by the starters and getBundleData; changing one must keep both sides
     * matching.
     */
    public static final String EXTRA_APP_LIST_TITLE = "extra_list_title";
    public static final String EXTRA_APP_LIST_ID = "extra_list_id";
    public static final String EXTRA_APP_LIST_CODE = "extra_list_code";
    public static final String EXTRA_EXCEPT_APP_ID = "extra_except_app_id";

    protected AppListPresenter appListPresenter;
    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;

    private String listTitle;
    private String listContentId;
    private String listCode;
    private String exceptAppId;
    private SildingFinishLayout mSildingFinishLayout;
    /**
     * Becomes true only in the swipe-to-close listener, where it tells finish() to skip the exit
     * animation.
     */
    private boolean swipeFinish = false;
    private TextView titleView;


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
        titleView = findViewById(R.id.tutu_list_activity_title);
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.silding_finish_layout);
        // Uses the refresh frame as the touch view so the slide-to-close gesture is detected over
        // the list.
        mSildingFinishLayout.setTouchView(ptrClassicFrameLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                swipeFinish = true;
                TutuListAppActivity.this.finish();
            }
        });
        // The title extra is applied only when it is non-empty, so the layout's default title
        // stays otherwise. listTitle must already be filled by getBundleData.
        if (!StringUtils.isEmpty(listTitle)) {
            titleView.setText(listTitle);
        }
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // The presenter must exist before getListData(0) on the next line, which uses it
        // immediately.
        appListPresenter = new AppListPresenter(this, this);
        getListData(0);
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reads the extras here because initView reads listTitle, so they must be stored before
        // initView runs.
        getBundleData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        // With no Intent, all four fields stay null.
        if (intent != null) {
            listCode = intent.getStringExtra(EXTRA_APP_LIST_CODE);
            listTitle = intent.getStringExtra(EXTRA_APP_LIST_TITLE);
            listContentId = intent.getStringExtra(EXTRA_APP_LIST_ID);
            exceptAppId = intent.getStringExtra(EXTRA_EXCEPT_APP_ID);

        }
    }

    protected String getListCode() {
        return listCode;
    }

    protected String getListContentId() {
        return listContentId;
    }

    /**
     * A null or empty excluded id becomes "". Content id and list code are passed as stored, even
     * if null. fetch is 0 for the first load, 1 for pull-to-refresh and 2 for load-more.
     */
    protected void getListData(int fetch) {
        appListPresenter.getAppList(listContentId, listCode, StringUtils.isEmpty(exceptAppId) ? "" : exceptAppId, "y", fetch);
    }

    /**
     * Opens the list without an excluded app, so EXTRA_EXCEPT_APP_ID is absent and getListData
     * sends "".
     */
    public static void startAppListActivity(Activity activity, String listTitle, String contentId, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_TITLE, listTitle);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_ID, contentId);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_CODE, listCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Argument order differs from the four-argument form: the excluded app id comes second, before
     * contentId and listCode.
     */
    public static void startAppListActivity(Activity activity, String listTitle, String exceptAppId, String contentId, String listCode) {
        Intent intent = new Intent(activity, TutuListAppActivity.class);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_TITLE, listTitle);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_ID, contentId);
        intent.putExtra(TutuListAppActivity.EXTRA_APP_LIST_CODE, listCode);
        intent.putExtra(TutuListAppActivity.EXTRA_EXCEPT_APP_ID, exceptAppId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
        // Shows the message as a toast and then covers the list with the failed state.
        ToastUtils.createToast().show(getContext(), msg);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        // Page 1 ends the pull animation and clears old rows so that a refresh replaces the list.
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
        // The footer returns to normal first and then turns empty if the page was empty or all
        // rows are held. For example, with dataCount 30 and pages of 20, the second page brings
        // the adapter to 30, so loading stops.
        if (fragmentListNetBean.appBeanList.size() == 0
                || recyclerViewAdapter.getAdapterList().size() >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

    }

    @Override
    public void showLoadListError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // Rows present: a failure during refresh only stops the animation and keeps the rows, and
        // any other failure shows the footer's failed state. No rows: the full failed view is
        // shown.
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
    public void onRefreshBegin(PtrFrameLayout frame) {
        getListData(1);
    }

    @Override
    public void onRetry(Object object) {
        // A retry from the failed view repeats the initial load with code 0.
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        getListData(2);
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
        // Requests are also cancelled here, so they stop even when destruction does not go through
        // finish().
        appListPresenter.cancelAllRequest();
    }

    @Override
    public void finish() {
        // Cancels pending requests before finishing, so results do not arrive at a closing screen.
        appListPresenter.cancelAllRequest();
        super.finish();
        // A swipe close uses no transition (0, 0). Other closes slide out to the right, the
        // reverse of the starters' slide-in.
        if (swipeFinish) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        System.gc();
    }
}
