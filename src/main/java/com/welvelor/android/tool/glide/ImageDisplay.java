/*
 * Builds every image request through load. load skips views whose activity is finishing or
 * destroyed, sets Glide up once with a size-capped disk cache, adds the token header to http URLs
 * and applies the placeholder. The public display methods then add a crop, rounding, rotation or
 * given transformation and start the request into the view. When load returns null the view is
 * left as it is. The singleton keeps no per-request state.
 */
package com.welvelor.android.tool.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;

import java.io.File;

/**
 * Loads images into ImageViews with Glide. Network images carry the stored "token" as the "abc"
 * header (ImageController refreshes it before each display). A placeholder of 0 means none.
 */
public class ImageDisplay {

    /**
     * 250 MB: 250 × 1024 × 1024 = 262,144,000 bytes.
     */
    private static final long DISK_CACHE_SIZE = 250L * 1024 * 1024;
    private static final ImageDisplay INSTANCE = new ImageDisplay();
    /**
     * Set by the first load that reaches ensureGlide; read and written under the class lock.
     */
    private static boolean glideReady;

    public interface ImageDisplayListener {
        void onResourceReady();

        void onLoadFailed();
    }

    private ImageDisplay() {
    }

    public static ImageDisplay getImageDisplay() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0);
    }

    public void displayImage(ImageView imageView, String url, int placeholderRes) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        if (request != null) request.into(imageView);
    }

    public void displayCircleImage(ImageView imageView, String url, int placeholderRes) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        // circleCrop clips the picture to a centred circle, so a picture that is not square loses
        // its edges.
        if (request != null) request.circleCrop().into(imageView);
    }

    public void displayRoundImage(ImageView imageView, int radius, String url, int placeholderRes) {
        round(load(imageView, url, placeholderRes), radius, imageView);
    }

    public void displayRoundImage(ImageView imageView, int radius, File file, int placeholderRes) {
        round(load(imageView, file, placeholderRes), radius, imageView);
    }

    /**
     * Rounds only the corners in the mask: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left
     * (3 = the top two, 15 = all).
     */
    public void displayRoundImage(ImageView imageView, int radius, int corners, String url, int placeholderRes) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        if (request != null) request.transform(new CenterCrop(), corners(radius, corners)).into(imageView);
    }

    /**
     * Like the corner-mask displayRoundImage, but the picture is not cropped: it keeps its own
     * proportions and only its corners are rounded.
     */
    public void displayAutoSizeRoundImage(ImageView imageView, int radius, int corners, String url, int placeholderRes) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        if (request != null) request.transform(corners(radius, corners)).into(imageView);
    }

    public void displayRotateImage(ImageView imageView, float degrees, String url, int placeholderRes) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        // The angle is cut to whole degrees, e.g. 90.7 becomes 90.
        if (request != null) request.transform(new Rotate((int) degrees)).into(imageView);
    }

    public void displayTransformImage(ImageView imageView, String url, int placeholderRes, BitmapTransformation transformation) {
        RequestBuilder<Drawable> request = load(imageView, url, placeholderRes);
        if (request != null) request.transform(transformation).into(imageView);
    }

    /**
     * Loads the picture at full size and reports the outcome; the image is set either way.
     */
    public void displayOriginalImage(ImageView imageView, String url, final ImageDisplayListener listener) {
        RequestBuilder<Drawable> request = load(imageView, url, 0);
        if (request == null) return;
        // SIZE_ORIGINAL loads the picture at its source dimensions instead of the view's size.
        // Both callbacks return false, so Glide still updates the view itself after the listener
        // is told.
        request.override(Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) listener.onLoadFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) listener.onResourceReady();
                return false;
            }
        }).into(imageView);
    }

    private void round(RequestBuilder<Drawable> request, int radius, ImageView imageView) {
        if (request == null) return;
        // A radius of 0 or less gives a plain centre crop with square corners. Otherwise the
        // picture is centre-cropped first, so the corners are rounded on the cropped result.
        if (radius > 0) request.transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
        else request.centerCrop().into(imageView);
    }

    private static GranularRoundedCorners corners(int radius, int mask) {
        // Negative radii become 0. Each mask bit picks a corner in GranularRoundedCorners' order
        // (top-left, top-right, bottom-right, bottom-left); e.g. radius 12 with mask 3 gives 12,
        // 12, 0, 0.
        float r = Math.max(0, radius);
        return new GranularRoundedCorners((mask & 1) != 0 ? r : 0, (mask & 2) != 0 ? r : 0,
                (mask & 4) != 0 ? r : 0, (mask & 8) != 0 ? r : 0);
    }

    /**
     * The request for the model with the placeholder set, or null when the view's activity is
     * already gone.
     */
    private RequestBuilder<Drawable> load(ImageView imageView, Object model, int placeholderRes) {
        if (imageView == null) return null;
        Context context = imageView.getContext();
        Activity activity = findActivity(context);
        // Glide.with rejects a destroyed activity, so such requests are dropped here. Views whose
        // context has no activity behind it go on to load.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return null;
        ensureGlide(context);
        // Only strings that begin with "http" (https included) get the header; files and other
        // models load as given. The token is read on every load, so a new token applies to the
        // next request.
        if (model instanceof String && ((String) model).startsWith("http")) {
            String token = SystemShared.getValue(context, "token", "");
            model = new GlideUrl((String) model, new LazyHeaders.Builder().addHeader("abc", token).build());
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model);
        // One resource serves as both the placeholder and the error image.
        if (placeholderRes != 0) request = request.placeholder(placeholderRes).error(placeholderRes);
        return request;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrappers until an Activity is found; a context with no activity behind
        // it, such as the application, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Sets Glide up once with its disk cache in TutuConstants.IMG_CACHE_DIR.
     */
    private static synchronized void ensureGlide(Context context) {
        if (glideReady) return;
        // The flag is set before Glide.init, so later calls never initialise Glide again.
        glideReady = true;
        Glide.init(context.getApplicationContext(), new GlideBuilder()
                .setDiskCache(new DiskLruCacheFactory(TutuConstants.IMG_CACHE_DIR, DISK_CACHE_SIZE)));
    }
}
