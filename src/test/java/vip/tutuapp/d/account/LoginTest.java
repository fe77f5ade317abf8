/*
 * Drives the app's login and account switching through Robolectric-built activities, with TestApp
 * supplying the screens, clicks, toasts and backend request counts. The first test logs in from
 * the drawer header, checks the header through a pause and resume, and then reads the same account
 * from TutuUserRemoteService over a raw binder transaction. The second adds a second account from
 * the settings screen, switches back, and logs out. Each test ends with an @After logout, because
 * the logged-in account is read through TutuUserManager's static accessor and would otherwise
 * still be there when the next test starts.
 */
package vip.tutuapp.d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuSettingActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.sevrec.TutuUserRemoteService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void forgetAccounts() {
        // Runs after every test, passed or failed, so each test starts logged out whatever the
        // previous one left behind.
        TestApp.logOut();
    }

    @Test
    public void logInFromTheDrawerHeaderThenTheHeaderShowsTheUser() throws Exception {
        ActivityController<TutuMainActivity> controller = TestApp.main();
        TutuMainActivity main = controller.get();
        TextView header = main.findViewById(R.id.tvMainHeaderTitle);
        // Before any login the header shows the "not logged in" string, so clicking it opens the
        // login screen.
        assertEquals(main.getString(R.string.tutu_non_login), header.getText().toString());
        header.performClick();
        Activity login = TestApp.launchNext();
        assertTrue(login instanceof TutuUserActivity);

        // An empty password keeps the button from taking clicks; a wrong one shows the server's message.
        Accounts.type(login, R.id.tutu_login_edit_user_name, "demo");
        // With a user name typed but no password, the login button takes no clicks, so no request
        // can be sent.
        assertFalse(login.findViewById(R.id.tutu_user_login_button).isClickable());
        Accounts.type(login, R.id.tutu_login_edit_password, "nope");
        TestApp.click(login, R.id.tutu_user_login_button);
        assertEquals("Wrong password", TestApp.toast());
        // A refused password leaves the login screen open for another try.
        assertFalse(login.isFinishing());

        // The right password logs in, and the manager's uid then comes from the server's answer
        // for "demo".
        TestApp.logIn(login, "demo", "demo123");
        assertEquals("u9001", TutuUserManager.getTutuUserManager().getTutuUid());
        // Pausing and resuming the main activity runs its resume path, which the test relies on to
        // redraw the header; waitFor then polls for up to 5000 ms, since the name may arrive after
        // the call returns.
        controller.pause().resume();
        assertTrue(TestApp.waitFor(() -> header.getText().toString().equals("Demo User"), 5000));

        // Another app bound to the account service reads the same account through the binder.
        IBinder binder = Robolectric.buildService(TutuUserRemoteService.class).create().get().onBind(null);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The generated AIDL stub checks this token against its interface descriptor before it
        // acts, so the string must match exactly.
        data.writeInterfaceToken("vip.tutuapp.d.app.user.bean.ITutuUserInterface");
        binder.transact(1, data, reply, 0);
        // The service wrote the reply from position 0 onward, so reading has to start there again.
        reply.setDataPosition(0);
        // Throws here if the service wrote an exception into the reply, instead of the test
        // reading garbage after it.
        reply.readException();
        // In AIDL replies a 1 before a parcelable means a value follows; a 0 would mean null and
        // no account.
        assertEquals(1, reply.readInt());
        TutuAccountInfo shared = TutuAccountInfo.CREATOR.createFromParcel(reply);
        assertEquals("tok-9001", shared.getAccessToken());
        assertEquals("demo", shared.getUserName());
    }

    /** Each stored account's row, top first: its name, and "*" when it is the logged-in one. */
    private static String rows(TutuSettingActivity settings) {
        LinearLayout layout = settings.findViewById(R.id.tutu_switch_account_user_layout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            // Each row holds a name view and a selection mark, and only the mark's visibility
            // tells which account is active.
            out.append(((TextView) row.findViewById(R.id.tutu_setting_switch_account_user_name)).getText())
                    .append(row.findViewById(R.id.tutu_setting_switch_account_select).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        // For two rows, alice marked and demo not, the builder holds "alice* demo " and trim gives
        // "alice* demo".
        return out.toString().trim();
    }

    @Test
    public void addASecondAccountSwitchBackThenLogOut() {
        TutuMainActivity main = TestApp.main().get();
        TestApp.logInFromHeader(main, "demo", "demo123");
        ActivityController<TutuSettingActivity> controller = Accounts.settings(main);
        TutuSettingActivity settings = controller.get();
        TestApp.click(settings, R.id.tutu_setting_item_switch_account);
        // With one stored account, that account's row is the marked one.
        assertEquals("demo*", rows(settings));

        TestApp.click(settings, R.id.tutu_switch_add_account);
        TestApp.logIn(TestApp.launchNext(), "alice", "alice123");
        controller.pause().resume();
        // The newly logged-in account goes to the top, marked, and demo moves down to index 1.
        assertEquals("alice* demo", rows(settings));

        // Tapping the other row logs that account back in with its stored token, through the server.
        int switched = TestApp.asked("multipleLogin");
        LinearLayout layout = settings.findViewById(R.id.tutu_switch_account_user_layout);
        // Child 1 is demo's row, because alice was put on top.
        layout.getChildAt(1).performClick();
        assertTrue(TestApp.waitFor(() -> rows(settings).equals("demo* alice"), 5000));
        assertEquals(switched + 1, TestApp.asked("multipleLogin"));
        assertEquals("u9001", TutuUserManager.getTutuUserManager().getTutuUid());

        int loggedOut = TestApp.asked("tutuLogOut");
        TestApp.click(settings, R.id.tutu_switch_exit_account);
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_sure);
        // Logging out removes the active account's row; alice is left, and no row is marked.
        assertTrue(TestApp.waitFor(() -> rows(settings).equals("alice"), 5000));
        assertEquals(loggedOut + 1, TestApp.asked("tutuLogOut"));
        assertFalse(TutuUserManager.getTutuUserManager().isUserLogin());

        // With nobody logged in there is nothing to log out of.
        TestApp.click(settings, R.id.tutu_switch_exit_account);
        // The exit item checks for a logged-in user before it shows a dialog, and here answers
        // with a toast.
        assertEquals(settings.getString(R.string.exit_account_not_exists), TestApp.toast());
    }
}
