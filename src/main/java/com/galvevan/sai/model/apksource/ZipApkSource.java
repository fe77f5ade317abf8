/*
 * Opens the archive on the first nextApk and walks its entries in zip order. It stops at each
 * non-directory entry whose name ends in .apk, in any letter case, and skips all other entries.
 * close releases the ZipFile only if it was opened.
 */
package com.galvevan.sai.model.apksource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The .apk entries of a zip archive (.apks/.xapk), read with ZipFile.
 */
public class ZipApkSource implements ApkSource {

    private final File mZip;
    private ZipFile mZipFile;
    private Enumeration<? extends ZipEntry> mEntries;
    /**
     * The entry the getters read; null once the walk has ended.
     */
    private ZipEntry mCurrent;

    public ZipApkSource(File zip) {
        mZip = zip;
    }

    @Override
    public boolean nextApk() throws IOException {
        if (mZipFile == null) {
            // Opened here rather than in the constructor, so a missing or unreadable file surfaces
            // as an IOException from nextApk, inside the caller's try block.
            mZipFile = new ZipFile(mZip);
            mEntries = mZipFile.entries();
        }
        while (mEntries.hasMoreElements()) {
            ZipEntry entry = mEntries.nextElement();
            if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                mCurrent = entry;
                return true;
            }
        }
        mCurrent = null;
        return false;
    }

    @Override
    public String getApkName() {
        String name = mCurrent.getName();
        // Drops folder parts: splits/base.apk gives base.apk. A name without a slash stays whole,
        // because lastIndexOf returns -1.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    @Override
    public long getApkLength() {
        // Uncompressed size from the entry, or -1 when the zip does not record it.
        return mCurrent.getSize();
    }

    @Override
    public InputStream openApkInputStream() throws IOException {
        return mZipFile.getInputStream(mCurrent);
    }

    @Override
    public void close() throws IOException {
        if (mZipFile != null) {
            mZipFile.close();
        }
    }
}
