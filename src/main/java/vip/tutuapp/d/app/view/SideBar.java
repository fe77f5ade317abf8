/*
 * Splits its height into equal cells, one for each entry of LETTERS, and draws each letter centred
 * in its cell, with the chosen one in the app's main colour. onTouchEvent maps the touch y to a
 * cell index. While the finger is down, it reports each newly entered letter once and updates the
 * hint view. On lift or cancel, it clears the choice and hides the hint.
 */
package vip.tutuapp.d.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vip.tutuapp.d.R;

/**
 * Vertical A-Z (and "#") index beside a sorted list. Touching or sliding over a letter reports it
 * to the listener and shows it large in the hint view while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = 0xff888888;
    private final int selectedColor;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private TextView hintView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = ContextCompat.getColor(context, R.color.tutu_app_main_color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The view that shows the touched letter; it is hidden again when the finger lifts.
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifts the text by the midpoint of ascent and descent, so each letter is vertically
        // centred in its cell rather than hanging from the cell's top.
        float baseline = cellHeight / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? selectedColor : normalColor);
            canvas.drawText(LETTERS[i], x, cellHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A height of 540 gives 27 cells of 20, so y = 45 maps to 2, the letter C. A y at or below
        // the bottom edge gives 27 or more, and a y a full cell or more above the view gives a
        // negative index; the range check below ignores both.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                // Comparing with choose reports a letter only when the finger enters a new cell,
                // not on every move within the same cell.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                return true;
        }
    }
}
