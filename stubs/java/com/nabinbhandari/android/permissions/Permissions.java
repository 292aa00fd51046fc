// Stand-in for the com.nabinbhandari.android.permissions library (not served here): checks the
// given runtime permissions and, when any is missing, asks for them through PermissionsActivity.
// Written from the app's calls (Splash): Permissions.check(context, permissions, null, null, handler).
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    /** Request options; the app passes null, so there is nothing to set. */
    public static class Options {
    }

    /**
     * Calls handler.onGranted() at once when every permission is already granted; otherwise opens
     * PermissionsActivity, which requests the missing ones and reports to the handler. The
     * rationale and options are not used (the app passes null for both).
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.pendingContext = context;
        PermissionsActivity.pendingHandler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
