// Stand-in for anet.channel.util.Utils from the Umeng push SDK (only getAppContext is used).
package anet.channel.util;

import android.content.Context;

public class Utils {

    /** The running Application, or null when none can be found. */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
