// Stand-in for Google Play services fused location (play-services-location needs the Play services
// app, which no host here has): answers from Android's LocationManager. Written from the app's
// calls (Launcher, Fields: getLastLocation().addOnSuccessListener(...)).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** The GPS provider's last known location (null when it has none); fails without permission. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
