/*
 * Builds the user-center screen: a title bar that fades in over a scroll view, a header with the
 * selected account's name, icon and sign-in button, and two rows of tappable items created in
 * code. initView creates the presenters and views, then initUserInfo fills the header from the
 * selected account and, 200 ms later, asks GetUserInfoPresenter for balances, which return through
 * bindUserInfo into setUserInfo. EventBus events for account changes, notification counts,
 * update-check results and share choices refresh those same views, so the fragment registers in
 * initConfigure and unregisters in onDestroy. Logout runs from the exit button through a
 * confirmation dialog to confirmDelete, the login presenter and logOutSuccess, which posts the
 * removed account back onto the bus.
 */
package vip.tutuapp.d.app.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.AccountLoginPresenter;
import vip.tutuapp.d.app.mvp.presenter.GetUserInfoPresenter;
import vip.tutuapp.d.app.mvp.presenter.UserSignInPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.mvp.view.IGetUserInfoView;
import vip.tutuapp.d.app.mvp.view.ISignInView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.widget.view.ObservableScrollView;
import vip.tutuapp.d.app.ui.widget.view.UserCenterClickView;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;
import vip.tutuapp.d.market.activity.TutuNotifyMessageActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.activity.TutuUserTuCoinActivity;
import vip.tutuapp.d.market.event.NotifyNumEvent;
import vip.tutuapp.d.market.event.UmengShareBean;
import vip.tutuapp.d.market.event.UpdateExitAppEvent;
import vip.tutuapp.d.market.notify.PushManager;
import vip.tutuapp.d.market.share.ShareUtils;
import vip.tutuapp.d.market.share.TutuShareActivity;
import vip.tutuapp.d.market.update.TutuUpdateService;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

/**
 * 用户中心
 */
