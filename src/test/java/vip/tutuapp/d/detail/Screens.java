package vip.tutuapp.d.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.tool.db.SystemShared;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.view.downloadview.AppDetailDownloadView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;

/** Getting to the screens of the detail area and acting on them as a person would. */
final class Screens {

    private Screens() {
    }

    /** The main screen with the home feed shown, started from the launcher after the first run. */
    static Activity home() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, TutuAppLoginActivity.class));
        Activity main = TestApp.launchNext();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(main).contains("Star Racer"), 15000));
        return main;
    }

    /** Lets time pass on the main looper (its clock only moves when told) until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            TestApp.settle(10);
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        return waitFor(() -> TestApp.screen(activity).contains(text), 10000);
    }

    /** The detail page of an app, started by id the way notifications and links start it. */
    static Activity openDetail(String appId) {
        int asked = TestApp.backend().requests().size();
        TutuAppDetailActivity.startAppDetailActivity(RuntimeEnvironment.getApplication(), appId);
        Activity detail = TestApp.launchNext();
        waitFor(() -> answered(asked, "getAppRelateSpecialList") || answered(asked, "getAppDetailInfo")
                && ShadowToast.getTextOfLatestToast() != null, 10000);
        settle();
        return detail;
    }

    /** Whether the route was asked for after the first {@code since} requests. */
    static boolean answered(int since, String route) {
        List<String> asked = TestApp.backend().requests();
        return asked.subList(since, asked.size()).toString().contains(route);
    }

    /** Runs the looper a little so answers already on their way are shown. */
    static void settle() {
        waitFor(() -> false, 300);
    }

    /** The label a download button draws. */
    static String label(View downloadView) {
        try {
            Field field = AppDetailDownloadView.class.getDeclaredField("progressText");
            field.setAccessible(true);
            return (String) field.get(downloadView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the login screen the app opened. */
    static void logIn(Activity loginScreen, String name, String password) {
        ((EditText) loginScreen.findViewById(R.id.tutu_login_edit_user_name)).setText(name);
        ((EditText) loginScreen.findViewById(R.id.tutu_login_edit_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        loginScreen.findViewById(R.id.tutu_user_login_button).performClick();
        waitFor(() -> loginScreen.isFinishing() || ShadowToast.shownToastCount() > toasts, 10000);
    }

    /** Setup: no account is logged in. */
    static void logOut() {
        TutuUserManager users = TutuUserManager.getTutuUserManager();
        for (TutuAccountInfo account : new ArrayList<>(users.getAccountList())) users.removeAccount(account.getUserId());
    }

    /** Clicks an entry of the detail page's "more" menu. */
    static void more(Activity detail, int entryId) {
        detail.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entryId).performClick();
    }

    /** The shown TextView holding exactly the text, or null. */
    static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row showing the text. */
    static View row(Activity activity, String text) {
        View row = text(activity, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The device has the package installed. */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
