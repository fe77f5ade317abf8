/*
 * An image view that clears its drawable whenever it is detached from the window, so a detached
 * view keeps no image; the caller must set the image again after reattaching.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RecycleImageView extends AppCompatImageView {


    public RecycleImageView(Context context) {
        this(context, null);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageDrawable(null);
    }
}
