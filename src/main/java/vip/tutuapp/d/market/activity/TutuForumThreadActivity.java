/*
 * Shows one forum thread, picked by an id in the launching Intent, along with its first replies,
 * any linked app, and like, favorite and share actions. The activity binds to the remote user
 * service to read the current account. The first thread and reply requests go out from initView or
 * onServiceConnected, whichever runs once both the service interface and the presenters exist.
 * Presenters report back through the view callbacks here: progress callbacks switch the loading
 * view or a progress dialog, and success callbacks fill views and update the shared
 * forumThreadBean. Share choices come back from a picker activity, are mapped to a Umeng platform
 * and handed to ShareUtils, and onDestroy unbinds the service and cancels the presenters'
 * requests.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumCommentHelper;
import vip.tutuapp.d.app.common.bean.ForumThreadBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.presenter.ForumCommentPresenter;
import vip.tutuapp.d.app.mvp.presenter.ForumThreadPresenter;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.mvp.view.IForumReplyView;
import vip.tutuapp.d.app.mvp.view.IForumThreadView;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.widget.view.ForumCommentItemView;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.uibean.ForumReplyNetResult;
import vip.tutuapp.d.app.uibean.ForumThreadNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.ITutuUserInterface;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.app.view.htmltextview.HtmlHttpImageGetter;
import vip.tutuapp.d.app.view.htmltextview.HtmlTextView;
import vip.tutuapp.d.market.event.UmengShareBean;
import vip.tutuapp.d.market.sevrec.TutuUserRemoteService;
import vip.tutuapp.d.market.share.ShareUtils;
import vip.tutuapp.d.market.share.TutuShareActivity;

/**
 * Acts as the view for three presenters (thread, comments, collect), as the loading view's retry
 * listener and as the click listener for the reply item views it builds, so most methods below are
 * callbacks these objects invoke.
 */
