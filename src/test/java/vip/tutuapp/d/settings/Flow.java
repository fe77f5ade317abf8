package vip.tutuapp.d.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.market.activity.TutuMainActivity;

/** Steps the settings tests share: the main screen, its drawer, a logged-in user, services and the app's exits. */
final class Flow {

    private Flow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen after the first run (welcome pager already seen). */
    static Activity main() {
        TestApp.backend();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app(), "show_welcome", 0);
        Activity main = TestApp.launch(TutuMainActivity.class, new Intent());
        TestApp.settle(300);
        shadowOf(app()).clearNextStartedActivities();
        while (shadowOf(app()).getNextStartedService() != null) ;
        return main;
    }

    static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nvMain)).getMenu().performIdentifierAction(item, 0);
    }

    /** Logs demo in as the login screen does: the server's answer stored as the selected account. */
    static void login() {
        TestApp.backend();
        JSONObject[] answer = new JSONObject[1];
        TutuNetApi.getTutuNetApi().sendTutuLogin("demo", "demo123", null, new NetListener() {
            @Override
            public void onResponse(int code, JSONObject result, String fail) {
                answer[0] = result;
            }
        });
        TestApp.waitFor(() -> answer[0] != null, 10000);
        TutuAccountInfo info = new TutuAccountInfo();
        info.formatAccount(answer[0]);
        TutuUserManager.getTutuUserManager().addAccount(info, true);
    }

    /** Runs the last started service of this type as the system would. */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
            assertNotNull(type + " not started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        T service = Robolectric.buildService(type, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    static View dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Does the action, which ends the app's process (System.exit); returns whether it tried to. */
    static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
