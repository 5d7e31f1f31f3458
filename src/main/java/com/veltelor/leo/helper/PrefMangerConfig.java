/*
 * Holds the preference file name and the counter key used by PrefManger.
 */
package com.veltelor.leo.helper;

public class PrefMangerConfig {
    public static final String PREF_NAME = "wcr_PrefMangerConfig";
    public static final String INTERSTITIAL_ADMOB_COUNTER = "INTERSTITIAL_ADMOB_COUNTER";
}
