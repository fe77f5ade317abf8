package vip.tutuapp.d.account;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;

/** Steps the account tests share: typing and the settings screen. */
final class Accounts {

    private Accounts() {
    }

    /** The settings screen, from the drawer's menu. */
    static ActivityController<TutuSettingActivity> settings(TutuMainActivity main) {
        TestApp.drawer(main, R.id.menu_setting);
        return TestApp.next(TutuSettingActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
