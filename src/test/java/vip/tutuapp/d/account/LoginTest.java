package vip.tutuapp.d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.TextView;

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
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.sevrec.TutuUserRemoteService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logInFromTheDrawerHeaderThenTheHeaderShowsTheUser() throws Exception {
        ActivityController<TutuMainActivity> controller = Accounts.main();
        TutuMainActivity main = controller.get();
        TextView header = main.findViewById(R.id.tvMainHeaderTitle);
        assertEquals(main.getString(R.string.tutu_non_login), header.getText().toString());
        header.performClick();
        Activity login = TestApp.launchNext();
        assertTrue(login instanceof TutuUserActivity);

        // An empty password keeps the button from taking clicks; a wrong one shows the server's message.
        Accounts.type(login, R.id.tutu_login_edit_user_name, "demo");
        assertFalse(login.findViewById(R.id.tutu_user_login_button).isClickable());
        Accounts.type(login, R.id.tutu_login_edit_password, "nope");
        Accounts.click(login, R.id.tutu_user_login_button);
        assertEquals("Wrong password", Accounts.toast());
        assertFalse(login.isFinishing());

        Accounts.logIn(login, "demo", "demo123");
        assertEquals("u9001", TutuUserManager.getTutuUserManager().getTutuUid());
        controller.pause().resume();
        assertTrue(TestApp.waitFor(() -> header.getText().toString().equals("Demo User"), 5000));

        // Another app bound to the account service reads the same account through the binder.
        IBinder binder = Robolectric.buildService(TutuUserRemoteService.class).create().get().onBind(null);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("vip.tutuapp.d.app.user.bean.ITutuUserInterface");
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
        TutuAccountInfo shared = TutuAccountInfo.CREATOR.createFromParcel(reply);
        assertEquals("tok-9001", shared.getAccessToken());
        assertEquals("demo", shared.getUserName());
    }
}
