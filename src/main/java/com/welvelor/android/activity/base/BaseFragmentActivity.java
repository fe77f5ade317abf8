package com.welvelor.android.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.ActivityUtils;
import com.welvelor.android.utils.AppUtils;

import java.util.List;

/**
 * Base of the activities that host BaseFragments in one container (getReplaceFragmentID()).
 * Fragment tags and back-stack names are the fragments' getFragmentTag().
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected FragmentManager supportFragmentManager;

    protected abstract int getLayoutID();

    protected void initConfigure(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * The id of the container the fragment helpers below work in.
     */
    protected int getReplaceFragmentID() {
        return 0;
    }

    /**
     * Status bar colour applied in onCreate; 0 keeps the theme's colour.
     */
    protected int getStatusBarColorRes() {
        return android.R.color.white;
    }

    /**
     * Dark status bar icons for the light status bar set by default.
     */
    protected void setMIUIStatusBarLightMode() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.getLocaleContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.register(getApplication());
        supportFragmentManager = getSupportFragmentManager();
        setContentView(getLayoutID());
        if (getStatusBarColorRes() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        }
        setMIUIStatusBarLightMode();
        initConfigure(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * The topmost fragment shown in the container, or null when there is none.
     */
    public BaseFragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && (getReplaceFragmentID() == 0 || f.getId() == getReplaceFragmentID())) {
                return (BaseFragment) f;
            }
        }
        return null;
    }

    public void replaceFragment(BaseFragment fragment, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        replaceFragment(fragment, null, addToBackStack, enter, exit, popEnter, popExit);
    }

    public void replaceFragment(BaseFragment fragment, Bundle args, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        if (fragment == null) return;
        if (args != null) fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        ft.replace(getReplaceFragmentID(), fragment, fragment.getFragmentTag());
        if (addToBackStack) ft.addToBackStack(fragment.getFragmentTag());
        ft.commitAllowingStateLoss();
    }

    public void removeFragment(BaseFragment fragment, int enter, int exit, int popEnter, int popExit) {
        if (fragment == null || !fragment.isAdded()) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides current (may be null) and shows target, adding it to the container first if needed.
     * Pending transactions are run at once, so isAdded() and getVisibleFragment() see the change.
     */
    public void showAddFragment(BaseFragment current, BaseFragment target, boolean addToBackStack,
                                int enter, int exit, int popEnter, int popExit) {
        if (target == null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        if (current != null && current != target && current.isAdded()) ft.hide(current);
        if (target.isAdded()) ft.show(target);
        else ft.add(getReplaceFragmentID(), target, target.getFragmentTag());
        if (addToBackStack) ft.addToBackStack(target.getFragmentTag());
        ft.commitAllowingStateLoss();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // called from inside a running transaction: it is applied right after
        }
    }

    public void setKeyBroadHid(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Back pops the fragment back stack first; the activity finishes once it is empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate();
            return;
        }
        super.onBackPressed();
    }
}
