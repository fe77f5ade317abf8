/*
 * Shows the message thread of one feedback entry, identified by the feedback_id argument, with a
 * panel for the app it relates to. initView reads the id, wires the views and asks
 * FeedbackPresenter for the detail with mode 0. Refresh sends mode 1, load-more mode 2 and retry
 * mode 0, each with the current user's id and name. Results come back through IFeedbackView:
 * bindFeedbackHelper fills the list and hands any relate bean to setRelateInfo, which fills the
 * panel that onClick opens as an app detail screen. The submit callbacks are empty here.
 */
package vip.tutuapp.d.app.ui.user.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.FeedbackPresenter;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FeedbackNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

public class FeedbackDetailFragment extends BaseListFragment implements View.OnClickListener, IFeedbackView {
    private String feedbackId;
    private FeedbackPresenter feedbackPresenter;
    private NotifyMsgRelateBean relateBean;
    private View appInfoView;
    private TextView relateTitleView;
    private TextView relateScoreView;
    private ImageView relateIconView;
    private RatingBar relateScoreRating;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before the request below, which sends feedbackId. The id stays null when the
        // fragment has no arguments.
        getFeedbackId();
        feedbackPresenter = new FeedbackPresenter(this);
        findViewById(R.id.tutu_feedback_detail_widget_back).setOnClickListener(this);
        appInfoView = findViewById(R.id.tutu_feedback_detail_item_relate_info_layout);
        appInfoView.setOnClickListener(this);
        // The panel stays hidden until a result carries relate information with an id other than
        // "0".
        appInfoView.setVisibility(View.GONE);
        relateTitleView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_name);
        relateScoreView = (TextView) findViewById(R.id.tutu_feedback_detail_item_app_score);
        relateIconView = (ImageView) findViewById(R.id.tutu_feedback_detail_item_app_icon);
        relateScoreRating = (RatingBar) findViewById(R.id.tutu_feedback_detail_item_app_score_rating_bar);
        feedbackPresenter.getFeedbackDetail(0,
                TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(),
                feedbackId);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_feedback_detail_layout;
    }

    void getFeedbackId() {
        if (getArguments() != null) {
            feedbackId = getArguments().getString("feedback_id");
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        feedbackPresenter.getFeedbackDetail(1,
                TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(),
                feedbackId);
    }

    @Override
    public void onLoadMoreRequested() {
        feedbackPresenter.getFeedbackDetail(2,
                TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(),
                feedbackId);
    }

    @Override
    public void onRetry(Object object) {
        feedbackPresenter.getFeedbackDetail(0,
                TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(),
                feedbackId);
    }

    @Override
    public void showGetFeedbackProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetFeedbackProgress() {
    }

    @Override
    public void getFeedbackError(String msg) {
        // Errors are handled by the list's inherited showLoadListError.
        showLoadListError(msg);
    }


    @Override
    public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // Page one replaces the list: the refresh spinner is stopped and old rows are removed
        // before new ones are added.
        if (feedbackNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        // The panel is updated only when the result carries a bean, so a later result without one
        // leaves the current panel as it is.
        if (feedbackNetResult.getRelateBean() != null) {
            setRelateInfo(feedbackNetResult.getRelateBean());
        }
        if (feedbackNetResult.getFeedbackList().size() > 0) {
            recyclerViewAdapter.addAdapterData(feedbackNetResult.getFeedbackList());
        }
        // Load-more is turned off after every result, so the thread is never paged further from
        // the footer.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    private synchronized void setRelateInfo(NotifyMsgRelateBean relateInfo) {
        this.relateBean = relateInfo;
        // A relate id of "0" hides the panel, but relateBean has already been replaced by this
        // bean.
        if (StringUtils.isEquals(relateInfo.getRelateId(), "0")) {
            appInfoView.setVisibility(View.GONE);
            return;
        }
        appInfoView.setVisibility(View.VISIBLE);
        relateTitleView.setText(relateInfo.getRelateTitle());
        String relateIconUrl = relateInfo.getRelateIcon();
        if (!StringUtils.isBlank(relateIconUrl)) {
            relateIconView.setVisibility(View.VISIBLE);
            // The icon is drawn inside the callback given to ImageController.getImageStatus, with
            // 15f passed to displayRotateImage and list_default_icon as the fallback image.
            ImageController.getImageStatus(getContext(), () ->
                    ImageDisplay.getImageDisplay().displayRotateImage(relateIconView, 15f, relateIconUrl, R.mipmap.list_default_icon));
        } else {
            relateIconView.setVisibility(View.GONE);
        }

        // A blank score leaves both the text and the rating as they were. A parsable score such as
        // "4.5" sets the rating to 4.5, while text like "N/A" makes parseFloat throw and the
        // rating falls back to 0.
        if (!StringUtils.isBlank(relateInfo.getRelateScore())) {
            relateScoreView.setText(relateInfo.getRelateScore());
            try {
                relateScoreRating.setRating(Float.parseFloat(relateInfo.getRelateScore()));
            } catch (Exception e) {
                relateScoreRating.setRating(0f);
            }
        }
    }

    @Override
    public void showSubmitFeedbackProgress() {

    }

    @Override
    public void submitFeedbackError(String msg) {

    }

    @Override
    public void submitFeedbackSuccess() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feedback_detail_widget_back) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_feedback_detail_item_relate_info_layout) {
            // Uses the relateBean stored by setRelateInfo, which is also the method that makes
            // this panel visible.
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), relateBean.getRelateId());
        }
    }
}
