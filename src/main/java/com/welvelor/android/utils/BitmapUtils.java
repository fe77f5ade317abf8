/*
 * Starts the system gallery picker, camera and cropper for a head picture, turns their results
 * into bitmaps and readable file paths, and adds screenshot and thumbnail helpers. Every launch
 * goes through start, which uses the fragment when one is given, else the activity, and logs
 * instead of throwing when no app handles the intent. The camera flow is two calls in order:
 * ChooseHeadFromCamera has the camera write the shared camera file, then StartCameraZoom crops
 * that same file. The caller's onActivityResult links the steps, and GetChooseBitmap takes the
 * cropped bitmap from the crop result.
 */
package com.welvelor.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welvelor.android.debug.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture helpers. The pick/camera/crop flow answers in onActivityResult with request codes 735
 * (gallery pick), 734 (camera shot) and 736 (crop; the bitmap is in the "data" extra).
 */
public class BitmapUtils {

    private static final int REQUEST_PICK = 735;
    private static final int REQUEST_CAMERA = 734;
    private static final int REQUEST_CROP = 736;
    /**
     * getRootFilePath ends in a slash and so does this literal, so file names can be appended
     * directly.
     */
    private static final String PHOTO_DIR = FileUtils.getRootFilePath() + "tutuapp/photo/";
    /**
     * The name is fixed, so each new shot overwrites the last and StartCameraZoom crops the latest
     * one.
     */
    private static final String CAMERA_FILE = PHOTO_DIR + "camera_head.jpg";

    public static void ChooseHeadFromPhoto(Fragment fragment) {
        start(fragment, null, pickIntent(), REQUEST_PICK);
    }

    public static void ChooseHeadFromPhoto(Activity activity) {
        start(null, activity, pickIntent(), REQUEST_PICK);
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Takes a photo into the camera file; StartCameraZoom crops it afterwards.
     */
    public static void ChooseHeadFromCamera(Fragment fragment) {
        Context context = fragment.getContext();
        // Without an attached context no FileProvider Uri can be built, so the call is dropped
        // silently.
        if (context == null) return;
        // The camera file path has no trailing slash, so makeDirs creates its parent, the photo
        // folder, for the camera app to write into.
        FileUtils.makeDirs(CAMERA_FILE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a content Uri from the app's FileProvider rather than a raw
        // path; AppUtils.FILE_PROVIDER must match the authority declared for that provider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AppUtils.FILE_PROVIDER, new File(CAMERA_FILE)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(fragment, null, intent, REQUEST_CAMERA);
    }

    public static void StartCameraZoom(Fragment fragment, int size) {
        Context context = fragment.getContext();
        // Returns quietly when no camera file exists, for example before any shot has been saved.
        if (context == null || !FileUtils.isFileExist(CAMERA_FILE)) return;
        StartPhotoZoom(fragment, FileProvider.getUriForFile(context, AppUtils.FILE_PROVIDER, new File(CAMERA_FILE)), size);
    }

    /**
     * Opens the system cropper for a square of size x size pixels, returned as the "data" bitmap.
     */
    public static void StartPhotoZoom(Fragment fragment, Uri uri, int size) {
        if (uri == null) return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with equal output sides gives the square; for example, size 200 yields a
        // 200 x 200 bitmap.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Asks the cropper to put the bitmap in the result's extras, where GetChooseBitmap looks
        // for it.
        intent.putExtra("return-data", true);
        // The cropper needs read access to content Uris such as the FileProvider one passed by
        // StartCameraZoom.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(fragment, null, intent, REQUEST_CROP);
    }

    private static void start(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        try {
            // The fragment takes precedence; callers pass the other target as null.
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Devices without a matching camera or cropper app end here: the intent is logged and
            // no result arrives.
            LogUtils.e("no activity for " + intent);
        }
    }

    /**
     * The cropped bitmap from a crop result, or null.
     */
    public static Bitmap GetChooseBitmap(Intent data) {
        // Null data, as from a cancelled result, yields null instead of throwing.
        Bundle extras = data == null ? null : data.getExtras();
        Object bitmap = extras == null ? null : extras.get("data");
        // The instanceof check also rejects a missing extra or one that is not a bitmap.
        return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
    }

    /**
     * Where the cropped head picture is written before it is uploaded.
     */
    public static String GetCutPhotoFileName() {
        // Same photo folder as the camera file; FileUtils.saveBitmap creates it when writing here.
        return PHOTO_DIR + "head_cut.jpg";
    }

    /**
     * A readable file path for a picked picture: the file itself when the provider names one,
     * else a copy in the app's cache. Null when it cannot be read.
     */
    public static String GetImagePathByUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) return null;
        // File Uris already carry the path, so no resolver query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = activity.getContentResolver();
        // The DATA path is used only when it is non-null and readable, because the column may be
        // empty or point to a file this app cannot open.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException e) {
            // no DATA column: copy below
        }
        // The extension comes from the provider's MIME type, e.g. image/png gives png; an unknown
        // type falls back to jpg below.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // The timestamp keeps successive picks from overwriting each other in the cache folder.
        File copy = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // A provider that returns no stream counts as unreadable.
            if (in == null) return null;
            // Copies in 64 KB chunks, so a large picture never sits in memory whole.
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (IOException e) {
            // Any read or write failure, including a Uri that cannot be opened, reports the
            // picture as unreadable.
            return null;
        }
    }

    /**
     * A picture of the activity's window as it is drawn now, or null before layout.
     */
    public static Bitmap activityShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the decor view has zero size and createBitmap would throw, so
        // null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws on the calling thread, which must be the UI thread because it reads the view tree.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable getDrawableFromResource(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The picture at path scaled and centre-cropped to width x height, or null.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        if (!FileUtils.isFileExist(path) || width <= 0 || height <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // extractThumbnail scales and centre-crops to the exact size and recycles the decoded
        // bitmap when it returns a new one; a file that does not decode gives null.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
