package vip.tutuapp.d.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.view.downloadview.AppDetailDownloadView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

/** Getting to the screens of the detail area and acting on them as a person would. */
final class Screens {

    private Screens() {
    }

    /** The detail page of an app, started by id the way notifications and links start it. */
    static Activity openDetail(String appId) {
        int asked = TestApp.backend().requests().size();
        TutuAppDetailActivity.startAppDetailActivity(TestApp.app(), appId);
        Activity detail = TestApp.launchNext();
        assertTrue(TestApp.until(() -> answered(asked, "getAppRelateSpecialList") || answered(asked, "getAppDetailInfo")
                && ShadowToast.getTextOfLatestToast() != null));
        TestApp.idle(300);
        return detail;
    }

    /** Whether the route was asked for after the first {@code since} requests. */
    static boolean answered(int since, String route) {
        List<String> asked = TestApp.backend().requests();
        return asked.subList(since, asked.size()).toString().contains(route);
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

    /** Clicks an entry of the detail page's "more" menu. */
    static void more(Activity detail, int entryId) {
        detail.findViewById(R.id.tutu_app_detail_widget_more_light).performClick();
        PopupWindow menu = shadowOf(TestApp.app()).getLatestPopupWindow();
        menu.getContentView().findViewById(entryId).performClick();
    }

    /** The device has the package installed. */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(TestApp.app().getPackageManager()).installPackage(info);
    }
}
