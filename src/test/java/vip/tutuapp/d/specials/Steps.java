package vip.tutuapp.d.specials;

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

import androidx.recyclerview.widget.RecyclerView;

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

/** Steps the specials and message tests share. */
final class Steps {

    private Steps() {
    }

    /** The main screen started from the launcher, with no stored account, showing the home feed. */
    static ActivityController<TutuMainActivity> main() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        logOut();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, TutuAppLoginActivity.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<TutuMainActivity> main = Robolectric.buildActivity(TutuMainActivity.class, next).setup();
        see(main.get(), "Star Racer");
        return main;
    }

    /** Drops the stored accounts (the account store outlives a test's app). */
    static void logOut() {
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
    }

    /** The login screen the app opened, filled in and sent; it closes. */
    static void logIn(String name, String password) {
        Activity login = TestApp.launchNext();
        ((TextView) login.findViewById(R.id.tutu_login_edit_user_name)).setText(name);
        ((TextView) login.findViewById(R.id.tutu_login_edit_password)).setText(password);
        login.findViewById(R.id.tutu_user_login_button).performClick();
        assertTrue(TestApp.waitFor(login::isFinishing, 10000));
    }

    static void see(Activity activity, String... texts) {
        boolean shown = TestApp.waitFor(() -> {
            String screen = TestApp.screen(activity) + " | " + dialogTexts();
            for (String t : texts) if (!screen.contains(t)) return false;
            return true;
        }, 10000);
        assertTrue(TestApp.screen(activity) + " | " + dialogTexts(), shown);
        idle();
    }

    /** Lets the main looper's clock run on, so pending layouts and delayed posts run. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.addAll(TestApp.texts(d.getWindow().getDecorView()));
        return String.join(" | ", out);
    }

    /** The shown view with exactly this text. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list row showing the text, once its page has loaded. */
    static View row(Activity activity, String text) {
        see(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** A view of the topmost shown dialog that has it, once one shows it. */
    static View inDialog(int id) {
        View[] found = new View[1];
        TestApp.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            }
            return found[0] != null;
        }, 10000);
        assertNotNull("no dialog shows view " + id, found[0]);
        idle();
        return found[0];
    }

    static String toast() {
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Requests the server has had for the route so far. */
    static int asked(String route) {
        int n = 0;
        for (String request : TestApp.backend().requests()) if (request.endsWith(" " + route)) n++;
        return n;
    }
}
