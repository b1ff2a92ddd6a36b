/*
 * Checks and requests WRITE_EXTERNAL_STORAGE for one activity through the support library. The
 * answer arrives in that activity's onRequestPermissionsResult with request code 2.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowPermission {
    /**
     * BaseActivity matches results against this code, so it must differ from any other request
     * code the activity uses.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
