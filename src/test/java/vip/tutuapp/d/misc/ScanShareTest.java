package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.MiscApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuCaptureActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanShareTest {

    /** Taps the scan icon, "scans" the text and hands the scanner's result back as the system does. */
    private static void scan(Activity main, String text) {
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Activity capture = TestApp.launchNext();
        assertTrue(capture instanceof TutuCaptureActivity);
        LinearLayout input = (LinearLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestApp.settle(300);
    }

    @Test
    public void scanningALoginCodeLogsTheWebIn() {
        Activity main = Misc.main();
        main.findViewById(R.id.tutu_main_user_center_icon).performClick();
        ((NavigationView) main.findViewById(R.id.nvMain)).getHeaderView(0).findViewById(R.id.tvMainHeaderTitle).performClick();
        Misc.logIn("demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, "tutucenter://login?ticket=web-1");
        assertTrue(TestApp.waitFor(() -> "u9001".equals(MiscApi.webLogin("tutucenter://login?ticket=web-1")), 10000));
    }

    @Test
    public void scanRules() {
        Activity main = Misc.main();
        // No camera permission: the refusal is told.
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Activity ask = TestApp.launchNext();
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle(100);
        assertEquals(Misc.text(R.string.tutu_no_camera_permission), Misc.toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, "https://www.example.com/page");
        Intent view = Misc.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/page", view.getDataString());
        scan(main, "hello");
        assertEquals(Misc.text(R.string.scan_unknown_type), Misc.toast());
        // A login code needs a user first.
        scan(main, "tutucenter://login?ticket=web-2");
        assertEquals(TutuUserActivity.class.getName(), Misc.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareTheAppAndASpecial() {
        Activity main = Misc.main();
        ((NavigationView) main.findViewById(R.id.nvMain)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        TestApp.settle(300);
        Misc.dialog(main, "DIALOG_SHARE").getView().findViewById(R.id.llShareBtn).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://android.appstore.example", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Activity specials = Misc.open(main.findViewById(R.id.tutu_jingang_collection), "Best racing games");
        RecyclerView list = specials.findViewById(R.id.tutu_main_pull_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity special = TestApp.launchNext();
        TestApp.settle(2000);
        special.findViewById(R.id.tutu_special_detail_widget_share).performClick();
        Activity share = TestApp.launchNext();
        share.findViewById(R.id.umeng_share_qq_ic).performClick();
        TestApp.settle(300);
        // The share service stand-in reports a failure to the special's screen.
        assertEquals(Misc.text(R.string.share_failed), Misc.toast());
    }
}
