/*
 * Shows the detail list of one notification message, with an optional header for a related forum
 * thread or app. The message id and type come from intent extras. NotifyDetailPresenter loads
 * pages by calling back through the INotifyMsgDetailView methods, with mode 0 for the first load
 * and retry, 1 for pull-to-refresh and 2 for load-more. Each successful bind posts a
 * NotifyNumEvent so the notification tabs screen can redraw.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.NotifyDetailPresenter;
import vip.tutuapp.d.app.mvp.view.INotifyMsgDetailView;
import vip.tutuapp.d.app.uibean.NotifyDetailNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.event.NotifyNumEvent;

public class TutuNotifyMessageDetailActivity extends TutuBaseListActivity implements View.OnClickListener, INotifyMsgDetailView {

    /**
     * Required; a blank value closes the screen in initView. messageType is passed through to the
     * presenter unchecked.
     */
    private String messageId;
    private String messageType;


    private View relateView;
    private View relateAppInfoView;
    private TextView relateTitleView;
    private ImageView relateIconView;
    private TextView relateDescView;
    private RatingBar relateScoreRating;
    private TextView relateScoreView;


    private NotifyDetailPresenter notifyDetailPresenter;
    /**
     * The last related item bound. It stays null until a result carries one, and until then header
     * clicks do nothing.
     */
    private NotifyMsgRelateBean notifyMsgRelateBean;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_notify_message_detail_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getMessageId();
        // This returns before the presenter is created, which is why onDestroy checks it for null.
        if (StringUtils.isBlank(messageId)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            finish();
            return;
        }
        notifyDetailPresenter = new NotifyDetailPresenter(this);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        relateView = findViewById(R.id.tutu_notify_message_item_relate_info_layout);
        relateAppInfoView = findViewById(R.id.tutu_notify_message_item_app_score_layout);
        relateView.setOnClickListener(this);
        // The header stays hidden until a result with related info reaches setRelateInfo.
        relateView.setVisibility(View.GONE);
        relateTitleView = (TextView) findViewById(R.id.tutu_notify_message_item_app_name);
        relateDescView = (TextView) findViewById(R.id.tutu_notify_message_item_post_content);
        relateScoreRating = (RatingBar) findViewById(R.id.tutu_notify_message_item_app_score_rating_bar);
        relateScoreView = (TextView) findViewById(R.id.tutu_notify_message_item_app_score);
        relateIconView = (ImageView) findViewById(R.id.tutu_notify_message_item_app_icon);
        // Loading status values used here are STATUS_LOADING while a request runs, STATUS_FAILED
        // for an error with an empty list, and STATUS_SUCCESS otherwise.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // Mode 0 is the first load; onRetry reuses it, refresh uses 1 and load-more 2.
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 0);
    }

    void getMessageId() {
        // If the extras are absent, both fields stay null and the blank-id check in initView
        // closes the screen.
        if (getIntent() != null) {
            messageId = getIntent().getStringExtra("extra_notify_msg_id");
            messageType = getIntent().getStringExtra("extra_notify_msg_type");
        }
    }

    /**
     * Both sub-views are hidden first, so exactly one ends up visible. The type "forum" shows the
     * description, and any other type, including "app" or an unknown one, shows the score row.
     */
    private synchronized void setRelateInfo(NotifyMsgRelateBean notifyMsgRelateBean) {
        this.notifyMsgRelateBean = notifyMsgRelateBean;
        relateView.setVisibility(View.VISIBLE);
        relateAppInfoView.setVisibility(View.GONE);
        relateDescView.setVisibility(View.GONE);
        if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "forum")) {
            relateDescView.setVisibility(View.VISIBLE);
        } else {
            relateAppInfoView.setVisibility(View.VISIBLE);
        }
        relateTitleView.setText(notifyMsgRelateBean.getRelateTitle());
        String iconUrl = notifyMsgRelateBean.getRelateIcon();
        if (!StringUtils.isBlank(iconUrl)) {
            relateIconView.setVisibility(View.VISIBLE);
            // The rounded icon, with a radius of 15 and a default placeholder, is displayed inside
            // the callback passed to ImageController.getImageStatus.
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayRoundImage(relateIconView, 15, iconUrl, R.mipmap.list_default_icon);
            });
        } else {
            relateIconView.setVisibility(View.GONE);
        }

        // Visibility was set just above from the relate type, so this branch follows that type. A
        // blank description leaves whatever text was there before.
        if (relateDescView.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isBlank(notifyMsgRelateBean.getRelateDesc())) {
                relateDescView.setText(notifyMsgRelateBean.getRelateDesc());
            }
        }

        if (relateAppInfoView.getVisibility() == View.VISIBLE) {
            if (!StringUtils.isBlank(notifyMsgRelateBean.getRelateScore())) {
                relateScoreView.setText(notifyMsgRelateBean.getRelateScore());
                try {
                    // The score text is shown as is, and parsed for the stars, so "4.5" gives 4.5
                    // stars. Text that fails to parse, for example "abc", still shows but sets 0
                    // stars.
                    relateScoreRating.setRating(Float.parseFloat(notifyMsgRelateBean.getRelateScore()));
                } catch (Exception e) {
                    relateScoreRating.setRating(0.0f);
                }
            }
        }
    }


    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Mode 1 marks a pull-to-refresh, which binMsgDetail answers by replacing the current
        // items.
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 1);
    }

    @Override
    public void onRetry(Object o) {
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 fetches the next page, which binMsgDetail appends.
        notifyDetailPresenter.getNotifyDetail(messageId, messageType, 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_notify_message_item_relate_info_layout) {
            // Forum items open the thread and app items open the app detail. Any other type, or no
            // related item yet, does nothing.
            if (notifyMsgRelateBean != null) {
                if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "forum")) {
                    TutuForumThreadActivity.StartTutuForumThreadActivity(this, notifyMsgRelateBean.getRelateId());
                } else if (StringUtils.isEquals(notifyMsgRelateBean.getRelateType(), "app")) {
                    TutuAppDetailActivity.startAppDetailActivity(this, notifyMsgRelateBean.getRelateId());
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * Needs an Activity because it plays the slide-in transition on the caller.
     */
    public static void StartMessageDetailActivity(Activity context, String messageId, String messageType) {
        Intent intent = new Intent(context, TutuNotifyMessageDetailActivity.class);
        intent.putExtra("extra_notify_msg_id", messageId);
        intent.putExtra("extra_notify_msg_type", messageType);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void showGetMsgDetailProgress() {
        // Full-screen loading state while the presenter fetches.
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetMsgDetailProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void showGetMsgDetailError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // If items are already shown, they are kept. A failure outside a refresh is treated as a
        // failed load-more, and a failed refresh just stops the pull spinner. With no items, the
        // full-screen error view with retry is shown.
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

    /**
     * A pull-to-refresh result replaces the current items; other results are appended. Fewer than 30 items
     * marks the end, e.g. a result of 12 stops further load-more.
     */
    @Override
    public void binMsgDetail(NotifyDetailNetResult netResult) {
        // Results without related info leave the existing header unchanged.
        if (netResult.getNotifyMsgRelateBean() != null) {
            setRelateInfo(netResult.getNotifyMsgRelateBean());
        }
        // Read before refreshComplete below, so old items are cleared only for a pull-to-refresh.
        // The first load and load-more append instead.
        if (ptrClassicFrameLayout.isRefreshing() && recyclerViewAdapter.getItemCount() > 0) {
            recyclerViewAdapter.removeAllData();
        }
        ptrClassicFrameLayout.refreshComplete();
        if (netResult.getNotifyHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getNotifyHelpers());
        }
        // The status is reset to normal first, so a full page of 30 leaves load-more active, while
        // a short page then switches it to empty.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (netResult.getNotifyHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // Posted after every successful bind, including empty pages, so the notification tabs
        // redraw.
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter is never created when the activity finishes early for a missing message id
        if (notifyDetailPresenter != null) {
            notifyDetailPresenter.cancelAllRequest();
        }
    }
}
