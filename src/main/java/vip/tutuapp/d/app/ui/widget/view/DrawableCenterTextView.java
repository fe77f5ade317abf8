/*
 * TextView that centres its start drawable and its text together as one block: gravity is forced
 * to the left edge, and before normal drawing the canvas is shifted right by half the spare width.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/*
 * 带drawableStart的完全居中的TextView,不是drawableLeft
 */


public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(@NonNull Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Left gravity makes the text begin at the left edge, so the translation in onDraw alone
        // decides the centering.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawables[] = getCompoundDrawablesRelative();
        if (drawables != null) {
            // Index 0 of the relative drawables is the start drawable; without one the text draws
            // unshifted.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                TextPaint paint = getPaint();
                String str = getText().toString();
                float textWidth = paint.measureText(str);
                int drawcablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawcablePadding;
                // Block width is text width plus drawable width plus padding. With width 300, text
                // 100, drawable 40 and padding 10, the block is 150 and the shift is (300 - 150) /
                // 2 - 10 = 65. Clamping at 0 keeps wide content from moving left. The text is
                // measured as one string, so the centering fits single-line text.
                canvas.translate(Math.max(0f, (getWidth() - bodyWidth) / 2 - 10), 0);
            }
        }
        super.onDraw(canvas);
    }
}
