/*
 * Robolectric tests of the main screen's scanner and its share menu. The scan helper drives the
 * capture screen by typing into its input row. It then delivers the capture activity's result to
 * the main activity by hand through the shadow. The tests cover logging a web session in from a
 * scanned code, a denied camera permission, a web URL, unrecognised text, and a login code with no
 * user. The last test checks that the drawer's share dialog copies the app link and still closes
 * after the activity is recreated.
 */
package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.MiscApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuCaptureActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.dialog.ShareDialog;
import vip.tutuapp.d.market.activity.TutuUserActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanShareTest {

    /** Taps the scan icon, "scans" the text and hands the scanner's result back as the system does. */
    private static void scan(Activity main, String text) {
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Activity capture = TestApp.launchNext();
        assertTrue(capture instanceof TutuCaptureActivity);
        // The capture screen's input row is the first child of its content view, with the EditText
        // at index 0 and the confirm button at index 1; a layout change there breaks these casts.
        LinearLayout input = (LinearLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
        // receiveResult takes the intent the capture screen was started with, so the shadow can
        // match it to main's pending request code, together with the result code and data the
        // capture screen set.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestApp.settle(300);
    }

    @Test
    public void scanningALoginCodeLogsTheWebIn() {
        Activity main = TestApp.main().get();
        main.findViewById(R.id.tutu_main_user_center_icon).performClick();
        TestApp.logInFromHeader(main, "demo", "demo123");
        // Granting CAMERA first makes the scan icon open the capture screen directly; without it,
        // as in scanRules, a permission request comes first.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, "tutucenter://login?ticket=web-1");
        // Polls the stub backend until this ticket is tied to user u9001, which shows the scanned
        // code led to a web login for the logged-in user.
        assertTrue(TestApp.waitFor(() -> "u9001".equals(MiscApi.webLogin("tutucenter://login?ticket=web-1")), 10000));
    }

    @Test
    public void scanRules() {
        Activity main = TestApp.main().get();
        // No camera permission: the refusal is told.
        main.findViewById(R.id.tutu_main_widget_scan_ic).performClick();
        Activity ask = TestApp.launchNext();
        // No system dialog answers the permission request under Robolectric, so a denial is fed
        // into onRequestPermissionsResult using the request code the activity last asked with.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog shown after the refusal is dismissed with its negative button, after which
        // the no-camera toast is expected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle(100);
        assertEquals(main.getString(R.string.tutu_no_camera_permission), TestApp.toast());

        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA);
        scan(main, "https://www.example.com/page");
        // A scanned web address is opened with an ACTION_VIEW intent that carries the same URL as
        // its data.
        Intent view = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/page", view.getDataString());
        scan(main, "hello");
        assertEquals(main.getString(R.string.scan_unknown_type), TestApp.toast());
        // A login code needs a user first.
        scan(main, "tutucenter://login?ticket=web-2");
        // With no user logged in, a login code starts TutuUserActivity.
        assertEquals(TutuUserActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theDrawersShareCopiesTheAppLink() {
        ActivityController<TutuMainActivity> controller = TestApp.main();
        Activity main = controller.get();
        TestApp.drawer(main, R.id.menu_share);
        TestApp.clickInDialog(R.id.llShareBtn);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share button puts the app link on the clipboard as the first item of the primary
        // clip.
        assertEquals("https://android.appstore.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Turning the device rebuilds the open dialog, which still closes.
        controller.recreate();
        // After recreate, the dialog is a new fragment instance restored by the fragment manager,
        // so it is looked up again; get() throws if no ShareDialog was restored.
        Fragment restored = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialog).findFirst().get();
        ((ShareDialog) restored).getDialog().findViewById(R.id.ivShareClose).performClick();
        TestApp.idle(300);
        // isAdded being false shows the restored dialog's close button still removes it.
        assertFalse(restored.isAdded());
    }
}
