// Stand-in for the com.nabinbhandari.android.permissions library (not served here): the helper
// screen (meant to be transparent; it shows no views) that asks for the missing permissions and
// hands the answer to the PermissionHandler given to Permissions.check.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;

    /** Handed over by Permissions.check just before it starts this screen. */
    static Context pendingContext;
    static PermissionHandler pendingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || pendingHandler == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back with empty arrays: then everything asked for counts
        // as denied.
        String[] asked = permissions.length > 0 ? permissions : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        PermissionHandler handler = pendingHandler;
        Context context = pendingContext != null ? pendingContext : this;
        pendingHandler = null;
        pendingContext = null;
        finish();
        if (handler == null) {
            return;
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
