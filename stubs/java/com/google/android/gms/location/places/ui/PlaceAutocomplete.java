// Stand-in for Google Play services Places (play-services-places, not served here): its intent
// opens PlaceAutocompleteActivity, a small screen where the user types an address, and getPlace
// turns the result into a Place. Written from the app's calls (Sign_Up).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    /** Result code for a failed search; the typing screen here never fails, so it never sends it. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_ADDRESS = "address";

    public static class IntentBuilder {
        /** The screen looks the same in every mode. */
        public IntentBuilder(int mode) {
        }

        /** Declares the Play services exceptions callers catch; this stand-in needs no Play services. */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }

    public static Place getPlace(Context context, Intent data) {
        final String address = data.getStringExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    public static Status getStatus(Context context, Intent data) {
        return Status.RESULT_INTERNAL_ERROR;
    }
}
