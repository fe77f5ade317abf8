// Stand-in for melnykov's FloatingActionButton: a round ImageButton that hides while a list scrolls down.
package com.melnykov.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Without an android:background it is a circle in the theme's colorAccent. Hiding slides it below
 * its bottom edge; its visibility is left to the app.
 */
public class FloatingActionButton extends ImageButton {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final int scrollThreshold;
    private boolean shown = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            TypedValue accent = new TypedValue();
            boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
            circle.setColor(found ? accent.data : Color.GRAY);
            setBackground(circle);
        }
    }

    /** Scrolling down hides the button, scrolling up shows it again. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (Math.abs(dy) > scrollThreshold) {
                    toggle(dy < 0);
                }
            }
        });
    }

    private void toggle(boolean show) {
        if (shown == show) {
            return;
        }
        shown = show;
        int marginBottom = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        animate().setDuration(200).translationY(show ? 0 : getHeight() + marginBottom);
    }
}