public class TutuForumThreadActivity extends TutuAbsFragmentActivity implements View.OnClickListener, IForumThreadView, TutuLoadingView.OnRetryClickListener, IForumReplyView, MultiItemTypeAdapter.OnItemViewClickListener,
        ICollectView {

    private TextView commentCountView;
    private ImageView collectView;
    private View shareButton;
    /**
     * Found by the same view id as shareButton, so both fields refer to one view: shareView is
     * used for visibility and shareButton for clickability.
     */
    private ImageView shareView;
    private ImageView appIconView;
    private TextView appTitleView;
    private RatingBar appScoreView;
    private ScrollView scrollView;
    private TutuLoadingView loadingView;
    private LinearLayout forumCommentRootLayout;
    /**
     * Null until bindForumThread receives a thread bean; the collect, like and share handlers read
     * its favor and support flags and toggle from them.
     */
    private ForumThreadBean forumThreadBean;
    private ImageView supportView;
    private HtmlTextView contentView;

    private TextView threadTitleView;
    private TextView userNameView;
    private TextView postTimeView;
    private ImageView userIconView;
    private TextView likeCountView;

    private View forumAppView;
    /**
     * Thread id read from the Intent by getTid; every thread, reply, like and collect request
     * below is keyed by it.
     */
    private String tid;
    private ForumThreadPresenter forumThreadPresenter;
    private ForumCommentPresenter forumCommentPresenter;
    private CollectPresenter collectPresenter;

    /**
     * Intent extra key shared by StartTutuForumThreadActivity, which writes it, and getTid, which
     * reads it back.
     */
    private static final String EXTRA_FORUM_TID = "extra_tid";

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_thread_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // getTid runs first because a blank id ends the activity before any presenter exists;
        // onServiceConnected and onDestroy both check forumThreadPresenter, so they do nothing
        // with presenters in that case.
        super.initView(savedInstanceState);
        getTid();
        if (StringUtils.isBlank(tid)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        forumCommentPresenter = new ForumCommentPresenter(this);
        collectPresenter = new CollectPresenter(this, this);
        findViewById(R.id.tutu_forum_thread_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_thread_show_all_comment).setOnClickListener(this);
        findViewById(R.id.tutu_forum_comment_click_layout).setOnClickListener(this);
        supportView = (ImageView) findViewById(R.id.tutu_forum_thread_like);
        supportView.setOnClickListener(this);
        shareButton = findViewById(R.id.tutu_forum_thread_nav_share);
        shareButton.setOnClickListener(this);
        // Sharing stays disabled until bindForumThread has a thread bean to share.
        shareButton.setClickable(false);
        forumAppView = findViewById(R.id.tutu_forum_thread_app_info_layout);
        forumAppView.setOnClickListener(this);
        appIconView = (ImageView) findViewById(R.id.tutu_forum_thread_app_icon);
        appTitleView = (TextView) findViewById(R.id.tutu_forum_thread_app_info_title);
        appScoreView = (RatingBar) findViewById(R.id.tutu_forum_thread_app_info_score);
        scrollView = (ScrollView) findViewById(R.id.tutu_forum_thread_scrollview);
        forumCommentRootLayout = (LinearLayout) findViewById(R.id.tutu_forum_thread_comment_root_layout);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);

        threadTitleView = (TextView) findViewById(R.id.tutu_forum_thread_title);
        userNameView = (TextView) findViewById(R.id.tutu_forum_thread_user_name);
        postTimeView = (TextView) findViewById(R.id.tutu_forum_thread_post_time);
        userIconView = (ImageView) findViewById(R.id.tutu_forum_thread_user_icon);
        likeCountView = (TextView) findViewById(R.id.tutu_forum_thread_people_like_count);
        collectView = (ImageView) findViewById(R.id.tutu_forum_thread_nav_collect);
        collectView.setOnClickListener(this);
        shareView = (ImageView) findViewById(R.id.tutu_forum_thread_nav_share);

        contentView = (HtmlTextView) findViewById(R.id.tutu_forum_thread_content);
        commentCountView = (TextView)findViewById(R.id.tutu_spacial_count_style_number);
        TextView commentTextView = (TextView)findViewById(R.id.tutu_spacial_count_style_name);
        commentTextView.setText(R.string.comment);
        commentCountView.setText("0");
        // The app block stays hidden and inert unless the thread carries an app id, in which case
        // bindAppInfo shows it.
        forumAppView.setClickable(false);
        forumAppView.setVisibility(View.GONE);
        // 0 is LoadDataStatus.LOADING_LOADING, so the loading view shows and the content, collect
        // and share views are hidden until the thread arrives.
        setLoadStatus(0);
        forumCommentRootLayout.removeAllViews();
        // Created last, after the comment and collect presenters, so a non-null
        // forumThreadPresenter means all three exist; onServiceConnected and onDestroy rely on
        // this.
        forumThreadPresenter = new ForumThreadPresenter(this);
        // If the service bound before this point, the initial load happens here; otherwise
        // onServiceConnected does it. Setting isFirstLoad keeps the other path from sending the
        // same requests again.
        if (iTutuUserInterface != null) {
            isFirstLoad = true;
            forumThreadPresenter.getForumThread(0, getUserId_2(), tid);
            forumCommentPresenter.getForumCommentList(0, tid);
        }
    }

    /**
     * Returns null both when the service is not bound and when the remote call fails, so callers
     * treat "no account" and "service error" alike.
     */
    private TutuAccountInfo getAIDLUserInfo() {
        TutuAccountInfo tutuAccountInfo = null;
        if (iTutuUserInterface != null) {
            try {
                tutuAccountInfo = iTutuUserInterface.getTutuAccount();
            } catch (RemoteException e) {
                return null;
            }
        }
        return tutuAccountInfo;
    }

    /**
     * Falls back to an empty string, so a thread request still goes out with an empty user id when
     * no account is available.
     */
    private String getUserId_2() {
        TutuAccountInfo tutuAccountInfo = getAIDLUserInfo();
        if (tutuAccountInfo != null)
            return tutuAccountInfo.getUserId();
        return "";
    }

    private ITutuUserInterface iTutuUserInterface;
    /**
     * Set by whichever path first sends the initial thread and reply requests; it is never reset,
     * so a reconnect of the service does not reload.
     */
    private boolean isFirstLoad = false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iTutuUserInterface = ITutuUserInterface.Stub.asInterface(service);
            // The presenter check skips loading if initView has not run yet or ended early on a
            // blank id; in the first case initView does the load itself once it sees the
            // interface.
            if(!isFirstLoad && forumThreadPresenter != null) {
                isFirstLoad = true;
                forumThreadPresenter.getForumThread(0, getUserId_2(), tid);
                forumCommentPresenter.getForumCommentList(0, tid);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Pending requests are cancelled because they were built from the account of a
            // connection that is now gone.
            forumThreadPresenter.cancelAllRequest();
            forumCommentPresenter.cancelAllRequest();
            iTutuUserInterface = null;
        }
    };

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        Intent intent = new Intent(this, TutuUserRemoteService.class);
        // BIND_AUTO_CREATE starts the user service if needed; the binding is released in
        // onDestroy.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only LOADING_COMPLETE shows the content, collect and share views; any other value, including
     * one outside the three constants, hides them and shows the loading view. The switch then sets
     * that view's mode, and an unknown value leaves its mode unchanged.
     */
    private void setLoadStatus(int status) {
        scrollView.setVisibility(status == LoadDataStatus.LOADING_COMPLETE ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(status == LoadDataStatus.LOADING_COMPLETE ? View.GONE : View.VISIBLE);
        collectView.setVisibility(status == LoadDataStatus.LOADING_COMPLETE ? View.VISIBLE : View.GONE);
        shareView.setVisibility(status == LoadDataStatus.LOADING_COMPLETE ? View.VISIBLE : View.GONE);
        switch (status) {
            case LoadDataStatus.LOADING_LOADING:
                loadingView.show();
                break;
            case LoadDataStatus.LOADING_FAILED:
                loadingView.setLoadingFailed();
                break;
            case LoadDataStatus.LOADING_COMPLETE:
                loadingView.dismiss();
                break;
        }

    }

    /**
     * Leaves tid null when there is no Intent or no such extra; initView treats that as blank and
     * closes.
     */
    void getTid() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra(EXTRA_FORUM_TID);
        }
    }

    /**
     * Static entry point that packs the thread id under EXTRA_FORUM_TID and plays a
     * slide-in-from-right transition.
     */
    public static void StartTutuForumThreadActivity(Activity act, String tid) {
        Intent intent = new Intent(act, TutuForumThreadActivity.class);
        intent.putExtra(EXTRA_FORUM_TID, tid);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_thread_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_thread_show_all_comment || v.getId() == R.id.tutu_forum_comment_click_layout) {
            TutuForumThreadCommentActivity.StartForumCommentActivity(this, tid);
        } else if (v.getId() == R.id.tutu_forum_thread_app_info_layout) {
            // The tag holds the app id placed there by bindAppInfo; it is null until then, and the
            // click does nothing.
            Object tag = v.getTag();
            if (tag != null) {
                TutuAppDetailActivity.startAppDetailActivity(this, (String) tag);
            }
        } else if (v.getId() == R.id.tutu_forum_thread_nav_share) {
            TutuShareActivity.StartShareActivity(this);
        } else if (v.getId() == R.id.tutu_forum_thread_nav_collect) {
            // Unlike the like button, favoriting does not send the user to login when no account
            // is available; the request goes out with empty user id and name.
            TutuAccountInfo userInfo = getAIDLUserInfo();
            String userId = "", userName = "";
            if (userInfo != null) {
                userId = userInfo.getUserId();
                userName = userInfo.getUserName();
            }
            // Sends the opposite of the current state: favor "y" sends "cancel", any other value
            // (including null) sends "favorite".
            collectPresenter.saveForumCollect(userId, userName, tid, StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? "cancel" : "favorite");
        } else if (v.getId() == R.id.tutu_forum_thread_like) {
            TutuAccountInfo userInfo = getAIDLUserInfo();
            // With no account from the service, the user is sent to the login screen instead of
            // sending a like.
            if (userInfo == null) {
                TutuUserActivity.startUserActivity(this);
            } else {
                // Toggle flag: support "y" sends "0" to remove the like, anything else sends "1"
                // to add it.
                forumThreadPresenter.supportForumThread(userInfo.getUserId(), userInfo.getUserName(), tid,
                        StringUtils.isEquals(forumThreadBean.getSupport(),
                                "y") ? "0" : "1");
            }
        }
    }

    /**
     * Fills the linked-app block and makes it clickable; the app id is kept as the view tag for
     * onClick.
     */
    public void bindAppInfo(ForumThreadBean header) {
        forumAppView.setClickable(true);
        forumAppView.setTag(header.getAppId());
        forumAppView.setVisibility(View.VISIBLE);
        appTitleView.setText(header.getAppName());
        try {
            // A score string such as "4.5" gives a 4.5 rating; null or non-numeric text throws,
            // and the catch shows 0 instead.
            appScoreView.setRating(Float.parseFloat(header.getAppScore()));
        } catch (Exception e) {
            appScoreView.setRating(0);
        }
        if (!StringUtils.isBlank(header.getAppIcon())) {
            // The icon load is passed as a callback to ImageController.getImageStatus, which
            // decides when to run it; a blank icon URL leaves the placeholder untouched.
            ImageController.getImageStatus(getContext(),
                    () -> ImageDisplay.getImageDisplay().displayRoundImage(appIconView, 30, header.getAppIcon(),
                            R.mipmap.list_default_icon));
        }
    }

    /**
     * Presenters and toasts get the application context, not the activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void binCollectData(CollectNetResult result) {

    }

    @Override
    public void saveCollectProgress() {
        // Shows a blocking progress dialog until saveCollectSuccess or saveCollectError dismisses
        // it.
        showLoadingProgress(-1, false);
    }

    @Override
    public void saveCollectError(String msg) {
        dismissLoadingProgress();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void saveCollectSuccess(String isFavor) {
        dismissLoadingProgress();
        // Stores the server's new favor flag so the next collect click toggles from it, then
        // redraws the icon: "y" selected, anything else default.
        forumThreadBean.setIsFavor(isFavor);
        collectView.setImageResource(StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String msg) {

    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String msg) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void showGetReplyProgress() {

    }

    @Override
    public void getReplyError(String msg) {
        // Only failures are reported; the reply list simply stays empty.
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void showSubmitReplyProgress() {

    }

    @Override
    public void submitReplySuccess() {

    }

    @Override
    public void submitReplyError(String msg) {

    }

    @Override
    public void bindForumReply(ForumReplyNetResult data) {
        // Clears old rows first so a repeated bind replaces the list rather than adding to it.
        forumCommentRootLayout.removeAllViews();
        // Shows at most three replies: a list of 5 gives rows 0 to 2, a list of 1 gives a single
        // row, an empty list gives none.
        for (int i = 0; i < data.getReplyList().size() && i < 3; i++) {
            ForumCommentItemView item = ForumCommentItemView.newInstance(getContext());
            item.setOnItemViewClickListener(this);
            item.setComment((IMulTypeHelper) data.getReplyList().get(i));
            forumCommentRootLayout.addView(item);
        }
    }

    @Override
    public void showPostThreadProgress() {

    }

    @Override
    public void hidePostThreadProgress() {

    }

    @Override
    public void bindPostThread() {

    }

    @Override
    public void showPostThreadError(String msg) {

    }

    @Override
    public void showSupportReplyProgress() {
        showLoadingProgress(-1, false);
    }

    @Override
    public void hideSupportReplyProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void supportReplyError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * Finds the shown reply whose comment id matches the result and updates its like count and
     * flag in place; replies beyond the three shown are not on screen and are not touched.
     */
    @Override
    public void supportReplySuccess(SupportCommentNetResult result) {
        if (result != null) {
            for (int i = 0; i < forumCommentRootLayout.getChildCount(); i++) {
                View child = forumCommentRootLayout.getChildAt(i);
                if (child instanceof ForumCommentItemView) {
                    // Reads the comment object back from the child's tag, so this relies on each
                    // item view carrying its ForumCommentHelper as its tag.
                    ForumCommentHelper entity = (ForumCommentHelper) child.getTag();
                    if (StringUtils.isEquals(entity.getCommentId(), result.getCommentId())) {
                        // The count comes back as a number and is stored as text, e.g. 12 becomes
                        // "12".
                        entity.setSupportNumber("" + result.getCount());
                        entity.setIsSupport(result.isSupport() ? "y" : "n");
                        ((ForumCommentItemView)child).setComment(entity);
                        child.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void showGetForumThreadProgress() {
        // These three callbacks drive setLoadStatus: loading while the thread request runs,
        // complete when it ends, failed with a retry option on error.
        setLoadStatus(LoadDataStatus.LOADING_LOADING);
    }

    @Override
    public void hideGetForumThreadProgress() {
        setLoadStatus(LoadDataStatus.LOADING_COMPLETE);
    }

    @Override
    public void showGetForumThreadError(String msg) {
        // The failed state keeps the content hidden and lets the loading view offer retry, which
        // calls onRetry.
        setLoadStatus(LoadDataStatus.LOADING_FAILED);
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void bindForumThread(ForumThreadNetResult result) {
        // A result with no bean changes nothing, so the share button stays disabled and the
        // collect and like handlers have no state to toggle from.
        if (result.getForumThreadBean() != null) {
            shareButton.setClickable(true);
            forumThreadBean = result.getForumThreadBean();
            // Favor "y" selects the collect icon and like "y" uses the liked background; any other
            // value shows the unselected state.
            collectView.setImageResource(StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);

            commentCountView.setText(result.getForumThreadBean().getCommentCount());
            threadTitleView.setText(result.getForumThreadBean().getTitle());
            userNameView.setText(result.getForumThreadBean().getUserName());
            postTimeView.setText(result.getForumThreadBean().getCreateDate());
            supportView.setBackgroundResource(StringUtils.isEquals(forumThreadBean.getSupport(),
                    "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
            likeCountView.setText(result.getForumThreadBean().getSupportCount());
            if (!StringUtils.isBlank(result.getForumThreadBean().getUserIcon())) {
                ImageController.getImageStatus(getContext(),
                        () -> ImageDisplay.getImageDisplay().displayCircleImage(userIconView,
                                result.getForumThreadBean().getUserIcon(), R.drawable.tutu_user_center_icon_default));
            }
            // HTML content is rendered with an image getter that fetches remote images into the
            // same text view; blank content leaves the view as laid out.
            if (contentView != null && !StringUtils.isBlank(result.getForumThreadBean().getContent())) {
                contentView.setHtml(result.getForumThreadBean().getContent(), new HtmlHttpImageGetter(contentView, null, true));
            }
            // The app block is shown only when the thread links an app id; otherwise it stays
            // hidden as set in initView.
            if (!StringUtils.isEmpty(result.getForumThreadBean().getAppId())) {
                bindAppInfo(result.getForumThreadBean());
            }
        }
    }

    @Override
    public void showSupportThreadProgress() {
        showLoadingProgress(-1, false);
    }

    @Override
    public void hideSupportThreadProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void supportThreadError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult result) {
        // Keeps the bean in step with the server so the next like click sends the opposite flag;
        // the count is replaced by the server's value, not adjusted locally.
        forumThreadBean.setSupport(result.isSupport() ? "y" : "n");
        likeCountView.setText("" + result.getCount());
        supportView.setBackgroundResource(StringUtils.isEquals(forumThreadBean.getSupport(),
                "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
    }

    /**
     * Retries only the thread request; the reply list is not requested again.
     */
    @Override
    public void onRetry(Object retry) {
        String userId = (getAIDLUserInfo() != null) ? getAIDLUserInfo().getUserId() : "";
        forumThreadPresenter.getForumThread(0, userId, tid);
    }

    /**
     * Maps the picker's chosen label back to a platform by comparing it with the same localized
     * share strings, so it only works when both use these resources; an unmatched label leaves
     * platform null and nothing is shared.
     */
    public void onShareEvent(UmengShareBean type) {
        SHARE_MEDIA platform = null;
        if (StringUtils.isEquals(type.shareType, getString(R.string.share_qq))) {
            platform = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(type.shareType, getString(R.string.share_wechat))) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(type.shareType, getString(R.string.share_wxcircle))) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(type.shareType, getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(type.shareType, getString(R.string.share_email))) {
            platform = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(type.shareType, getString(R.string.share_sms))) {
            platform = SHARE_MEDIA.SMS;
        }
        if(platform != null) {
            ShareUtils.ShareForumPost(this, forumThreadBean, platform, umShareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3321: result of the share platform picker
        if (requestCode == 3321 && data != null) {
            // A blank or missing platform label means nothing was picked, and no share starts.
            String shareType = data.getStringExtra("EXTRA_PLATE");
            if (!StringUtils.isBlank(shareType)) {
                onShareEvent(new UmengShareBean(shareType));
            }
        } else {
            // Any other request code, and a 3321 result with null data, goes to the share SDK so
            // it can finish its own login or share flow.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the binding made in initConfigure; the service reference is not used after this.
        unbindService(mServiceConnection);
        if (contentView != null) {
            // The content view's cache is freed and the field cleared so the HTML view and its
            // images are released with the activity.
            contentView.destroyDrawingCache();
            contentView = null;
        }
        UMShareAPI.get(this).release();
        // This null check also covers the other two presenters, since initView creates them before
        // forumThreadPresenter and only an early finish leaves all three null.
        if (forumThreadPresenter != null) {
            forumThreadPresenter.cancelAllRequest();
            forumCommentPresenter.cancelAllRequest();
            collectPresenter.cancelAllRequest();
        }
        System.gc();
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            // Reply likes use the user manager's login state, not the service account the thread
            // like uses; logged-out users go to login.
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                ForumCommentHelper data = (ForumCommentHelper) view.getTag();
                // Same toggle as the thread like: a comment already liked ("y") sends "0",
                // otherwise "1"; the comment comes from the clicked view's tag.
                forumCommentPresenter.supportForumComment(tid, data.getCommentId(),
                        StringUtils.isEquals("y", data.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_forum_comment_item_reply) {
            // Opens the full comment screen with the tapped reply passed along as the reply
            // target.
            TutuForumThreadCommentActivity.StartForumCommentActivity(this, tid, (ForumCommentHelper) view.getTag());
        }
    }

    /**
     * Share callbacks: a progress dialog opens on start and is dismissed on result, error or
     * cancel.
     */
    UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            showLoadingProgress(0, false);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoadingProgress();
            // The success toast appears only when the SDK names a platform.
            if (share_media != null) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_successed);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissLoadingProgress();
            String message = throwable.getMessage();
            if (message != null) {
                // Messages containing that code get their own toast; all other messages, and a
                // missing message, get the generic share-failure toast.
                if (message.contains("2008")) {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            dismissLoadingProgress();
        }

    };

    /**
     * Values passed to setLoadStatus; initView passes the literal 0, which is LOADING_LOADING.
     */
    public interface LoadDataStatus {
        int LOADING_LOADING = 0;
        int LOADING_FAILED = 1;
        int LOADING_COMPLETE = 2;
    }
}
