package com.welvelor.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout the screens use (a plain PtrFrameLayout with its progress header).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