public class UserCenterFragment extends AbsUserFragment
        implements ObservableScrollView.OnScrollListener, View.OnClickListener, IGetUserInfoView,
        ISignInView, DeleteDialog.OnDeleteDialogClickListener,
        IAccountLoginView {

    /**
     * Title-bar pieces that setTopWidgetAlpha cross-fades: the plain back button, title, line and
     * background fade in while the white back button and white title fade out as the content
     * scrolls down.
     */
    private View titleBackground, widgetBack, widgetBackWhite, titleLine, titleView, titleViewWhite;
    private RelativeLayout titleLayout;
    private ObservableScrollView mScrollView;
    private LinearLayout myCenterInfoLayout, tutuInfoLayout;
    private ImageView userIconView;
    private TextView userNameView;
    private UserSignInPresenter userSignInPresenter;
    private Button signInView;
    private View exitAccountView;
    private AccountLoginPresenter accountLoginPresenter;
    private GetUserInfoPresenter getUserInfoPresenter;
    /**
     * Last balances received in bindUserInfo; the integral click reads the score from here, so
     * before the first reply arrives that click passes 0.
     */
    private TutuMyAccountInfo tutuMyAccountInfo;
    /**
     * Created on the first logged-in initUserInfo and reused afterwards; onDestroy clears its
     * pending callbacks so a delayed balance fetch cannot run after teardown.
     */
    private Handler handler;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registration pairs with the unregister call in onDestroy; it happens before initView, so
        // onNotifyNumEvent checks myCenterInfoLayout for null in case an event arrives before the
        // rows exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenters must exist before the item rows are built, because initTutuInfoClickItem
        // ends with initUserInfo, which schedules a call on getUserInfoPresenter.
        accountLoginPresenter = new AccountLoginPresenter(this);
        getUserInfoPresenter = new GetUserInfoPresenter(this);
        userSignInPresenter = new UserSignInPresenter(this);
        titleBackground = this.findViewById(R.id.tutu_user_center_title_background);
        widgetBack = this.findViewById(R.id.tutu_user_center_widget_back);
        widgetBackWhite = this.findViewById(R.id.tutu_user_center_widget_back_white);
        widgetBackWhite.setOnClickListener(this);
        titleLine = this.findViewById(R.id.tutu_user_center_title_line);
        titleView = this.findViewById(R.id.tutu_user_center_widget_title);
        titleViewWhite = this.findViewById(R.id.tutu_user_center_widget_title_white);
        titleLayout = findViewById(R.id.tutu_user_center_title_root_layout);
        signInView = this.findViewById(R.id.tutu_user_center_sign_in);
        signInView.setOnClickListener(this);
        userNameView = this.findViewById(R.id.tutu_user_center_name);
        userIconView = this.findViewById(R.id.tutu_user_center_icon);
        this.findViewById(R.id.tutu_user_center_editor_user_info).setOnClickListener(this);
        this.findViewById(R.id.tutu_user_center_icon_layout).setOnClickListener(this);
        this.userNameView.setOnClickListener(this);
        mScrollView = this.findViewById(R.id.tutu_user_center_content_layout);
        mScrollView.setOnScrollListener(this);
        myCenterInfoLayout = this.findViewById(R.id.tutu_user_center_my_info_click_item_layout);
        tutuInfoLayout = this.findViewById(R.id.tutu_user_center_info_click_item_layout);
        exitAccountView = this.findViewById(R.id.tutu_user_center_exit_account);
        exitAccountView.setOnClickListener(this);
        setExitAccountViewStatus();
        // Order matters: initUserInfo, reached from initTutuInfoClickItem, calls setUserInfo,
        // which needs signInView found and the my-info row already filled, so this row is built
        // first.
        initMyInfoClickItem();
        initTutuInfoClickItem();
        // Passing null paints the message badge and the update item once at start-up; the handler
        // never reads its event argument.
        onNotifyNumEvent(null);
        // Puts the title bar into its scroll-position-zero state: white back button and white
        // title fully shown, background, line and plain widgets hidden.
        setTopWidgetAlpha(0);
    }

    /**
     * Removing all children first keeps a repeat call from duplicating items. Each item gets a
     * fixed id that setUserInfo, onNotifyNumEvent and onClick look up; the coin and integral items
     * show "0" until balances arrive.
     */
    private void initMyInfoClickItem() {
        myCenterInfoLayout.removeAllViews();
        UserCenterClickView tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setId(R.id.user_center_tu_coin);
        tabClickView.setOnClickListener(this);
        tabClickView.setContent("0");
        tabClickView.setClickView(R.mipmap.user_ic_coin, R.string.tutu_user_center_my_tucoin);
        myCenterInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_integral, R.string.tutu_user_center_my_integral);
        tabClickView.setId(R.id.user_center_integral);
        tabClickView.setContent("0");
        tabClickView.setOnClickListener(this);
        myCenterInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_collect, R.string.tutu_user_center_my_collect);
        tabClickView.setId(R.id.user_center_collect);
        tabClickView.setOnClickListener(this);
        myCenterInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_post, R.string.tutu_user_center_my_post);
        tabClickView.setId(R.id.user_center_post);
        tabClickView.setOnClickListener(this);
        myCenterInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_message, R.string.tutu_user_center_my_message);
        tabClickView.setId(R.id.user_center_message);
        tabClickView.setOnClickListener(this);
        myCenterInfoLayout.addView(tabClickView);
    }

    /**
     * Builds the share, update, contact, feedback and setting items with fixed ids that onClick
     * and onNotifyNumEvent match on, then fills the header through initUserInfo.
     */
    private void initTutuInfoClickItem() {
        tutuInfoLayout.removeAllViews();
        UserCenterClickView tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.nav_ic_share, R.string.share_tutu_app);
        tabClickView.setId(R.id.user_center_share);
        tabClickView.setOnClickListener(this);
        tutuInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_update, R.string.check_tutu_update);
        tabClickView.setId(R.id.user_center_update);
        tabClickView.setOnClickListener(this);
        tutuInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_tutu, R.string.contact_us);
        tabClickView.setId(R.id.user_center_contact);
        tabClickView.setOnClickListener(this);
        tutuInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.user_ic_davice, R.string.feed_back);
        tabClickView.setId(R.id.user_center_davice);
        tabClickView.setOnClickListener(this);
        tutuInfoLayout.addView(tabClickView);
        tabClickView = UserCenterClickView.newInstance(getContext());
        tabClickView.setClickView(R.mipmap.nav_ic_setting, R.string.tutu_setting);
        tabClickView.setId(R.id.user_center_setting);
        tabClickView.setOnClickListener(this);
        tutuInfoLayout.addView(tabClickView);
        initUserInfo();
    }

    /**
     * Zero or negative offsets take the first branch. Otherwise the fade fraction is scrollY
     * divided by the top-widget height, capped at 1; for a height of 150 px and scrollY 60 the
     * plain widgets get 0.4 and the white ones 0.6, and from 150 px on the bar is fully opaque.
     */
    private void setTopWidgetAlpha(int scrollY) {
        if (scrollY <= 0) {
            titleLine.setAlpha(0f);
            titleView.setAlpha(0f);
            titleViewWhite.setAlpha(1f);
            widgetBack.setAlpha(0f);
            widgetBackWhite.setAlpha(1f);
            titleBackground.setAlpha(0f);
        } else {
            // The int cast drops any fractional pixel of the dimension before it is used as the
            // divisor.
            float maxScroll = (int) getResources().getDimension(R.dimen.tutu_app_detail_top_widget_height);
            float alphaLength;
            if (scrollY >= maxScroll) {
                alphaLength = 1f;
            } else {
                alphaLength = (float) scrollY / maxScroll;
            }
            titleLine.setAlpha(alphaLength);
            titleBackground.setAlpha(alphaLength);
            titleView.setAlpha(alphaLength);
            titleViewWhite.setAlpha(1f - alphaLength);
            widgetBack.setAlpha(alphaLength);
            widgetBackWhite.setAlpha(1f - alphaLength);
        }
    }

    private void setExitAccountViewStatus() {
        // The exit button is shown only while a user is logged in and removed from layout
        // otherwise.
        exitAccountView.setVisibility(TutuUserManager.getTutuUserManager().isUserLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt) {
        // Only the new vertical offset drives the fade; horizontal and old offsets are ignored.
        setTopWidgetAlpha(t);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_center_fragment_layout;
    }

    @Override
    public String getFragmentTag() {
        return "UserCenterFragment";
    }

    /**
     * Acts as a gate for onClick: when nobody is logged in it opens the login activity and returns
     * false, so the caller skips its action.
     */
    boolean isLoginUser() {
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(getActivity());
            return false;
        }
        return true;
    }

    /**
     * With a selected account this shows its name, loads its icon and schedules the balance fetch;
     * without one it resets the sign-in button and counters through setUserInfo(null) and shows
     * the not-logged-in name and default header icon. Both paths scroll to the top and refresh the
     * exit button.
     */
    void initUserInfo() {
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            userNameView.setText(accountInfo.getUserName());
            // A blank icon value skips the load, leaving whatever image the view already holds.
            if (!StringUtils.isBlank(accountInfo.getUserIcon())) {
                final String userIcon = accountInfo.getUserIcon();
                // The circular image load is handed to ImageController.getImageStatus as a
                // callback rather than made directly, with the default user-center icon as
                // placeholder.
                ImageController.getImageStatus(getContext(), () -> {
                    ImageDisplay.getImageDisplay()
                            .displayCircleImage(userIconView, userIcon,
                                    R.drawable.tutu_user_center_icon_default);
                });

            }
            if (handler == null) {
                handler = new Handler();
            }
            // The user id is read when the runnable runs 200 ms later, not when it is posted, so
            // the fetch uses whatever account is current at that moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
                }
            }, 200);
        } else {
            setUserInfo(null);
            userNameView.setText(R.string.tutu_non_login);
            userIconView.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
        }
        mScrollView.scrollTo(0, 0);
        setExitAccountViewStatus();
    }

    void setUserInfo(TutuMyAccountInfo myAccountInfo) {
        // A null account info, meaning logged out or not yet loaded, counts as not signed today:
        // the button stays clickable and shows tutu_not_sign_in; only a signed-today reply
        // disables it and shows tutu_sign_in.
        signInView.setClickable(myAccountInfo == null || !myAccountInfo.isSignToday());
        signInView.setText(myAccountInfo != null && myAccountInfo.isSignToday() ? R.string.tutu_sign_in : R.string.tutu_not_sign_in);
        // Only the coin and integral items are rewritten; with null both fall back to "0",
        // otherwise they show the balance and score as decimal text.
        for (int i = 0; i < myCenterInfoLayout.getChildCount(); i++) {
            View view = myCenterInfoLayout.getChildAt(i);
            if (view.getId() == R.id.user_center_tu_coin) {
                UserCenterClickView centerClickView = (UserCenterClickView) view;
                centerClickView.setContent(myAccountInfo == null ? "0" : (myAccountInfo.getTuCoinBalance() + ""));
            } else if (view.getId() == R.id.user_center_integral) {
                UserCenterClickView centerClickView = (UserCenterClickView) view;
                centerClickView.setContent(myAccountInfo == null ? "0" : (myAccountInfo.getScore() + ""));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(TutuAccountInfo accountInfo) {
        initUserInfo();
    }

    @Subscribe
    public void onUpdateExitEvent(UpdateExitAppEvent event) {
        if (event.isExitApp()) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyNumEvent event) {
        if (myCenterInfoLayout == null) {
            return;
        }
        // The message item's badge is set to the total pending push-message count; the loop stops
        // at the first match.
        for (int i = 0; i < myCenterInfoLayout.getChildCount(); i++) {
            View view = myCenterInfoLayout.getChildAt(i);
            if (view.getId() == R.id.user_center_message) {
                UserCenterClickView clickView = (UserCenterClickView) view;
                clickView.setNotifyNumber(PushManager.getPushManager().getPushMessageTotalSize());
                break;
            }
        }
        // The update item compares the installed version code with the "tutu_top_version" value in
        // shared storage, which defaults to 0. Example: installed 40 and stored 42 gives badge 1
        // and the stored version name in red; installed 42 or higher, or no stored value, gives no
        // badge and the installed version name.
        for (int i = 0; i < tutuInfoLayout.getChildCount(); i++) {
            View view = tutuInfoLayout.getChildAt(i);
            if (view.getId() == R.id.user_center_update) {
                int topVersion = SystemShared.getValue(getContext(), "tutu_top_version", 0);
                if (MobileInfo.getInstance().getAppVersion() < topVersion) {
                    UserCenterClickView clickView = (UserCenterClickView) view;
                    clickView.setNotifyNumber(1);
                    drawTopVersionName(clickView);
                } else {
                    UserCenterClickView clickView = (UserCenterClickView) view;
                    clickView.setNotifyNumber(0);
                    clickView.setContent(MobileInfo.getInstance().getVersionName(getContext()));
                }
                break;
            }
        }
    }

    private void drawTopVersionName(UserCenterClickView clickView) {
        // Falls back to the text "unknown" when no version name has been stored.
        String versionName = SystemShared.getValue(getContext(), "tutu_top_versionname", "unknown");
        clickView.setContent(versionName, Color.RED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_user_center_widget_back_white) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_user_center_editor_user_info
                || v.getId() == R.id.tutu_user_center_name || v.getId() == R.id.tutu_user_center_icon_layout) {
            if (isLoginUser()) {
                getTutuBasicActivity().gotoFragment(new PersonalInformationFragment(), null);
            }
        } else if (v.getId() == R.id.user_center_tu_coin) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_63");
                TutuUserTuCoinActivity.startUserTuCoinActivity(getTutuBasicActivity());
            }
        } else if (v.getId() == R.id.user_center_integral) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_64");
                Bundle bundle = new Bundle();
                // Hands the integral screen the last cached score, or 0 when no balances have
                // arrived yet.
                bundle.putInt("my_integral", tutuMyAccountInfo == null ? 0 : tutuMyAccountInfo.getScore());
                getTutuBasicActivity().gotoFragment(MyIntegralFragment.newInstance(), null, bundle);
            }
        } else if (v.getId() == R.id.user_center_collect) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_44");
            getTutuBasicActivity().gotoFragment(new MyCollectFragment(), null);
        } else if (v.getId() == R.id.user_center_post) {
            if (isLoginUser()) {
                getTutuBasicActivity().gotoFragment(MyPostFragment.newInstance(), null);
            }
        } else if (v.getId() == R.id.user_center_message) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_48");
            TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(getActivity());
        } else if (v.getId() == R.id.user_center_share) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_52");
            TutuShareActivity.StartShareActivity(getActivity());
        } else if (v.getId() == R.id.user_center_update) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_53");
            // The progress dialog stays up until onCheckTutuUpdateEvent receives the result and
            // hides it.
            showProgress();
            TutuUpdateService.CheckTutuAppUpdate(getContext());
        } else if (v.getId() == R.id.user_center_davice) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_54");
            getTutuBasicActivity().gotoFragment(new FeedbackMainFragment(), null);
        } else if (v.getId() == R.id.tutu_user_center_sign_in) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_65");
                userSignInPresenter.sendSignIn(TutuUserManager.getTutuUserManager().getUserId(),
                        TutuUserManager.getTutuUserManager().getUserName());
            }
        } else if (v.getId() == R.id.user_center_setting) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_55");
            TutuSettingActivity.startSettingActivity(getActivity());
        } else if (v.getId() == R.id.tutu_user_center_exit_account) {
            // This only asks for confirmation; the logout request itself is sent from
            // confirmDelete. With no selected account the button is hidden and a toast explains
            // there is nothing to log out.
            TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
            if (accountInfo != null) {
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title,
                        R.string.exit_account_dialog_tips, this);
            } else {
                setExitAccountViewStatus();
                ToastUtils.createToast().show(getContext(), R.string.exit_account_not_exists);
            }
        } else if (v.getId() == R.id.user_center_contact) {
            // 联系客服
            DialogFactory dialogFactory = new DialogFactory(getChildFragmentManager());
            Log.e("TAG123123", "onClick: " + AppUtils.GetLanguageName(getContext()) );
            // The contact dialog variant depends on whether the app's language name equals "zh".
            dialogFactory.showContactDialog(AppUtils.GetLanguageName(getContext()).equals("zh"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTutuUpdateEvent(TutuUpdateBean updateBean) {
        // An update status of 0 shows the tutu_top_version toast; in every case the badges are
        // redrawn afterwards, since the check may have changed the stored top version.
        hideProgress();
        if (updateBean.getUpdateStatus() == 0) {
            ToastUtils.createToast().show(getContext(), R.string.tutu_top_version);
        }
        onNotifyNumEvent(null);
    }

    @Override
    public void onDestroy() {
        // Teardown releases the share API, stops event delivery, drops any queued delayed balance
        // fetch and cancels in-flight balance and sign-in requests so none of them reach the
        // destroyed views.
        super.onDestroy();
        UMShareAPI.get(getContext()).release();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        getUserInfoPresenter.cancelAllRequest();
        userSignInPresenter.cancelAllRequest();
    }

    /**
     * Passed to ShareUtils by onShareEvent; the loading dialog shown on start is dismissed on
     * result, error and cancel alike.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog(0, false);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
            // The success toast is skipped for SMS and email shares; every other target shows
            // share_successed.
            if (share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL) {
                ToastUtils.createToast().show(getContext(), R.string.share_successed);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissLoadingDialog();
            // A null message falls through to the generic share_failed toast; a message containing
            // "2008" shows share_app_non_existing instead.
            String message = throwable.getMessage();
            if (message != null) {
                if (message.contains("2008")) {
                    ToastUtils.createToast().show(getContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.createToast().show(getContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.createToast().show(getContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
        }
    };

    @Override
    public void showProgress() {
        // The loading dialog appears only while the fragment is resumed, whereas hideProgress
        // dismisses unconditionally.
        if (isResumed()) {
            showLoadingDialog(0, false);
        }
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void bindUserInfo(TutuMyAccountInfo myAccountInfo) {
        // Cached for the integral click before the header counters and sign-in button are
        // repainted.
        tutuMyAccountInfo = myAccountInfo;
        setUserInfo(myAccountInfo);
    }

    @Override
    public void onAccountFailed(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void logOutSuccess() {
        // Removes the selected account locally and posts it on the bus, which drives
        // onAccountLoginEvent to rebuild the header; with no selected account nothing happens.
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            TutuUserManager.getTutuUserManager().removeAccount(accountInfo.getUserId());
            EventBus.getDefault().post(accountInfo);
        }
    }

    @Override
    public void loginSuccess(AccountNetResult result) {

    }

    @Override
    public void loadFailed(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void signInSuccess(String msg) {
        // The button is disabled and relabelled at once, then balances are fetched again so the
        // counters and button state come from the server's reply.
        ToastUtils.createToast().show(getContext(), R.string.tutu_check_in_success);
        signInView.setClickable(false);
        signInView.setText(R.string.tutu_sign_in);
        getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
    }

    @Subscribe
    public void onShareEvent(UmengShareBean event) {
        // The share type string is matched against localized share-target labels; a value that
        // matches none leaves share_media null and no share starts. Declared without a thread
        // mode, so it runs on the posting thread.
        SHARE_MEDIA share_media = null;
        if (StringUtils.isEquals(event.shareType, getString(R.string.share_qq))) {
            share_media = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_wechat))) {
            share_media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_wxcircle))) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_twitter))) {
            share_media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_email))) {
            share_media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(event.shareType, getString(R.string.share_sms))) {
            share_media = SHARE_MEDIA.SMS;
        }
        if (share_media != null)
            ShareUtils.ShareTutuApp(getActivity(), share_media, umShareListener);
    }

    @Override
    public void confirmDelete() {
        // The logout request uses the account's tutu uid rather than its user id; its outcome
        // returns through logOutSuccess or onAccountFailed.
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            accountLoginPresenter.sendTutuLogout(accountInfo.getTutuUid());
        }
    }

    /**
     * Declining the logout confirmation needs no action here; the account stays logged in.
     */
    @Override
    public void cancelDelete() {

    }
}
