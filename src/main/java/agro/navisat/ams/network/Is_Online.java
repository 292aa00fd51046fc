/*
 * Reports whether the device has a connected active network, asking the ConnectivityManager of the
 * context given at construction.
 */
package agro.navisat.ams.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Is_Online {
    private Context context;

    public Is_Online(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected.
     */
    public boolean Is_Connected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the result is false rather than an error.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
