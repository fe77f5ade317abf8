package com.galvevan.sai.model.apksource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The APKs of one install (a split app or a single APK), read one after another.
 */
public interface ApkSource extends Closeable {

    /** Moves to the next APK; false when there are no more. */
    boolean nextApk() throws IOException;

    String getApkName();

    /** Size in bytes, or -1 when unknown. */
    long getApkLength();

    /** The current APK's bytes; closing the stream does not end the source. */
    InputStream openApkInputStream() throws IOException;
}
