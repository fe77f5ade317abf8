package com.galvevan.sai.utils.saf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class SafUtils {

    /** The display name of a content Uri, or null when the provider does not give one. */
    public static String getFileNameFromContentUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // no name
        }
        return null;
    }
}
