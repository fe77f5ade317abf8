/*
 * Walks through the user center, opened from the drawer, against TestApp's fake backend. The
 * center helper opens the page as a guest. The loggedInCenter helper opens it, taps a row that
 * needs an account, logs in as demo on the login screen that tap launches, and waits until the
 * name shows. The content helper reads the shared content TextView inside a row, such as the
 * points count. Most tests first wait for that count to leave "0", because the profile loads after
 * login.
 */
package vip.tutuapp.d.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.activity.TutuUserTuCoinActivity;
import vip.tutuapp.d.market.share.TutuShareActivity;

/** The user center page: opened from the drawer; share, sign-in, points, my posts, Tu coins, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Each row reuses one item layout, so the row is found first and the content view inside it;
     * String.valueOf turns the CharSequence text into a String.
     */
    private static String content(Activity center, int item) {
        return String.valueOf(((TextView) center.findViewById(item).findViewById(R.id.tutu_user_center_click_item_content)).getText());
    }

    /** The drawer's user center, as a guest. */
    private static Activity center() {
        TestApp.drawer(TestApp.main().get(), R.id.menu_user_center);
        return TestApp.launchNext();
    }

    /** The drawer's user center as a guest, logged in from a row that needs an account. */
    private static Activity loggedInCenter(int row) {
        Activity center = center();
        TestApp.see(center, "Not logged in");
        // The tapped row only triggers the login; its own action is exercised by the caller
        // afterwards.
        center.findViewById(row).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        TestApp.see(center, "demo");
        return center;
    }

    @Test
    public void aGuestLogsInFromTheCheckInButtonAndChecksInOncePerDay() {
        Activity center = center();
        TestApp.see(center, "Not logged in", "Check in", "My points", "My Tu coins");
        // A guest has no account to leave, so the exit button stays hidden until a login.
        assertEquals(View.GONE, center.findViewById(R.id.tutu_user_center_exit_account).getVisibility());
        center.findViewById(R.id.user_center_share).performClick();
        // Share is started for a result, which is why the result-queue getter is used here rather
        // than the plain next-started one.
        assertEquals(TutuShareActivity.class.getName(), shadowOf(center).getNextStartedActivityForResult().intent.getComponent().getClassName());

        center.findViewById(R.id.tutu_user_center_sign_in).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        TestApp.see(center, "demo");
        // The count starts at "0" and changes once the profile arrives; this wait therefore
        // assumes the demo account has a non-zero score.
        assertTrue(TestApp.until(() -> !content(center, R.id.user_center_integral).equals("0")));
        int points = Integer.parseInt(content(center, R.id.user_center_integral));

        center.findViewById(R.id.tutu_user_center_sign_in).performClick();
        assertEquals("Checked in successfully", TestApp.toast());
        // One check-in adds 5 points: a count of 120 must become "125", and the button text turns
        // to "Checked in".
        assertTrue(TestApp.until(() -> content(center, R.id.user_center_integral).equals(String.valueOf(points + 5))));
        assertEquals("Checked in", ((TextView) center.findViewById(R.id.tutu_user_center_sign_in)).getText().toString());

        // A second check-in on the same day is refused by toast and leaves the count where the
        // first one left it.
        center.findViewById(R.id.tutu_user_center_sign_in).performClick();
        assertEquals("You have already checked in today", TestApp.toast());
        assertEquals(String.valueOf(points + 5), content(center, R.id.user_center_integral));
    }

    @Test
    public void pointsAndTheirRulesShowTheUsersScore() {
        Activity center = loggedInCenter(R.id.user_center_integral);
        assertTrue(TestApp.until(() -> !content(center, R.id.user_center_integral).equals("0")));
        String points = content(center, R.id.user_center_integral);
        center.findViewById(R.id.user_center_integral).performClick();
        // The score view opens inside the same activity, so it is found on center after a short
        // idle instead of through launchNext.
        TestApp.idle(500);
        TextView score = center.findViewById(R.id.tutu_my_score_view);
        assertEquals(points, score.getText().toString());
        center.findViewById(R.id.tutu_my_score_widget_rule).performClick();
        TestApp.idle(500);
        assertTrue(center.findViewById(R.id.tutu_integral_rule_widget_back).isShown());
    }

    /**
     * The h2000dp qualifier gives a very tall screen, so more of the posts list is laid out and
     * its rows appear in the screen text.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void myPostsListOnlyTheUsersOwnThreads() {
        Activity center = loggedInCenter(R.id.user_center_post);
        center.findViewById(R.id.user_center_post).performClick();
        TestApp.see(center, "Sky Tower: my tallest tower so far", "Photo Studio keeps my old filters");
        // The walkthrough post exists on the fake backend but must not appear, since only the
        // user's own threads belong here.
        assertFalse(TestApp.screen(center).contains("Puzzle Garden level 30 walkthrough"));
    }

    @Test
    public void tuCoinsOpenThePayHostsPageForTheUser() throws Exception {
        Activity center = loggedInCenter(R.id.user_center_tu_coin);
        center.findViewById(R.id.user_center_tu_coin).performClick();
        Activity coins = TestApp.launchNext();
        assertTrue(coins instanceof TutuUserTuCoinActivity);
        // The coin page is a WebView inside TutuUserTuCoinActivity, so its shadow reports the URL
        // that was loaded.
        String url = shadowOf((WebView) coins.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl();
        String prefix = TestApp.backend().base + "/v1/android/pay/tuCoin?data=";
        assertTrue(url, url.startsWith(prefix));
        // The parameters travel as Base64url JSON after "data=", the same encoding the request
        // bodies use.
        JSONObject params = new JSONObject(new String(Base64.getUrlDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8));
        // 9001 is the demo account's id on the fake backend.
        assertEquals("9001", params.getString("user_id"));
        // The page shows the user's balance.
        assertTrue(TestApp.page(url).contains("Balance: 0"));
    }

    @Test
    public void loggingOutAsksFirstThenForgetsTheAccount() {
        Activity center = loggedInCenter(R.id.tutu_user_center_sign_in);
        center.findViewById(R.id.tutu_user_center_exit_account).performClick();
        // The idle time lets the confirmation dialog appear before its confirm button is clicked.
        TestApp.idle(300);
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_sure);
        TestApp.see(center, "Not logged in");
        assertFalse(TutuUserManager.getTutuUserManager().isUserLogin());
        // After logout the exit button is hidden again, as it is for a guest.
        assertEquals(View.GONE, center.findViewById(R.id.tutu_user_center_exit_account).getVisibility());
    }
}
