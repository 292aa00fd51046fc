/*
 * Shows a splash screen for a delay read from an integer resource, then requests the permissions
 * listed in checkPermissions. If they are granted, it routes by session state. If they are denied,
 * it closes. A saved, logged-in session goes to Launcher for ordinary users or to Agro_Dashboard
 * for agronomists, and any other state opens Log_In.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.utils.Session_Manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {
    Session_Manager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sessionManager=new Session_Manager(this);
        // The Handler is created on the main thread, so checkPermissions runs there once the
        // resource delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, getResources().getInteger(R.integer.splash_delay));
    }

    private void checkPermissions() {
        // storage permissions - read external storage, write external storage
        // user permissions - access fine location
        // internet permissions - internet, access network state
        // some other miscellaneous - vibrate
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE,
        };

        // Passes null for the two optional arguments. onGranted moves on to routing, while
        // onDenied runs the base handling and then finishes the splash.
        Permissions.check(this, PERMISSIONS, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                loadNextWindow();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
                finish();
            }
        });
    }

    private void loadNextWindow() {
        // The first two branches both require isLoggedIn and isSessionSaved. The agronomist flag
        // then decides between them, and everything else falls through to Log_In.
        if (sessionManager.isLoggedIn() && sessionManager.isSessionSaved() && !sessionManager.isAgronomistLoggedIn()){
            Log.e("Splash", "1");
            startActivity(new Intent(Splash.this, Launcher.class));
            finish();
        }else if(sessionManager.isLoggedIn() && sessionManager.isSessionSaved() && sessionManager.isAgronomistLoggedIn()){
            Log.e("Splash", "2");
            Intent intent=new Intent(Splash.this, Agro_Dashboard.class);
            // Clears the existing task so that Back from the dashboard does not return to earlier
            // screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else{
            Log.e("Splash", "3");
            Intent log_In=new Intent(Splash.this, Log_In.class);
            // Passes caller 0 as an extra to Log_In.
            log_In.putExtra("caller",0);
            startActivity(log_In);
            finish();
       }
    }
}
