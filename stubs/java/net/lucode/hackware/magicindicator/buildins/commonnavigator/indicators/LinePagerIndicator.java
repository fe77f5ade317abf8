// Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title that follows paging.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the title, less xOffset at each end. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content, less xOffset at each end. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has a fixed width (10dp), centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    /**
     * Fixed at 3dp and 10dp here, where the library lets callers set them with setLineHeight and
     * setLineWidth.
     */
    private final float lineHeight;
    private final float lineWidth;
    private List<Integer> colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds;
    private List<Rect> contentBounds;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    /** Distance of the line from the bottom edge. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /** One colour per title, repeated when there are fewer colours than titles. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds == null || titleBounds.isEmpty()) {
            return;
        }
        int last = titleBounds.size() - 1;
        int current = Math.max(0, Math.min(position, last));
        int next = Math.min(current + 1, last);
        // Moves both ends linearly with the offset, where the library runs them through its start
        // and end interpolators.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        // Takes the current title's colour without blending toward the next one's during a scroll,
        // unlike the library, which blends the two by the offset.
        paint.setColor(colors == null || colors.isEmpty() ? Color.BLACK : colors.get(current % colors.size()));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float left(int i) {
        Rect title = titleBounds.get(i);
        if (mode == MODE_EXACTLY) {
            return title.left + (title.width() - lineWidth) / 2;
        }
        return (mode == MODE_WRAP_CONTENT ? contentBounds.get(i).left : title.left) + xOffset;
    }

    private float right(int i) {
        Rect title = titleBounds.get(i);
        if (mode == MODE_EXACTLY) {
            return title.left + (title.width() + lineWidth) / 2;
        }
        return (mode == MODE_WRAP_CONTENT ? contentBounds.get(i).right : title.right) - xOffset;
    }
}
