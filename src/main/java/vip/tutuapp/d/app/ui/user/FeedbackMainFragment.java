/*
 * Lists feedback entries in a pull-to-refresh, load-more list. FeedbackPresenter fills it and
 * calls back through the IFeedbackView methods. getFeedbackList is called with 0 for the first
 * load and for retry, 1 for pull-to-refresh and 2 for the next page. Results arrive in
 * bindFeedbackHelper, which clears the list on page 1, appends the new items and decides whether
 * more pages remain. The fragment is subscribed to EventBus from initConfigure until onDestroy, so
 * a sent suggestion starts an automatic refresh.
 */
package vip.tutuapp.d.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.FeedbackListHelper;
import vip.tutuapp.d.app.mvp.presenter.FeedbackPresenter;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.ui.user.feedback.FeedbackDetailFragment;
import vip.tutuapp.d.app.ui.user.feedback.WriteSuggestionFragment;
import vip.tutuapp.d.app.uibean.FeedbackNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuUserCenterActivity;
import vip.tutuapp.d.market.event.FeedbackEvent;

public class FeedbackMainFragment extends BaseListFragment implements View.OnClickListener, IFeedbackView {

    private FeedbackPresenter feedbackPresenter;

    private View nothingView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_feedback_main_layout;
    }

    @Override
    protected void initConfigure(Bundle rootView) {
        super.initConfigure(rootView);
        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle rootView) {
        super.initView(rootView);

        feedbackPresenter = new FeedbackPresenter(this);

        findViewById(R.id.tutu_feed_back_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_feed_back_click).setOnClickListener(this);
        nothingView = findViewById(R.id.tutu_feed_back_not_have);

        // The loading view starts in the success state. It changes only when
        // showGetFeedbackProgress or an error callback is invoked.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        // Load-more stays off until the first result arrives. bindFeedbackHelper turns it back on
        // only when another page may exist.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        feedbackPresenter.getFeedbackList(0);
    }

    @Subscribe
    public void onFeedbackSendEvent(FeedbackEvent feedbackEvent) {
        // Only suggestion events trigger the refresh. A null event or any other feedback type is
        // ignored.
        if (feedbackEvent != null && StringUtils.isEquals(feedbackEvent.getFeedbackType(),
                FeedbackEvent.FEEDBACK_TYPE_SUGGESTION)) {
            ptrClassicFrameLayout.autoRefresh(true);
        }
    }

    /**
     * The empty-state view shows only when the adapter list has no items. It is called after both
     * success and error, so a failed load with nothing listed still shows it.
     */
    public void setContentStatue() {
        nothingView.setVisibility(recyclerViewAdapter.getAdapterList().size() == 0 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        feedbackPresenter.getFeedbackList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        feedbackPresenter.getFeedbackList(1);
    }

    @Override
    public void onRetry(Object object) {
        feedbackPresenter.getFeedbackList(0);
    }

    @Override
    public void onItemClick(View v, ViewHolder holder, int position) {
        super.onItemClick(v, holder, position);
        // Only rows built from the feedback item layout open a detail screen. The position indexes
        // the adapter list directly, and the entry id is passed under "feedback_id".
        if (holder.getItemViewType() == R.layout.tutu_feedback_list_item_layout) {
            FeedbackListHelper feedbackListHelper = (FeedbackListHelper) recyclerViewAdapter.getAdapterList().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("feedback_id", feedbackListHelper.getId());
            ((TutuUserCenterActivity) getActivity()).gotoFragment(new FeedbackDetailFragment(),null,bundle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feed_back_widget_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_feed_back_click) {
            ((TutuUserCenterActivity) getActivity()).gotoFragment(new WriteSuggestionFragment(),null);
        }
    }

    @Override
    public void showGetFeedbackProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetFeedbackProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void getFeedbackError(String tip) {
        setContentStatue();
        showLoadListError(tip);
    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        // Page 1 means a fresh list. The refresh indicator is closed, and any old rows are removed
        // before the new ones are added.
        if (feedbackNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }

        if (feedbackNetResult.getFeedbackList().size() > 0) {
            recyclerViewAdapter.addAdapterData(feedbackNetResult.getFeedbackList());
        }

        // Load-more is turned on, then off again if fewer than 30 items are listed in total or the
        // listed count has reached the server's data count. For example, with 30 of 45 items
        // listed it stays on. Once page 2 brings the total to 45 it turns off.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() < 30 ||
                recyclerViewAdapter.getAdapterList().size() >= feedbackNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        setContentStatue();
    }

    /**
     * These three submit callbacks come from IFeedbackView and are left empty here.
     */
    @Override
    public void showSubmitFeedbackProgress() {

    }

    @Override
    public void submitFeedbackSuccess() {

    }

    @Override
    public void submitFeedbackError(String tips) {

    }
}
