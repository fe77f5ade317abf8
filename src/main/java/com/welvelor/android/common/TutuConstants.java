package com.welvelor.android.common;

import android.content.Context;

import com.welvelor.android.utils.FileUtils;

/**
 * The app's folders under the external storage root. Each path ends in "/" so that file names
 * can be appended directly.
 */
public class TutuConstants {

    private static final String ROOT_PATH = FileUtils.getRootFilePath() + "tutuapp/";

    public static final String DOWNLOAD_PATH = ROOT_PATH + "download/";

    /** Glide's disk cache (see ImageDisplay); "clear cache" empties it. */
    public static final String IMG_CACHE_DIR = ROOT_PATH + "cache/image/";

    public static final String WALLPAPER_DOWNLOAD_PATH = ROOT_PATH + "wallpaper/";

    /**
     * Whether images should be loaded. There is no "no images on mobile data" setting, so always.
     */
    public static boolean isLoadImage(Context context) {
        return true;
    }
}
