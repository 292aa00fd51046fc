// Stand-in for Google Play services Places (play-services-places, not served here): a place the
// user picked. Written from the app's calls (Sign_Up reads getAddress()).
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getAddress();
}
