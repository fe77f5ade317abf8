/*
 * Hosts the login screen: initView puts a new UserLoginFragment into the container given by
 * getReplaceFragmentID. startUserActivity is the entry the special-comment screen uses when a user
 * who is not logged in tries to comment, reply or like.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.user.UserLoginFragment;

/**
 * 用户主Activity
 */
public class TutuUserActivity extends TutuAbsFragmentActivity {

  private BaseFragment userLoginFragment;

  @Override protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    userLoginFragment = new UserLoginFragment();
    // The current visible fragment is the first argument, so the login fragment is shown in its
    // place in the container.
    showAddFragment(getVisibleFragment(), userLoginFragment, false, 0, 0, 0, 0);
  }

  public static void startUserActivity(Activity from) {
    Intent intent = new Intent(from, TutuUserActivity.class);
    from.startActivity(intent);
    from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  @Override protected int getLayoutID() {
    return R.layout.tutu_user_center_activity_layout;
  }

  @Override protected int getReplaceFragmentID() {
    return R.id.tutu_user_center_content;
  }
}
