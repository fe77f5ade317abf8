package com.welvelor.android.activity.base;

import java.util.List;

/**
 * Marks the app-wide model that loads the installed apps and tells its Callbacks about them.
 */
public interface ApplicationModel {

    interface Callbacks<T> {
        void onBindApps(int type, List<T> apps);

        void onAddApp(T app);

        void removeApp(String packageName);
    }
}
