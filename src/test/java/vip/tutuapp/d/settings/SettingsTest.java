/*
 * Tests the settings screen and the drawer's contact entry: each switch's default and stored
 * value, the mobile-data switch stopping downloads, clearing the image cache, the about page
 * copying a contact, and changing the language. A switch is read through the drawable resource its
 * ImageView was created from, and a stored value through SystemShared with -1 as the fallback, so
 * a key that was never written fails the comparison. The language test relies on Flow.exits to
 * catch the process exit, after which the relaunched main and welcome activities are taken from
 * the started-activity queue in that order.
 */
package vip.tutuapp.d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;
import vip.tutuapp.d.market.activity.TutuWelcomeActivity;
import vip.tutuapp.d.market.download.DownloadService;
import vip.tutuapp.d.market.notify.NotifyManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the settings entry from a new main activity's drawer and returns whatever activity it
     * queued; callers that need the type assert it themselves.
     */
    private static Activity settings() {
        TestApp.drawer(TestApp.main().get(), R.id.menu_setting);
        return TestApp.launchNext();
    }

    /**
     * A switch counts as on only when its image came from the checked mipmap; any other drawable,
     * the unchecked one included, counts as off.
     */
    private static boolean checked(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.tutu_switch_button_check;
    }

    @Test
    public void eachSwitchShowsAndStoresItsSettingAndMobileDataOffStopsDownloads() {
        Activity screen = settings();
        assertTrue(screen instanceof TutuSettingActivity);
        int[] ids = {R.id.tutu_setting_item_auto_play_wifi, R.id.tutu_setting_item_download_using_data, R.id.tutu_setting_item_connect_wifi,
                R.id.tutu_setting_item_auto_delete_install, R.id.tutu_setting_item_download_auto_unzip};
        String[] keys = {"auto_play_wifi", "download_using_data", "connect_wifi", "delete_install_file", "auto_download_unzip"};
        // What a fresh install shows is what the code reading each setting assumes.
        boolean[] defaults = {true, false, false, true, true};
        // Per switch: the default shows, one tap flips it, and the stored int is 1 for on and 0
        // for off; auto_play_wifi, for example, starts on, so after its tap it must read 0.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], defaults[i], checked(screen, ids[i]));
            screen.findViewById(ids[i]).performClick();
            assertEquals(keys[i], !defaults[i], checked(screen, ids[i]));
            assertEquals(keys[i], defaults[i] ? 0 : 1, SystemShared.getValue(TestApp.app(), keys[i], -1));
        }
        // Mobile data now on; turning it off while on mobile data stops the running downloads.
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is faked as a connected mobile one, so the next tap sees the device
        // on mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        while (shadowOf(TestApp.app()).getNextStartedService() != null) ; // only what the tap starts
        // The loop turned this switch on, since it defaults to off, so this tap is the change back
        // to off.
        screen.findViewById(R.id.tutu_setting_item_download_using_data).performClick();
        Intent stop = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), stop.getComponent().getClassName());
        // The setting is stored as off as well as the service being started.
        assertEquals(0, SystemShared.getValue(TestApp.app(), "download_using_data", -1));
    }

    @Test
    public void clearingTheCacheAsksFirstThenEmptiesItAndShowsTheNewSize() throws IOException {
        // A 4096-byte file in the image cache folder gives the screen a nonzero size to show
        // before clearing.
        File dir = new File(TutuConstants.IMG_CACHE_DIR);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.png"))) {
            out.write(new byte[4096]);
        }
        Activity screen = settings();
        TextView size = screen.findViewById(R.id.tutu_setting_cache_text);
        // 4096 bytes is shown with a KB unit; the text doubles as the failure message, so a wrong
        // unit is visible in the report.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        screen.findViewById(R.id.tutu_setting_item_setting_clear_cache).performClick();
        // Cancelling in the confirmation dialog must leave the cached file in place.
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_cancel);
        assertTrue(new File(dir, "cached.png").exists());
        screen.findViewById(R.id.tutu_setting_item_setting_clear_cache).performClick();
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_sure);
        // The label is polled until it reads 0B, the size text for an emptied cache.
        assertTrue(TestApp.waitFor(() -> size.getText().toString().equals("0B"), 5000));
        assertFalse(new File(dir, "cached.png").exists());
        // Only the folder's contents are removed; the folder itself stays.
        assertTrue(dir.isDirectory());
    }

    @Test
    public void aboutShowsTheContactsTheServerGivesAndCopiesOne() {
        Activity screen = settings();
        screen.findViewById(R.id.tutu_setting_item_setting_about).performClick();
        TestApp.settle(300);
        // The contacts come from the server's response, so the test polls for them rather than
        // reading them at once.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(screen).contains("support@app.example"), 10000));
        // The version label starts with V1.0 followed by a separator.
        assertTrue(TestApp.screen(screen).contains("V1.0 |"));
        screen.findViewById(R.id.tutu_about_us_custom_service).performClick();
        ClipboardManager clip = (ClipboardManager) TestApp.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the customer-service contact puts exactly that contact in the first item of the
        // primary clip.
        assertEquals("support@app.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactUsOffersMailAndTwitterInEnglish() {
        Activity main = TestApp.main().get();
        TestApp.drawer(main, R.id.menu_contact);
        // In English the entry offers mail and Twitter; the Chinese run in the last test shows QQ
        // on the same entry.
        TestApp.see(main, "Email | Twitter");
        TestApp.inDialog(R.id.contact_twitter).performClick();
        Intent open = TestApp.nextStarted();
        // The Twitter choice starts an intent whose data string is the handle's mobile page.
        assertEquals("https://mobile.twitter.com/ExampleHandle", open.getDataString());
    }

    @Test
    public void choosingChineseRestartsTheAppInChineseWithTheWelcomePager() {
        Activity screen = settings();
        screen.findViewById(R.id.tutu_setting_item_setting_language).performClick();
        TestApp.settle(300);
        LinearLayout rows = screen.findViewById(R.id.tutu_language_select_content_layout);
        // Four language rows; row index 2 is the one chosen below, the Chinese entry.
        assertEquals(4, rows.getChildCount());
        // Re-submitting the language in use changes nothing.
        assertFalse(Flow.exits(() -> screen.findViewById(R.id.tutu_language_widget_submit).performClick()));
        // Choosing a row only selects it; nothing restarts until submit.
        rows.getChildAt(2).findViewById(R.id.tutu_language_select_item_name).performClick();
        // An update-install notification is posted first, so the test can show that the restart
        // clears it.
        NotifyManager.getInstance().showUpdateInstallNotify(2);
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotifyManager.UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID));
        // Submitting a different language ends the process, which Flow.exits reports as true by
        // catching the exit.
        assertTrue(Flow.exits(() -> screen.findViewById(R.id.tutu_language_widget_submit).performClick()));
        // The pending notification was cancelled before the exit.
        assertNull(shadowOf(notifications).getNotification(NotifyManager.UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID));
        // The restart leaves two activity starts queued: the main screen first, then the welcome
        // pager.
        Activity main = TestApp.launchNext();
        assertTrue(main instanceof TutuMainActivity);
        assertTrue(TestApp.launchNext() instanceof TutuWelcomeActivity);
        // The drawer's settings item now carries its Chinese title, showing the new locale took
        // effect after the restart.
        assertEquals("设置", ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nvMain))
                .getMenu().findItem(R.id.menu_setting).getTitle().toString());
        TestApp.drawer(main, R.id.menu_contact);
        TestApp.see(main, "QQ");
    }
}
