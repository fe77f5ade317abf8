/*
 * A LinearLayout that paints a blurred grey rectangle behind its children as a shadow. The
 * rectangle is inset on every side by shadowRadius, the sum of two dimension resources, and the
 * OUTER blur spreads outward from its edges into that inset.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import vip.tutuapp.d.R;

/**
 * 实现自定义阴影
 */
public class ShadowLinearLayout extends LinearLayout {
    private Paint mPaint;
    private float shadowRadius = 0;
    private BlurMaskFilter mBlurMaskFilter;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.tutu_special_item_margin) + getResources().getDimensionPixelSize(R.dimen.tutu_special_item_paddingTop);
        // LinearLayout skips onDraw by default; clearing willNotDraw enables it. The software
        // layer is needed because BlurMaskFilter is not applied under hardware acceleration.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        mPaint = new Paint();
        mPaint.setColor(0x55444444);
        mPaint.setAntiAlias(true);
        mBlurMaskFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        mPaint.setMaskFilter(mBlurMaskFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // onDraw runs before the children are drawn, so the shadow stays behind them. With width
        // 300 and radius 20, the rectangle spans x 20 to 280.
        canvas.drawRect(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius, mPaint);
    }
}
