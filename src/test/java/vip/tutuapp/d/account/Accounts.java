package vip.tutuapp.d.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.welvelor.android.tool.db.SystemShared;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;

/** Steps the account tests share: the app started from the launcher, typing, clicking, dialogs, logging in. */
final class Accounts {

    private Accounts() {
    }

    /** The main screen, started from the launcher with no stored account (the welcome pages already seen). */
    static ActivityController<TutuMainActivity> main() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, TutuAppLoginActivity.class));
        return next(TutuMainActivity.class);
    }

    /** Forgets every stored account (the account store outlives a test). */
    static void clear() {
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
    }

    /** The activity the app last asked for, started as the system would, with its controller to pause and resume it. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The settings screen, from the drawer's menu. */
    static ActivityController<TutuSettingActivity> settings(TutuMainActivity main) {
        ((NavigationView) main.findViewById(R.id.nvMain)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        return next(TutuSettingActivity.class);
    }

    /** Moves the main looper's clock on, running what falls due (delayed posts included). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestApp.settle(50);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** The view of the topmost shown dialog that has it. */
    static View inDialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) return view;
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    static void clickInDialog(int id) {
        inDialog(id).performClick();
        idle(300);
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Fills in the login screen and logs in; the screen closes. */
    static void logIn(Activity login, String name, String password) {
        type(login, R.id.tutu_login_edit_user_name, name);
        type(login, R.id.tutu_login_edit_password, password);
        click(login, R.id.tutu_user_login_button);
        assertTrue(TestApp.waitFor(login::isFinishing, 5000));
    }

    /** Opens the login screen from the drawer header and logs in. */
    static void logIn(TutuMainActivity main, String name, String password) {
        main.findViewById(R.id.tvMainHeaderTitle).performClick();
        logIn(TestApp.launchNext(), name, password);
    }

    /** How many times the server has been asked for the route. */
    static int asked(String route) {
        int n = 0;
        for (String request : TestApp.backend().requests()) if (request.endsWith(" " + route)) n++;
        return n;
    }
}
