// Stand-in for Google Play services fused location (play-services-location needs the Play services
// app, which no host here has): the GoogleApiClient-based API behind LocationServices.FusedLocationApi,
// answering from Android's LocationManager. Written from the app's calls (Launcher, Fields).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The GPS provider's last known location, or null. Needs the location permission. */
    public Location getLastLocation(GoogleApiClient client) {
        return FusedLocationProviderClient.lastKnownLocation(client.getContext());
    }

    /**
     * Passes the GPS provider's updates, at the request's interval, to listener on the main thread
     * while the client stays connected.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
                new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (client.isConnected()) listener.onLocationChanged(location);
                    }
                }, Looper.getMainLooper());
    }
}
