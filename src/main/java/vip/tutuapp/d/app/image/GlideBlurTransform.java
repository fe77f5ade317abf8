package vip.tutuapp.d.app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import vip.tutuapp.d.app.core.TutuFastBlur;

/**
 * Center-crops to the requested size, then blurs with the given radius (25 by default).
 */
public class GlideBlurTransform extends CenterCrop {

    private static final int DEFAULT_RADIUS = 25;
    private int radius = DEFAULT_RADIUS;

    public GlideBlurTransform() {
        this.radius = DEFAULT_RADIUS;
    }

    public GlideBlurTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the blur runs on the output-sized bitmap, not the source.
        Bitmap cropBitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return getBlurBitmap(cropBitmap);
    }

    private Bitmap getBlurBitmap(Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        return TutuFastBlur.blurBitmap(toTransform, radius);
    }

}
