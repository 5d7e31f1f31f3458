/*
 * Reads the SHOW_LIST_ADS remote config value and hands it to a listener once a fetch attempt
 * finishes. The constructor sets up the shared remote config instance with developer mode off and
 * defaults from an XML resource. loadConfig then fetches with a one-hour cache and activates the
 * fetched values on success. It reports the current string either way, so a failed fetch yields
 * the cached or default value.
 */
package com.veltelor.leo.firebase;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.veltelor.leo.R;
import com.veltelor.leo.interfaces.AddCompleteListener;

public class FirebaseConfigHelper {
    private static final String TAG = "FirebaseConfigHelper";
    /**
     * This is the process-wide remote config instance, so the settings and defaults set here apply
     * to every other user of it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Scopes the fetch completion listener in loadConfig to this activity.
     */
    private Activity activity;
    private static final String SHOW_LIST_ADS = "SHOW_LIST_ADS";


    public FirebaseConfigHelper(Activity activity) {
        this.activity = activity;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build());

        // The defaults make getString return a value before any fetch has succeeded.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void loadConfig(final AddCompleteListener<String> listener) {

        Log.d(TAG, "showListAds: [ "+mFirebaseRemoteConfig.getString(SHOW_LIST_ADS)+" ]");

        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // A listener added with an activity is removed when that activity stops, so the callback
        // may never arrive if the activity stops before the fetch ends.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch Succeeded");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();

                        } else {
                            Log.d(TAG, "Fetch Failed");
                        }
                        Log.d(TAG, "showListAds onComplete: "+mFirebaseRemoteConfig.getString(SHOW_LIST_ADS));
                        // Called on success and on failure alike; only the value differs.
                        listener.onComplete(mFirebaseRemoteConfig.getString(SHOW_LIST_ADS));
                    }
                });
    }
}
