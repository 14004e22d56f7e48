package com.dorvinex.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** File paths behind URIs. */
public class UriUtil {

    /** The file path of a file URI, or of a content URI whose provider tells it; else null. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
            cursor.close();
        }
        return path;
    }
}
