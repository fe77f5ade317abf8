package com.welvelor.android.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: initConfigure runs in onCreate (non-view setup), the root view is
 * inflated from getLayoutID(), and initView runs once it exists.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    public abstract int getLayoutID();

    protected void initConfigure(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Transaction and back-stack tag; by default the simple class name.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * Scrolls the fragment's list back to the top; nothing by default.
     */
    public void scrollTop() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfigure(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutID(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setKeyBroadHid(IBinder windowToken) {
        Context context = getContext();
        if (context == null || windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
