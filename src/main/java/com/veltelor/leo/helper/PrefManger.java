/*
 * Keeps a counter of interstitial ad shows in private shared preferences, under the file name and
 * key from PrefMangerConfig. Callers read the counter, add one to it or set it outright.
 */
package com.veltelor.leo.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManger {

    private static final String TAG = "PrefManger";

    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;
    private SharedPreferences preferences;

    public PrefManger(Context context) {
        preferences = context.getSharedPreferences(PrefMangerConfig.PREF_NAME, PRIVATE_MODE);
    }

    public int interstitialAdmobShowCount(){
        // Zero until a value has been stored.
        return preferences.getInt(PrefMangerConfig.INTERSTITIAL_ADMOB_COUNTER, 0);
    }

    public void interstitalAdmobInc(){
        // Reads and then writes, so the stored value rises by one from what was read: 4 becomes 5.
        int f = interstitialAdmobShowCount();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PrefMangerConfig.INTERSTITIAL_ADMOB_COUNTER, ++f);
        editor.apply();
        editor.commit();
    }

    public void setInterstitalAdmob(int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PrefMangerConfig.INTERSTITIAL_ADMOB_COUNTER, value);
        editor.apply();
        editor.commit();
    }

}
