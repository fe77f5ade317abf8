/*
 * Wraps the ApkSource for one session; the installer's worker reads it and closes it when the
 * install ends.
 */
package com.galvevan.sai.installer2.base.model;

import com.galvevan.sai.model.apksource.ApkSource;

public class SaiPiSessionParams {

    private final ApkSource mApkSource;

    public SaiPiSessionParams(ApkSource apkSource) {
        mApkSource = apkSource;
    }

    public ApkSource apkSource() {
        return mApkSource;
    }
}
