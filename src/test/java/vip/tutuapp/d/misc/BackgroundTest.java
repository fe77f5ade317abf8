/*
 * Exercises the app's background work: the report web socket, downloads pushed over it, and
 * refreshing a stored token. mainWithNewSocket closes the current MyWebSocketClient connection and
 * waits until the stub ReportSocket records a new connection for this device id, so each test can
 * count connections from a known base. Pushed downloads reach the app as started service intents,
 * which service() takes from Robolectric's queue. Timers are fired by idling the main looper
 * forward.
 */
package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;

import stub.backend.ReportSocket;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.DownloadWSBean;
import vip.tutuapp.d.app.core.MyWebSocketClient;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static int connections(String udid) {
        // ReportSocket.connections() holds one device id per connection; frequency counts those
        // made by this device.
        return Collections.frequency(ReportSocket.connections(), udid);
    }

    /** The main screen with a report socket of its own (the client is one per process). */
    private static Activity mainWithNewSocket() {
        TestApp.backend();
        // Closes the current connection so that starting the main screen has to open a new one.
        MyWebSocketClient.getInstance(URI.create("ws://127.0.0.1:1/ws")).closeConnect();
        int before = connections(MobileInfo.getInstance().getDeviceID());
        Activity main = TestApp.main().get();
        // The count must rise above its value before the main screen started, which proves a new
        // connection was made.
        assertTrue(TestApp.waitFor(() -> connections(MobileInfo.getInstance().getDeviceID()) > before, 10000));
        return main;
    }

    /** The next started service intent with that action, or null. */
    private static Intent service(String action) {
        Intent intent;
        // Each call removes an intent from the queue, so intents with other actions are dropped
        // and cannot be found by a later call.
        while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void aPushedDownloadReachesTheDownloadsOrTheFailedDialog() throws Exception {
        Activity main = mainWithNewSocket();
        String udid = MobileInfo.getInstance().getDeviceID();
        // Exactly one delivery is expected, matching the single connection opened above.
        assertEquals(1, ReportSocket.pushDownload(udid, "102"));
        Intent[] input = new Intent[1];
        // The one-element array lets the lambda hand the matching intent out of the wait.
        assertTrue(TestApp.waitFor(() -> (input[0] = service("com.tutu.market.android.ACTION_INPUT_PATH")) != null, 10000));
        DownloadWSBean bean = input[0].getParcelableExtra("extra_input_path_download_tag");
        assertEquals(102, bean.getEntity_id());
        // The pushed entry carries the app's file URL from the catalog.
        assertTrue(bean.getApp_download_url().endsWith("/file/102.xapk"));

        // An app the catalog no longer has: the download is ended, and removed on confirm.
        ReportSocket.pushDownload(udid, "999");
        // An unknown id makes the main screen show the terminated message and a confirm dialog.
        TestApp.see(main, main.getString(R.string.download_terminated));
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_sure);
        Intent remove = service("com.tutu.market.android.ACTION_REMOVE_DOWNLOAD_FOR_ID");
        // Confirming starts the remove service with the pushed id as a string extra.
        assertEquals("999", remove.getStringExtra("extra_remove_download_id"));
    }

    @Test
    public void theSocketIsKeptOpen() {
        mainWithNewSocket();
        String udid = MobileInfo.getInstance().getDeviceID();
        int opened = connections(udid);
        // Open, it sends the report host a message every 50 s.
        int keepAlives = ReportSocket.keepAlives();
        // Moving main-looper time 50 s forward fires the keep-alive timer; the wait then gives the
        // socket time to deliver the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(TestApp.waitFor(() -> ReportSocket.keepAlives() > keepAlives, 10000));
        // Closed on this side: the heartbeat (every 10 s) opens it again.
        MyWebSocketClient client = MyWebSocketClient.getInstance(null);
        client.close();
        assertTrue(TestApp.waitFor(client::isClosed, 5000));
        // 10 s of looper time lets the heartbeat run once and reopen the closed socket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(TestApp.waitFor(() -> connections(udid) == opened + 1, 10000));
        // Closed by the server: the client reconnects at once.
        ReportSocket.dropAll();
        // After dropAll closes the connections from the server side, the count must rise again
        // with no looper time added.
        assertTrue(TestApp.waitFor(() -> connections(udid) == opened + 2, 10000));
    }

    @Test
    public void anOldTokenIsFetchedAgainBeforePicturesLoad() {
        Activity main = TestApp.main().get();
        String token = SystemShared.getValue(main, "token", "");
        // Startup must already have stored a token.
        assertNotEquals("", token);
        int chaos = TestApp.asked("chaos");
        // A token older than ten minutes is fetched again before pictures load.
        SystemShared.saveValue(main, "token_time", System.currentTimeMillis() - 11 * 60 * 1000L);
        // Opening the video entry loads pictures, which runs the token age check.
        TestApp.open(main.findViewById(R.id.tutu_jingang_video), "Star Racer: night race");
        assertTrue(TestApp.waitFor(() -> !token.equals(SystemShared.getValue(main, "token", "")), 10000));
        // The new token must have come from at least one further "chaos" request.
        assertTrue(TestApp.asked("chaos") > chaos);
    }
}
