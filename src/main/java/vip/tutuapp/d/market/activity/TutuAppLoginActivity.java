/*
 * Launch entry that sets the first-start flag on TutuApplication, passes the launching intent,
 * when there is one, to TutuMainActivity, and closes itself at once so it does not stay in the
 * back stack.
 */
package vip.tutuapp.d.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.activity.base.BaseActivity;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;

/**
 * vip.tutuapp.d.market.activity.TutuAppLoginActivity.java
 *
 * @description 启动入口，转到主页面后关闭
 */
public class TutuAppLoginActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TutuApplication.TUTU_FIRST_APP_STATE = true;
        Intent intent = getIntent();
        if (null == intent) {
            TutuMainActivity.startMainActivity(this);
        } else {
            TutuMainActivity.startMainActivity(this, intent);
        }
        finish();
    }
}
