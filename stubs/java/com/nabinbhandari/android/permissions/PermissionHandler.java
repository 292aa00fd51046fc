// Stand-in for the com.nabinbhandari.android.permissions library (not served here): the callback
// that Permissions.check reports to. Written from the app's calls (Splash overrides onGranted and
// onDenied, calling super.onDenied).
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Called when every requested permission is granted. */
    public abstract void onGranted();

    /** Called when the user denies one or more permissions; by default it says so in a toast. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
    }
}
