// Stand-in for the AP ad SDK's resource lookup by name.
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the context's own package; unknown names give 0.
 */
public class IdentifierGetter {

    public static int getLayoutIdentifier(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getIDIdentifier(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return get(context, name, "drawable");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
