package vip.tutuapp.d;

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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welvelor.android.tool.db.SystemShared;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

/** What the tests share: the stand-in backend, the app started as a person starts it, waiting, reading and acting on screens. */
public final class TestApp {

    private TestApp() {
    }

    /** The uncaught-exception handler {@link #backend()} put in place last. */
    private static Thread.UncaughtExceptionHandler noAppNoCrash;

    public static Backend backend() {
        // Answers to a finished test's open requests can reach the main looper while the next test sets up, before
        // it has an app (binding them then fails in Robolectric): no crash of the app; with an app, CrashHandler acts.
        // Put in place once over each app's CrashHandler, not again on every call.
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        if (crashes != noAppNoCrash) {
            noAppNoCrash = (thread, e) -> {
                if (RuntimeEnvironment.getApplication() != null) crashes.uncaughtException(thread, e);
            };
            Thread.setDefaultUncaughtExceptionHandler(noAppNoCrash);
        }
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The main screen started from the launcher entry with no stored account, the storage permission granted and the
     * welcome pages already seen, once the home feed shows; with its controller to pause and resume it.
     */
    public static ActivityController<TutuMainActivity> main() {
        ActivityController<TutuMainActivity> main = launchMain();
        assertTrue(waitFor(() -> screen(main.get()).contains("Star Racer"), 15000));
        return main;
    }

    /** The main screen started as {@link #main()} starts it, before its start-up requests are answered. */
    public static ActivityController<TutuMainActivity> launchMain() {
        backend();
        logOut();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app(), "show_welcome", 0);
        launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), TutuAppLoginActivity.class));
        return next(TutuMainActivity.class);
    }

    /** Forgets every stored account (the account store outlives a test's app). */
    public static void logOut() {
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
    }

    /** Fills in the login screen the app opened and logs in; the screen closes. */
    public static void logIn(Activity loginScreen, String name, String password) {
        assertTrue("no login screen: " + loginScreen, loginScreen instanceof TutuUserActivity);
        ((TextView) loginScreen.findViewById(R.id.tutu_login_edit_user_name)).setText(name);
        ((TextView) loginScreen.findViewById(R.id.tutu_login_edit_password)).setText(password);
        loginScreen.findViewById(R.id.tutu_user_login_button).performClick();
        assertTrue(waitFor(loginScreen::isFinishing, 10000));
    }

    /** Opens the login screen from the main screen's drawer header and logs in. */
    public static void logInFromHeader(Activity main, String name, String password) {
        main.findViewById(R.id.tvMainHeaderTitle).performClick();
        logIn(launchNext(), name, password);
    }

    /** Picks a row of the main screen's drawer menu. */
    public static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nvMain)).getMenu().performIdentifierAction(item, 0);
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Lets the time pass: the main looper's clock moves on (delayed posts run), then answers arrive from other threads. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(millis);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle(20);
        }
        return true;
    }

    /** Starts an activity the way the system does for an intent: created, started, resumed and shown. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Launches the next activity the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launchNext() {
        Intent next = nextStarted();
        if (next == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked for, which must be of the type, started with its controller to pause and resume it. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent next = nextStarted();
        assertTrue(type + " not started: " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Clicks the view (if any), launches the screen the app asked for and waits until it shows the text. */
    public static Activity open(View view, String text) {
        if (view != null) view.performClick();
        Activity next = launchNext();
        assertNotNull("no screen opened", next);
        see(next, text);
        return next;
    }

    /** Every shown text under the view, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** The texts of the screen and of the dialogs shown over it. */
    private static String shown(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        return String.join(" | ", out);
    }

    /** Waits until the screen (with its shown dialogs) shows all the texts. */
    public static void see(Activity activity, String... texts) {
        boolean seen = until(() -> {
            String screen = shown(activity);
            for (String text : texts) if (!screen.contains(text)) return false;
            return true;
        });
        assertTrue("not all of " + String.join(", ", texts) + " in: " + shown(activity), seen);
    }

    /** The shown text view (not an input) holding exactly the text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && !(root instanceof EditText) && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown text's nearest clickable view (the row, chip or button holding it). */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view holding the text shown under the root. */
    public static void click(View root, String text) {
        idle(300);
        View view = find(root, text);
        assertNotNull("no " + text + " in: " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(300);
    }

    /** Clicks the view with the id and lets the time pass. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** The list row showing the text, once its page has loaded. */
    public static View row(Activity activity, String text) {
        see(activity, text);
        idle(100);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in: " + screen(activity), view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The view of the topmost shown dialog that has it, once one shows it. */
    public static View inDialog(int id) {
        View[] found = new View[1];
        until(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            }
            return found[0] != null;
        });
        assertNotNull("no dialog shows view " + id, found[0]);
        return found[0];
    }

    public static void clickInDialog(int id) {
        inDialog(id).performClick();
        idle(300);
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The page at the address, as the server gives it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** How many times the server has been asked for the route. */
    public static int asked(String route) {
        int n = 0;
        for (String request : backend().requests()) if (request.endsWith(" " + route)) n++;
        return n;
    }
}
