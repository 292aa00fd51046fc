package agro.navisat.ams.network;

import agro.navisat.ams.R;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the app's servers; the base URLs are the settings base_url, ewayo_url and
 * weather_url. Callbacks are delivered on the main thread.
 */
public class REST_Client {
    private static final OkHttpClient httpClient = new OkHttpClient();

    public Retrofit getClientLog() {
        return build(R.string.base_url);
    }

    public Retrofit getClientLogEwayo() {
        return build(R.string.ewayo_url);
    }

    public Retrofit getClientLogWeather() {
        return build(R.string.weather_url);
    }

    private Retrofit build(int baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Socket_Manager.instance.getString(baseUrl))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Retrofit only picks the main thread itself on Dalvik; this makes it explicit.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
