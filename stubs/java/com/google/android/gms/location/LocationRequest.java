// Stand-in for Google Play services fused location (play-services-location needs the Play services
// app, which no host here has): how often and how precisely to ask for updates. Written from the
// app's calls (Launcher, Fields). Every request is served by the GPS provider.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Every priority is served by the GPS provider, so the value changes nothing here. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Preferred milliseconds between updates. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
