// Stand-in for the AdTiming SDK's shell-config helper: no ad service, so there is no config.
package com.aiming.mdt.sdk.shell;

import android.content.Context;

import com.pelderix.ads.ShellConfig;

public class AdConfigHelper {

    /** Null: no ad configuration was ever fetched. */
    public static ShellConfig getShellConfig(Context context) {
        return null;
    }
}
