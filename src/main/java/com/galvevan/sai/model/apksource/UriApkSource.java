/*
 * Walks a list of content Uris, one APK per Uri, reading each through the ContentResolver. Nothing
 * is held open between APKs, so close has nothing to release.
 */
package com.galvevan.sai.model.apksource;

import android.content.Context;
import android.net.Uri;

import com.galvevan.sai.utils.saf.SafUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * APK files given as content Uris (one per APK).
 */
public class UriApkSource implements ApkSource {

    private final Context mContext;
    private final List<Uri> mUris;
    /**
     * -1 before the first nextApk, so the first call moves to index 0.
     */
    private int mIndex = -1;

    public UriApkSource(Context context, List<Uri> uris) {
        mContext = context.getApplicationContext();
        mUris = uris;
    }

    @Override
    public boolean nextApk() {
        // Pre-increment: with two Uris the calls return true, true, false. The getters are valid
        // only after a true result.
        return ++mIndex < mUris.size();
    }

    @Override
    public String getApkName() {
        String name = SafUtils.getFileNameFromContentUri(mContext, mUris.get(mIndex));
        // Falls back to the index, e.g. 2.apk for the third Uri, when the provider gives no
        // display name.
        return name != null ? name : mIndex + ".apk";
    }

    @Override
    public long getApkLength() {
        // Always unknown; the installer then passes -1 to openWrite.
        return -1;
    }

    @Override
    public InputStream openApkInputStream() throws IOException {
        InputStream in = mContext.getContentResolver().openInputStream(mUris.get(mIndex));
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(mUris.get(mIndex)));
        }
        return in;
    }

    @Override
    public void close() {
    }
}
