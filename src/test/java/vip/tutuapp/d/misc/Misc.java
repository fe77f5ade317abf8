package vip.tutuapp.d.misc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelor.android.tool.db.SystemShared;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

/** Shared steps of this area's tests: the main screen from the launcher, logging in, dialogs and toasts. */
final class Misc {

    private Misc() {
    }

    /** Launches the app from the launcher (welcome pager already seen, nobody logged in) and waits for the home feed. */
    static Activity main() {
        TestApp.backend();
        for (TutuAccountInfo account : new java.util.ArrayList<>(TutuUserManager.getTutuUserManager().getAccountList())) {
            TutuUserManager.getTutuUserManager().removeAccount(account.getUserId());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "show_welcome", 0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        Activity main = TestApp.launchNext();
        TestApp.waitFor(() -> TestApp.screen(main).contains("Star Racer"), 15000);
        return main;
    }

    /** Opens a screen from a view of the current one and waits until it shows the text. */
    static Activity open(View view, String shown) {
        view.performClick();
        Activity next = TestApp.launchNext();
        TestApp.waitFor(() -> TestApp.screen(next).contains(shown), 15000);
        return next;
    }

    /** The login screen the app opened: logs in as demo with the password given. */
    static void logIn(String password) {
        Activity login = TestApp.launchNext();
        if (!(login instanceof TutuUserActivity)) throw new AssertionError("no login screen: " + login);
        ((EditText) login.findViewById(R.id.tutu_login_edit_user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.tutu_login_edit_password)).setText(password);
        login.findViewById(R.id.tutu_user_login_button).performClick();
        TestApp.waitFor(() -> TutuUserManager.getTutuUserManager().isUserLogin() || login.isFinishing(), 15000);
    }

    static Fragment dialog(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
