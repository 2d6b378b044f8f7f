/*
 * Static wrapper around the app's default SharedPreferences. init must run once before any getter
 * or setter, because every call goes through the single static field. Writes use apply, so they
 * update memory at once and reach disk in the background.
 */
package com.melvalia.emoji.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class PrefHelper {
    private static SharedPreferences prefs;

    /**
     * Package-private; LiveWallpaperApplication calls it from onCreate.
     */
    static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getPrefs() {
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Never returns null: a missing key yields an empty set. The result is always a new HashSet,
     * because a set handed out by SharedPreferences must not be modified, and callers such as
     * initLauncherPackages add to it.
     */
    public static Set<String> getStringSet(String key) {
        Set<String> set = getPrefs().getStringSet(key, null);
        if (set == null) {
            set = new HashSet<>();
        }
        return new HashSet<>(set);
    }

    public static void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putStringSet(key, values);
        edit.apply();
    }
}
