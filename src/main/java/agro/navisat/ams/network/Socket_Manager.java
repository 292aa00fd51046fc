package agro.navisat.ams.network;

import agro.navisat.ams.R;

import android.app.Application;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's Application (named in the manifest). Holds the one socket.io connection to the
 * socket_url setting, shared by Launcher and Chat_View, and keeps itself in a static so
 * REST_Client can read the server settings without a Context.
 */
public class Socket_Manager extends Application {
    static Socket_Manager instance;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            mSocket = IO.socket(getString(R.string.socket_url));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }
}
