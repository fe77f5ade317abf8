package vip.tutuapp.d.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSafeAccountActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;
import vip.tutuapp.d.market.activity.TutuSpecialCommentActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

/** The passport pages: the address each screen hands its web view, and the page the server gives for it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void forgetAccounts() {
        Accounts.clear();
    }

    private static String loaded(Activity activity) {
        Accounts.idle(300);
        String url = shadowOf((WebView) activity.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestApp.backend().base + "/index.php?r=mobile/"));
        return url;
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void forgottenPasswordFromTheLoginScreen() throws Exception {
        Accounts.main().get().findViewById(R.id.tvMainHeaderTitle).performClick();
        Activity login = TestApp.launchNext();
        Accounts.click(login, R.id.tutu_user_forget_password);
        String url = loaded(login);
        assertTrue(url, url.contains("r=mobile/password/forgetPassword&") && url.endsWith("&system=Android"));
        assertTrue(page(url).contains("<h1>Find your password</h1>"));
    }

    @Test
    public void accountSafetyFromTheSettingsShowsTheLoggedInUser() throws Exception {
        TutuMainActivity main = Accounts.main().get();
        TutuSettingActivity settings = Accounts.settings(main).get();
        // Logged out, the item asks for a login first.
        Accounts.click(settings, R.id.tutu_setting_item_safe_account);
        Accounts.logIn(Accounts.next(TutuUserActivity.class).get(), "demo", "demo123");
        Accounts.click(settings, R.id.tutu_setting_item_safe_account);
        String html = page(loaded(settings));
        assertTrue(html, html.contains("<h1>Account safety</h1><p>Demo User</p><p>E-mail: demo@example.com</p>"));
    }

    @Test
    public void commentingWithNothingBoundLeadsToTheSafetyPage() throws Exception {
        TutuMainActivity main = Accounts.main().get();
        Accounts.logIn(main, "alice", "alice123");
        TutuSpecialCommentActivity.startTutuSpecialCommentActivity(main, "201");
        Activity comments = TestApp.launchNext();
        Accounts.click(comments, R.id.tutu_special_comment_write_button);
        assertTrue(TestApp.waitFor(() -> Accounts.asked("checkIfBindEmailOrPhone") > 0, 5000));
        Accounts.idle(300);
        Accounts.clickInDialog(R.id.tutu_account_safe_dialog_nav_sure);
        Activity safety = Accounts.next(TutuSafeAccountActivity.class).get();
        String html = page(loaded(safety));
        assertTrue(html, html.contains("<p>Alice</p><p>E-mail: </p><p>Phone: </p>"));
        assertFalse(html.contains("Demo"));
    }
}
