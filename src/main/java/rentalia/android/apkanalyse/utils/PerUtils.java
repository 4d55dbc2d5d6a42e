/*
 * Tells whether the app currently holds the write-external-storage permission by comparing
 * ContextCompat's check with PERMISSION_GRANTED; it never asks for the permission.
 */
package rentalia.android.apkanalyse.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PerUtils {

    public static boolean hasWriteExternalPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
