/*
 * Wraps one SharedPreferences file named tabao_coupon behind a lazily created singleton.
 * initPreference must be called with a Context before reads or writes do anything: until then
 * saves return false, remove does nothing and reads return the caller's default. Saves use commit,
 * which writes before returning and reports success, while remove uses apply, which writes in the
 * background and reports nothing.
 */
package com.welbenia.taobaocouponplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private SharedPreferences preferences;
    private static PreferenceManager instance;

    private PreferenceManager() {

    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void initPreference(Context ctx) {
        // Later calls are ignored once the file is open; any Context works since the file is
        // chosen by name.
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(
                    "tabao_coupon", Context.MODE_PRIVATE);
        }
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * commit blocks the calling thread until the value is on disk; true means it was stored.
     */
    public boolean saveString(String key, String value) {
        boolean success = false;
        if (preferences != null) {
            success = preferences.edit().putString(key, value).commit();
        }
        return success;
    }

    public boolean saveBoolean(String key, boolean flag) {
        boolean success = false;
        if (preferences != null) {
            success = preferences.edit().putBoolean(key, flag).commit();
        }
        return success;
    }

    public boolean saveInteger(String key, int value) {
        boolean success = false;
        if (preferences != null) {
            success = preferences.edit().putInt(key, value).commit();
        }
        return success;
    }

    public boolean saveLong(String key, long value) {
        boolean success = false;
        if (preferences != null) {
            success = preferences.edit().putLong(key, value).commit();
        }
        return success;
    }

    /**
     * Returns defaultValue both when the key is absent and when initPreference has not run yet.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public String getStringValue(String key, String defaultValue) {
        if (preferences != null) {
            return preferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public int getIntegerValue(String key, int defaultValue) {
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public long getLongValue(String key, long defaultValue) {
        if (preferences != null) {
            return preferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }
}
