package vip.tutuapp.d.usercenter;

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
import android.view.ViewGroup;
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
import java.util.function.BooleanSupplier;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;

/** Steps the user center tests share: the main screen from the launcher, the drawer, logging in, reading screens. */
final class Center {

    private Center() {
    }

    /** The main screen started from the launcher, with no stored account (welcome pages already seen). */
    static Activity main() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, TutuAppLoginActivity.class));
        Activity main = TestApp.launchNext();
        see(main, "Star Racer");
        return main;
    }

    /** Picks a row of the main screen's drawer menu and starts the screen it asks for. */
    static Activity drawer(Activity main, int item) {
        pick(main, item);
        return TestApp.launchNext();
    }

    static void pick(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nvMain)).getMenu().performIdentifierAction(item, 0);
    }

    /** The next activity the app asked for, created and resumed, with its controller to pause and resume it. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> next() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** Fills in the login screen the app opened and logs in as demo; the screen closes. */
    static void logIn(Activity login) {
        assertNotNull("no login screen", login);
        ((TextView) login.findViewById(R.id.tutu_login_edit_user_name)).setText("demo");
        ((TextView) login.findViewById(R.id.tutu_login_edit_password)).setText("demo123");
        login.findViewById(R.id.tutu_user_login_button).performClick();
        assertTrue(TestApp.waitFor(login::isFinishing, 5000));
    }

    /** Runs the main looper with its clock moving on (delayed posts run). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestApp.settle(millis);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 8 s). */
    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return true;
            idle(40);
        }
        return condition.getAsBoolean();
    }

    static void see(Activity activity, String... texts) {
        boolean shown = until(() -> {
            String screen = TestApp.screen(activity);
            for (String text : texts) if (!screen.contains(text)) return false;
            return true;
        });
        assertTrue("not all of " + String.join(", ", texts) + " in: " + TestApp.screen(activity), shown);
    }

    /** Clicks the shown view with the text (or the row holding it). */
    static void click(Activity activity, String text) {
        idle(300);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in: " + TestApp.screen(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(400);
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a shown dialog with the view and clicks it. */
    static void clickInDialog(int id) {
        View[] view = new View[1];
        assertTrue("no dialog shows view " + id, until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) view[0] = d.findViewById(id);
            return view[0] != null;
        }));
        view[0].performClick();
        idle(300);
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }
}
