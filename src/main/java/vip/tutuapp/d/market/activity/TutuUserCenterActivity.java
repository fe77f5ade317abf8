/*
 * Hosts user-center pages in one fragment container. initView picks the first fragment from the
 * optional "type" extra, which startActivity sets and startUserCenterActivity leaves out. Of the
 * ICollectView callbacks, only the collection sync does work: showSyncCollectDialog opens the
 * dialog, syncCollect calls CollectPresenter, and the success or error callback closes the loading
 * progress. On success, a SyncCollectEvent flagged isSyncCollect is posted on the default
 * EventBus. Activity results are also passed to UMShareAPI.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.dialog.SyncCollectDialog;
import vip.tutuapp.d.app.ui.user.FeedbackMainFragment;
import vip.tutuapp.d.app.ui.user.MyCollectFragment;
import vip.tutuapp.d.app.ui.user.PersonalInformationFragment;
import vip.tutuapp.d.app.ui.user.UserCenterFragment;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.market.event.SyncCollectEvent;
import vip.tutuapp.d.market.notify.PushManager;

/**
 *用户中心activity
 */
public class TutuUserCenterActivity extends TutuAbsFragmentActivity implements ICollectView, SyncCollectDialog.OnSyncCollectDialogListener {

  private BaseFragment userCenterFragment;

  private CollectPresenter collectPresenter;

  @Override protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    // The presenter exists before any fragment is shown, so a sync started from a page can reach
    // syncCollect.
    collectPresenter = new CollectPresenter(this, this);
    userCenterFragment = new UserCenterFragment();
    PushManager.getPushManager().getPushUnReadSize();

    // The "type" extra picks the first page: 0 shows the collection, 1 shows feedback, and any
    // other value shows personal information; without it (startUserCenterActivity) the user center.
    int index = getIntent().getIntExtra("type", 0);
    if (!getIntent().hasExtra("type")) {
      gotoFragment(userCenterFragment, null);
    } else if (index == 0) {
      gotoFragment(new MyCollectFragment(), null);
    } else if (index == 1) {
      gotoFragment(new FeedbackMainFragment(), null);
    } else {
      gotoFragment(new PersonalInformationFragment(), null);
    }
  }

  /**
   * Overrides without calling super, so the base class's initConfigure does not run for this
   * screen.
   */
  @Override protected void initConfigure(Bundle savedInstanceState) {
  }

  @Override protected int getLayoutID() {
    return R.layout.tutu_user_center_activity_layout;
  }

  @Override protected int getReplaceFragmentID() {
    return R.id.tutu_user_center_content;
  }

  /**
   * The index becomes the "type" extra that initView maps to a page: 0 collection, 1 feedback, any
   * other value personal information.
   */
  public static void startActivity(Activity from, int index) {
    Intent intent = new Intent(from, TutuUserCenterActivity.class);
    intent.putExtra("type", index);
    from.startActivity(intent);
    from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  public static void startUserCenterActivity(Activity from) {
    Intent intent = new Intent(from, TutuUserCenterActivity.class);
    from.startActivity(intent);
    from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  public void showSyncCollectDialog() {
    // Passes this activity as the dialog listener, so syncCollect and cancelSyncCollect come back
    // here.
    showSyncCollectDialog(this);
  }

  @Override public Context getContext() {
    // Returns the application context, which the toasts and UMShareAPI use here.
    return getApplicationContext();
  }

  @Override public void showSyncCollectProgress() {
    // The progress stays up until syncCollectSuccess or syncCollectError dismisses it.
    showLoadingProgress(0, false);
  }

  @Override public void saveCollectError(String msg) {

  }

  @Override public void saveCollectSuccess(String msg) {

  }

  @Override public void saveCollectProgress() {

  }

  @Override public void getCollectListProgress() {

  }

  @Override public void getCollectListError(String msg) {

  }

  @Override public void binCollectData(CollectNetResult collectNetResult) {

  }

  @Override public void syncCollectSuccess() {
    dismissLoadingProgress();
    // The posted event lets EventBus subscribers react to the completed sync.
    SyncCollectEvent event = new SyncCollectEvent();
    event.isSyncCollect = true;
    EventBus.getDefault().post(event);
  }

  @Override public void cancelSyncCollect() {

  }

  @Override public void syncCollect() {
    collectPresenter.syncCollect();
  }


  @Override public void syncCollectError(String msg) {
    dismissLoadingProgress();
    ToastUtils.createToast().show(getContext(), msg);
  }

  @Override public void onBackPressed() {
    // Finishes directly instead of running the default back handling.
    finish();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the result so Umeng share and login flows started from this screen get their
    // callbacks.
    UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancels the presenter's pending requests when the screen is destroyed.
    collectPresenter.cancelAllRequest();
  }
}
