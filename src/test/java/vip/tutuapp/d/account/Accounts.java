package vip.tutuapp.d.account;

import static org.junit.Assert.assertNotNull;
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

/** Steps the account tests share: the app started from the launcher, typing, clicking, dialogs, logging in. */
final class Accounts {

    private Accounts() {
    }

    /** The main screen, started from the launcher with no stored account (the welcome pages already seen). */
    static ActivityController<TutuMainActivity> main() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, TutuAppLoginActivity.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TutuMainActivity.class, next).setup();
    }

    /** Runs the main looper, moving its clock on (delayed posts run), for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestApp.settle(millis);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle(300);
    }

    /** Clicks a view of the topmost shown dialog that has it. */
    static void clickInDialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                view.performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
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
