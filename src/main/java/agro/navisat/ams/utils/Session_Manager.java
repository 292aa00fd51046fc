package agro.navisat.ams.utils;

import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.models.UserData;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The log-in session, kept in SharedPreferences. The farmer (active user) and the agronomist are
 * stored apart, so an agronomist who logs in as a farmer keeps the agronomist session.
 */
public class Session_Manager {
    private static final String PREF_NAME = "AMS_Session";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String IS_AGRONOMIST_LOGGED_IN = "is_agronomist_logged_in";
    private static final String IS_SESSION_SAVED = "is_session_saved";
    private static final String KEY_USER = "user_data";
    private static final String KEY_AGRONOMIST = "agronomist_data";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_NOTIFICATION_COUNT = "notification_count";

    private Context context;
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public Session_Manager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the user (farmer) as the active user. The agronomist session, if any, is kept.
     */
    public void createLoginSession(UserData userData) {
        preferences.edit()
                .putBoolean(IS_LOGGED_IN, true)
                .putString(KEY_USER, gson.toJson(userData))
                .commit();
    }

    public void createAgronomistLoginSession(UserData userData) {
        preferences.edit()
                .putBoolean(IS_LOGGED_IN, true)
                .putBoolean(IS_AGRONOMIST_LOGGED_IN, true)
                .putString(KEY_AGRONOMIST, gson.toJson(userData))
                .commit();
    }

    public void saveSession(boolean save) {
        preferences.edit().putBoolean(IS_SESSION_SAVED, save).commit();
    }

    public boolean isSessionSaved() {
        return preferences.getBoolean(IS_SESSION_SAVED, false);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGGED_IN, false);
    }

    public boolean isAgronomistLoggedIn() {
        return preferences.getBoolean(IS_AGRONOMIST_LOGGED_IN, false);
    }

    /**
     * The stored user as JSON, or "" when no user is stored.
     */
    public String getUserStringData() {
        return preferences.getString(KEY_USER, "");
    }

    /**
     * The active user: the farmer logged in (or opened by an agronomist), else the agronomist.
     */
    public UserData getUserData() {
        UserData user = gson.fromJson(getUserStringData(), UserData.class);
        return user != null ? user : getAgronomistData();
    }

    public UserData getAgronomistData() {
        return gson.fromJson(preferences.getString(KEY_AGRONOMIST, ""), UserData.class);
    }

    public void setCounts(int messageCount, int notificationCount) {
        preferences.edit()
                .putInt(KEY_MESSAGE_COUNT, messageCount)
                .putInt(KEY_NOTIFICATION_COUNT, notificationCount)
                .commit();
    }

    public int getMessageCount() {
        return preferences.getInt(KEY_MESSAGE_COUNT, 0);
    }

    public int getNotificationCount() {
        return preferences.getInt(KEY_NOTIFICATION_COUNT, 0);
    }

    /**
     * Clears the whole session and shows Log_In (caller 0) in a new, cleared task.
     */
    public void logOut() {
        preferences.edit().clear().commit();
        Intent intent = new Intent(context, Log_In.class);
        intent.putExtra("caller", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
