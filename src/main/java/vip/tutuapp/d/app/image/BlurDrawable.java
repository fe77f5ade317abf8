/*
 * Paints a blurred copy of a view as a drawable. On each draw it renders the view into a
 * downsampled bitmap, blurs that bitmap with RenderScript's ScriptIntrinsicBlur, scales it back up
 * onto the target canvas, then paints the overlay color on top. prepare builds the bitmaps, canvas
 * and allocations, and rebuilds them only when the view size or downsample factor changes. Below
 * API 17, or after setEnabled(false), draw falls back to ColorDrawable and fills with the overlay
 * color alone; onDestroy frees the RenderScript objects.
 */
package vip.tutuapp.d.app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

public class BlurDrawable extends ColorDrawable {

    /**
     * Source view drawn into the small bitmap on every frame; its position also places the blurred
     * result.
     */
    private View mBlurredBgView;
    private Bitmap mBitmapToBlur, mBlurredBitmap;
    private Canvas mBlurringCanvas;
    private RenderScript mRenderScript;
    private ScriptIntrinsicBlur mBlurScript;
    private Allocation mBlurInput, mBlurOutput;
    private int mBlurredViewWidth, mBlurredViewHeight;
    private int mDownsampleFactor;
    private int mOverlayColor;
    /**
     * Set when the factor changes so the next prepare rebuilds the buffers even if the view size
     * is unchanged.
     */
    private boolean mDownsampleFactorChanged;
    private boolean enabled;
    private float offsetX, offsetY;

    public BlurDrawable(View blurredBgView) {
        mBlurredBgView = blurredBgView;
        if (android.os.Build.VERSION.SDK_INT < 17) {
            enabled = false;
        } else {
            enabled = true;
            // enabled is already true here, and initializeRenderScript depends on that because its
            // setters return early while disabled.
            initializeRenderScript(blurredBgView.getContext());
        }
    }

    public BlurDrawable(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public BlurDrawable(Window window) {
        this(window.getDecorView());
    }

    public void setBlurRadius(int radius) {
        if (!enabled) return;
        mBlurScript.setRadius(radius);
    }

    public void setDownsampleFactor(int factor) {
        // Checked before the enabled test, so a factor of zero or less throws even when blurring
        // is off; zero would otherwise divide by zero in prepare.
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        if (!enabled) return;

        if (mDownsampleFactor != factor) {
            mDownsampleFactor = factor;
            mDownsampleFactorChanged = true;
        }
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        setColor(color);
    }


    private void initializeRenderScript(Context context) {
        mRenderScript = RenderScript.create(context);
        mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
        setBlurRadius(12);
        // The factor starts at 0, so this always marks it changed and the first prepare builds the
        // buffers.
        setDownsampleFactor(8);
    }


    protected boolean prepare() {
        final int width = mBlurredBgView.getWidth();
        final int height = mBlurredBgView.getHeight();

        // Rebuilds on the first call, after a factor change or after the view resizes; otherwise
        // the existing buffers are reused.
        if (mBlurringCanvas == null || mDownsampleFactorChanged
                || mBlurredViewWidth != width || mBlurredViewHeight != height) {
            mDownsampleFactorChanged = false;

            mBlurredViewWidth = width;
            mBlurredViewHeight = height;

            // Example: a 1080x1920 view with factor 8 gives 135x240, which the rounding below
            // turns into 136x244; a zero-sized view still gets 4x4.
            int scaledWidth = width / mDownsampleFactor;
            int scaledHeight = height / mDownsampleFactor;

            // Round each side down to a multiple of 4, then add 4.
            scaledWidth = scaledWidth - scaledWidth % 4 + 4;
            scaledHeight = scaledHeight - scaledHeight % 4 + 4;

            if (mBlurredBitmap == null
                    || mBlurredBitmap.getWidth() != scaledWidth
                    || mBlurredBitmap.getHeight() != scaledHeight) {
                mBitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBitmapToBlur == null) {
                    return false;
                }

                mBlurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBlurredBitmap == null) {
                    return false;
                }
            }

            // The canvas and allocations are rebuilt on every pass even when the bitmaps are kept;
            // scaling by 1/factor makes the full-size view draw into the small bitmap.
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mBlurringCanvas.scale(1f / mDownsampleFactor, 1f / mDownsampleFactor);

            mBlurInput = Allocation.createFromBitmap(
                    mRenderScript, mBitmapToBlur,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            mBlurOutput = Allocation.createTyped(mRenderScript, mBlurInput.getType());
        }

        return true;
    }


    protected void blur(Bitmap input, Bitmap output) {
        if (!enabled) return;
        mBlurInput.copyFrom(input);
        mBlurScript.setInput(mBlurInput);
        mBlurScript.forEach(mBlurOutput);
        mBlurOutput.copyTo(output);
    }


    public void setEnabled(boolean enabled) {
        // Below API 17 the request is forced to false because no RenderScript objects were created
        // to blur with.
        if (android.os.Build.VERSION.SDK_INT < 17) enabled = false;
        this.enabled = enabled;
    }


    public void onDestroy() {
        // This also releases the RenderScript objects after setEnabled(false).
        if (mBlurInput != null) {
            mBlurInput.destroy();
        }
        if (mBlurOutput != null) {
            mBlurOutput.destroy();
        }
        if (mBlurScript != null) {
            mBlurScript.destroy();
        }
        if (mRenderScript != null) {
            mRenderScript.destroy();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!enabled) {
            super.draw(canvas);
        } else {
            drawBlur(canvas);
        }
    }


    private void drawBlur(Canvas canvas) {
        if (prepare()) {
            if (mBlurredBgView.getBackground() != null
                    && mBlurredBgView.getBackground() instanceof ColorDrawable) {
                // Clearing to the background color or to transparent removes the previous frame
                // before the view is redrawn.
                mBitmapToBlur.eraseColor(((ColorDrawable) mBlurredBgView.getBackground()).getColor());
            } else {
                mBitmapToBlur.eraseColor(0);
            }
            mBlurredBgView.draw(mBlurringCanvas);
            blur(mBitmapToBlur, mBlurredBitmap);

            canvas.save();
            // Places the blurred bitmap at the view's position, shifted back by the offset from
            // setDrawOffset.
            canvas.translate(mBlurredBgView.getX() - offsetX, mBlurredBgView.getY() - offsetY);
            // Scales slightly more than the factor on each axis; with factor 8 a 136-pixel-wide
            // bitmap is drawn 1156 pixels wide and a 244-pixel-tall one about 2025 pixels tall.
            canvas.scale(mDownsampleFactor + 0.5f, mDownsampleFactor + 0.3f);
            canvas.drawBitmap(mBlurredBitmap, 0, 0, null);
            canvas.restore();
        }
        // Drawn even when prepare fails, so the overlay color still shows.
        canvas.drawColor(mOverlayColor);
    }

    /**
     * Sets the offset subtracted from the blurred view's position when drawing.
     *
     * @param x x-offset
     * @param y y-offset
     */
    public void setDrawOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

}
