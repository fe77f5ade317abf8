/*
 * Checks the pages that load in a web view: forgotten password from the login screen, and account
 * safety from settings. loaded lets the screen settle, reads the last address its web view loaded,
 * and checks that it points at the backend's mobile route; TestApp.page then fetches that address
 * so the HTML can be checked.
 */
package vip.tutuapp.d.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;

/** The passport pages: the address each screen hands its web view, and the page the server gives for it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void forgetAccounts() {
        TestApp.logOut();
    }

    private static String loaded(Activity activity) {
        // The web view is given its address in a later step of the main looper, so the test idles
        // before reading it.
        TestApp.idle(300);
        String url = shadowOf((WebView) activity.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl();
        // The message argument puts the real address into the failure report when the prefix does
        // not match.
        assertTrue(url, url.startsWith(TestApp.backend().base + "/index.php?r=mobile/"));
        return url;
    }

    @Test
    public void forgottenPasswordFromTheLoginScreen() throws Exception {
        TestApp.main().get().findViewById(R.id.tvMainHeaderTitle).performClick();
        Activity login = TestApp.launchNext();
        TestApp.click(login, R.id.tutu_user_forget_password);
        String url = loaded(login);
        // The address must carry the forget-password route with more parameters after it, and end
        // with the system name.
        assertTrue(url, url.contains("r=mobile/password/forgetPassword&") && url.endsWith("&system=Android"));
        assertTrue(TestApp.page(url).contains("<h1>Find your password</h1>"));
    }

    @Test
    public void accountSafetyFromTheSettingsShowsTheLoggedInUser() throws Exception {
        TutuMainActivity main = TestApp.main().get();
        TutuSettingActivity settings = Accounts.settings(main).get();
        // Logged out, the item asks for a login first.
        TestApp.click(settings, R.id.tutu_setting_item_safe_account);
        // The first click opens the login screen because nobody is logged in; after logging in,
        // the same item opens the page.
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        TestApp.click(settings, R.id.tutu_setting_item_safe_account);
        String html = TestApp.page(loaded(settings));
        // The server builds the page from the logged-in account, so the name and e-mail show which
        // user the request carried.
        assertTrue(html, html.contains("<h1>Account safety</h1><p>Demo User</p><p>E-mail: demo@example.com</p>"));
    }
}
