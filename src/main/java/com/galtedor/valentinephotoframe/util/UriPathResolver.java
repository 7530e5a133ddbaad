/*
 * Turns a Uri into a file path: a file Uri gives its own path, a content Uri is queried for the
 * media store's data column, and any other scheme, a null cursor or an empty result gives null.
 */
package com.galtedor.valentinephotoframe.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a file Uri or a media-store content Uri; null when there is none.
 */
public class UriPathResolver {
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            // Only the first row is read, and the finally block closes the cursor whether or not a
            // row exists.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
