/*
 * Checks whether external storage write permission is granted and asks an activity to request it;
 * the answer reaches that activity's permission-result callback tagged with the given request
 * code.
 */
package com.dorvinex.common.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Permission utility.
 */
public class PermissionUtil {

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Activity.requestPermissions exists only from API 23, so callers must check the platform
     * version first.
     */
    @TargetApi(23)
    public static void requestWriteStoragePermission(AppCompatActivity activity, int requestCode) {
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
