/*
 * Singleton over a private SharedPreferences file that holds the login type and the set of
 * downloaded add-on ids. Login state is never cached: every check rereads the stored type through
 * the application instance, so it needs MyApplication to have run onCreate.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's account: the login type and the ids of the add-ons downloaded, kept in the app's
 * preferences. Nothing in the app logs in, so it reads not logged in until a login type is stored.
 */
public class AccountManager {

    private static final String PREFERENCES = "PREF_MCPE_ADDONS";
    private static final String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String KEY_DOWNLOADS = "DOWNLOADED_ADDONS";

    private static AccountManager instance;

    private GoogleApiClient googleApiClient;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return getLoginType() != null;
    }

    /**
     * "google" for a Google login, or null when not logged in.
     */
    public String getLoginType() {
        // Uses the application context rather than a caller's, so it can be called from anywhere
        // once the app has started.
        return preferences(MyApplication.getInstance()).getString(KEY_LOGIN_TYPE, null);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public void addDownload(Context context, String id) {
        SharedPreferences preferences = preferences(context);
        // The stored set is copied before adding, because the set that getStringSet returns must
        // not be modified and a new instance is what makes the change persist. Adding an id
        // already present changes nothing.
        Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_DOWNLOADS, new HashSet<String>()));
        ids.add(id);
        preferences.edit().putStringSet(KEY_DOWNLOADS, ids).apply();
    }
}
