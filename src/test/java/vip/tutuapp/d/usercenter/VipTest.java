/*
 * Follows one VIP purchase from the main screen's VIP header to the pay host's verdict. A guest
 * tap leads to the login screen, and after logging in the tap opens TutuVipActivity. There a plan
 * is chosen and the pay dialog confirmed; the app then opens the payment gateway with an
 * ACTION_VIEW intent. The test feeds the gateway's return back to the activity twice. The outcome
 * each time comes from the fake backend's paid flag for user 9001, which the test flips and
 * resets.
 */
package vip.tutuapp.d.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.UserCenterApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuVipActivity;

/** Become VIP: the drawer's VIP row, a plan, an order, a pay gate, and the pay host's answer. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Test
    public void anOrderStaysUnpaidUntilTheBillingServiceSettlesItThenTheUserIsVip() throws Exception {
        Activity main = TestApp.main().get();
        // As a guest the header tap opens the login screen, so the header is tapped again once
        // logged in.
        main.findViewById(R.id.rlMainHeaderVip).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        main.findViewById(R.id.rlMainHeaderVip).performClick();
        Activity vip = TestApp.launchNext();
        assertTrue(vip instanceof TutuVipActivity);
        TestApp.see(vip, "Demo User", "You are not a VIP yet", "1 month", "12 months", "Join now: 1 monthVIP $4.99");
        // The plan description is a bundled English asset page, not one fetched from the server.
        assertEquals("file:///android_asset/tutu_vip_en.html", shadowOf((WebView) vip.findViewById(R.id.wvVipInfo)).getLastLoadedUrl());

        TestApp.click(vip, "12 months");
        // Choosing a plan rewrites the join label with that plan's length and price.
        TestApp.see(vip, "Join now: 12 monthsVIP $39.99");
        vip.findViewById(R.id.tvVipOpen).performClick();
        TestApp.clickInDialog(R.id.tutu_vip_pay_dialog_confirm);
        ShadowActivity shadow = shadowOf(vip);
        // The order is created before the gateway opens, so the test waits for the started
        // activity instead of reading it at once.
        assertTrue(TestApp.until(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent gateway = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString(), gateway.getDataString().startsWith(TestApp.backend().base + "/gateway/paypal?"));

        // Back from the gateway without paying: the pay host says unpaid and nothing changes.
        shadow.receiveResult(gateway, Activity.RESULT_CANCELED, null);
        // Cancelling leaves the order unpaid, and the stored isVip preference stays false.
        assertEquals("The order has not been paid yet", TestApp.toast());
        assertFalse(SystemShared.getValue(vip, "isVip", false));
        // The try/finally puts the paid flag back, so later tests meet an unpaid demo account even
        // when an assertion fails.
        try {
            UserCenterApi.setPaid("9001", true);
            shadow.receiveResult(gateway, Activity.RESULT_OK, null);
            assertEquals("Payment successful. You are now a VIP!", TestApp.toast());
            TestApp.see(vip, "VIP until ");
            // Success is recorded in the isVip shared preference as well as shown on screen.
            assertTrue(SystemShared.getValue(vip, "isVip", false));
        } finally {
            UserCenterApi.setPaid("9001", false);
        }
    }
}
