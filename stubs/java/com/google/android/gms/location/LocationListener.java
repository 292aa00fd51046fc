// Stand-in for Google Play services fused location (play-services-location needs the Play services
// app, which no host here has): the listener for location updates. Written from the app's calls
// (Launcher, Fields implement onLocationChanged).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
