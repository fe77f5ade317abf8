/*
 * Drives the three registration pages (e-mail, user name, mobile) reached from the login screen.
 * emailPage returns the login activity itself, and every page id is looked up on it, because the
 * pages switch within that one activity. The backend records each verification code it sends, and
 * AccountApi.sentCode reads it back so the test can type it in. The checks cover local input rules
 * (address format, matching passwords), server refusals shown as toasts, the 60-second countdown
 * on the code button, and who is logged in once registration succeeds.
 */
package vip.tutuapp.d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.AccountApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void forgetAccounts() {
        // Registration logs the new user in, so logging out here keeps that account from carrying
        // into the next test.
        TestApp.logOut();
    }

    /** The e-mail registration page, reached from the login screen's "Register". */
    private static Activity emailPage() {
        TestApp.main().get().findViewById(R.id.tvMainHeaderTitle).performClick();
        Activity login = TestApp.launchNext();
        // The register link opens the e-mail page inside the same login activity, which is why
        // that activity is returned.
        TestApp.click(login, R.id.tutu_login_register_user);
        return login;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void registerByEmailWithTheCodeSentThere() {
        Activity page = emailPage();
        Accounts.type(page, R.id.tutu_email_register_input_address, "carol@");
        // An address without a domain keeps the code button from taking clicks.
        assertFalse(page.findViewById(R.id.tutu_email_register_get_verification_code).isClickable());
        Accounts.type(page, R.id.tutu_email_register_input_address, "carol@example.com");
        TestApp.click(page, R.id.tutu_email_register_get_verification_code);
        // Once the code is sent, the button counts down from "60 S" and takes no clicks meanwhile.
        assertTrue(TestApp.waitFor(() -> text(page, R.id.tutu_email_register_get_verification_code).equals("60 S"), 5000));
        assertFalse(page.findViewById(R.id.tutu_email_register_get_verification_code).isClickable());
        // A minute later a new code may be asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(page.getString(R.string.get_verification_code), text(page, R.id.tutu_email_register_get_verification_code));
        assertTrue(page.findViewById(R.id.tutu_email_register_get_verification_code).isClickable());

        Accounts.type(page, R.id.tutu_email_register_input_password, "carol123");
        Accounts.type(page, R.id.tutu_email_register_input_verification_code, "x1");
        TestApp.click(page, R.id.tutu_email_register_button);
        // A wrong code is refused by the server, and the page stays open.
        assertEquals("Wrong verification code", TestApp.toast());

        // The code the backend stored for this address is the only one it accepts.
        Accounts.type(page, R.id.tutu_email_register_input_verification_code, AccountApi.sentCode("carol@example.com"));
        TestApp.click(page, R.id.tutu_email_register_button);
        assertEquals(page.getString(R.string.register_success), TestApp.toast());
        // A successful registration finishes the page and leaves the new e-mail account logged in.
        assertTrue(page.isFinishing());
        assertEquals("carol@example.com", TutuUserManager.getTutuUserManager().getUserName());
    }

    @Test
    public void registerByPhoneFromTheOtherPages() {
        Activity page = emailPage();
        // From the e-mail page the user-name page is opened, and from there the mobile page.
        TestApp.click(page, R.id.tutu_email_register_other_username);
        TestApp.click(page, R.id.tutu_username_register_other_mobile);
        // The area code is filled in after the page opens, so it is polled for instead of read at
        // once.
        assertTrue(TestApp.waitFor(() -> text(page, R.id.tutu_mobile_register_area_code).equals("+1"), 5000));

        // A number already registered gets no code.
        Accounts.type(page, R.id.tutu_mobile_register_input_mobile, "5550103");
        TestApp.click(page, R.id.tutu_mobile_register_get_verification_code);
        // The server refuses the code for a number it already has, and says so in a toast.
        assertEquals("This account is already registered", TestApp.toast());

        Accounts.type(page, R.id.tutu_mobile_register_input_mobile, "5550177");
        TestApp.click(page, R.id.tutu_mobile_register_get_verification_code);
        // The backend keys sent codes by area code, a space, then the number, as in "+1 5550177".
        assertTrue(TestApp.waitFor(() -> AccountApi.sentCode("+1 5550177") != null, 5000));
        Accounts.type(page, R.id.tutu_mobile_register_input_verification_code, AccountApi.sentCode("+1 5550177"));
        Accounts.type(page, R.id.tutu_mobile_register_input_password, "dave1234");
        TestApp.click(page, R.id.tutu_mobile_register_button);
        assertEquals(page.getString(R.string.register_success), TestApp.toast());
        TutuAccountInfo account = TutuUserManager.getTutuUserManager().getSelectedAccount();
        // The stored phone number holds only the local number, without the "+1" area code.
        assertEquals("5550177", account.getPhoneNumber());
    }

    @Test
    public void registerByUserName() {
        Activity page = emailPage();
        TestApp.click(page, R.id.tutu_email_register_other_username);
        // Read before the attempt so the next checks can prove the mismatch never reached the
        // server.
        int asked = TestApp.asked("userNameRegister");
        Accounts.type(page, R.id.tutu_username_register_input_username, "erin");
        Accounts.type(page, R.id.tutu_username_register_input_password, "erin1234");
        Accounts.type(page, R.id.tutu_username_register_input_password_again, "erin1235");
        TestApp.click(page, R.id.tutu_username_register_button);
        assertEquals(page.getString(R.string.edt_password_difference_error), TestApp.toast());
        // An unchanged count means the password mismatch was caught on the device and sent no
        // request.
        assertEquals(asked, TestApp.asked("userNameRegister"));

        Accounts.type(page, R.id.tutu_username_register_input_password_again, "erin1234");
        TestApp.click(page, R.id.tutu_username_register_button);
        assertEquals(page.getString(R.string.register_success), TestApp.toast());
        assertEquals("erin", TutuUserManager.getTutuUserManager().getUserName());
    }
}
