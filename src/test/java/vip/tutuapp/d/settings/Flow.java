package vip.tutuapp.d.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.security.Permission;

import vip.tutuapp.d.TestApp;

/** Steps the settings tests share: services and the app's exits. */
final class Flow {

    private Flow() {
    }

    /** Runs the last started service of this type as the system would. */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(TestApp.app()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) intent = next;
        }
        assertNotNull(type + " not started", intent);
        T service = Robolectric.buildService(type, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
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
