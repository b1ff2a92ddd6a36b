/*
 * Storage-permission gate for activities. A subclass calls checkPermission with a code that names
 * its action and overrides the two callbacks. The code is kept in a field while the system prompt
 * is open, because the result callback carries only the request code.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.util.MarshMallowPermission;

/**
 * Asks for the storage permission before an action, then hands the action code back to the
 * subclass: proceedAfterPermission when granted, grantPermissionfailed when refused.
 */
public class BaseActivity extends Activity {
    private String permissionCode;

    public void checkPermission(String code) {
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
        if (marshMallowPermission.checkPermissionForExternalStorage()) {
            proceedAfterPermission(code);
        } else {
            // Only the latest pending code is kept. A second checkPermission before the answer
            // replaces it, so a grant then runs the later action.
            permissionCode = code;
            marshMallowPermission.requestPermissionForExternalStorage();
        }
    }

    public void proceedAfterPermission(String code) {
    }

    public void grantPermissionfailed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super.
        if (requestCode != MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
            return;
        // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            proceedAfterPermission(permissionCode);
        else
            grantPermissionfailed();
    }
}
