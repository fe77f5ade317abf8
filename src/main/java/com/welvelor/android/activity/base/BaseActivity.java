package com.welvelor.android.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelor.android.utils.ActivityUtils;
import com.welvelor.android.utils.AppUtils;

/**
 * Base of the app's plain activities: onCreate sets the content view from getLayoutID(), then
 * runs initConfigure (non-view setup) and initView (view setup), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutID();

    /**
     * Setup that does not touch views (event bus, presenters, analytics).
     */
    public void initConfigure(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the language picked in the settings.
        super.attachBaseContext(AppUtils.getLocaleContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.register(getApplication());
        setContentView(getLayoutID());
        initConfigure(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * Hides the soft keyboard shown for the window that owns the token.
     */
    public void setKeyBroadHid(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
