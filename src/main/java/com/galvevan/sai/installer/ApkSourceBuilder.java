package com.galvevan.sai.installer;

import android.content.Context;
import android.net.Uri;

import com.galvevan.sai.model.apksource.ApkSource;
import com.galvevan.sai.model.apksource.UriApkSource;
import com.galvevan.sai.model.apksource.ZipApkSource;

import java.io.File;
import java.util.List;

/**
 * Builds the ApkSource for a zip of APKs or for APK content Uris. Archives are always read in
 * place with ZipFile and APKs are installed as they are (no re-signing here), so the three
 * option setters are accepted for the callers' preferences but change nothing.
 */
public class ApkSourceBuilder {

    private final Context mContext;
    private File mZipFile;
    private List<Uri> mApkUris;

    public ApkSourceBuilder(Context context) {
        mContext = context;
    }

    public ApkSourceBuilder fromZipFile(File zipFile) {
        mZipFile = zipFile;
        return this;
    }

    public ApkSourceBuilder fromApkContentUris(List<Uri> uris) {
        mApkUris = uris;
        return this;
    }

    public ApkSourceBuilder setZipExtractionEnabled(boolean enabled) {
        return this;
    }

    public ApkSourceBuilder setReadZipViaZipFileEnabled(boolean enabled) {
        return this;
    }

    public ApkSourceBuilder setSigningEnabled(boolean enabled) {
        return this;
    }

    public ApkSource build() {
        if (mZipFile != null) {
            return new ZipApkSource(mZipFile);
        }
        if (mApkUris != null) {
            return new UriApkSource(mContext, mApkUris);
        }
        throw new IllegalStateException("No source set");
    }
}
