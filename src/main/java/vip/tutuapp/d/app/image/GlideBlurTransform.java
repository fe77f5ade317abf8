/*
 * Glide bitmap transformation that center-crops the image to the requested size through CenterCrop
 * and then blurs the cropped bitmap with TutuFastBlur at the configured radius, 25 by default.
 */
package vip.tutuapp.d.app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import vip.tutuapp.d.app.core.TutuFastBlur;

public class GlideBlurTransform extends CenterCrop {

    private static final int DEFAULT_RADIUS = 25;
    private static final String ID = "vip.tutuapp.d.app.image.GlideBlurTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private int radius = DEFAULT_RADIUS;

    public GlideBlurTransform() {
        this.radius = DEFAULT_RADIUS;
    }

    public GlideBlurTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropBitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return getBlurBitmap(cropBitmap);
    }

    private Bitmap getBlurBitmap(Bitmap toTransform) {
        // A null crop result is passed through as null instead of being blurred.
        if (toTransform == null) {
            return null;
        }
        return TutuFastBlur.blurBitmap(toTransform, radius);
    }

    /**
     * Radius takes part in equality, the hash and the disk cache key, so Glide caches results of
     * different radii separately.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransform && ((GlideBlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the radius as 4 big-endian bytes after the class ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

}
