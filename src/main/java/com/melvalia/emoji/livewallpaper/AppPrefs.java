/*
 * Typed accessors over the preferences store held by PrefHelper, whose static get and put methods
 * this class inherits. The launcher package and app name are read here but written by RemoteConfig
 * under the same key strings, so their defaults hold until a fetch succeeds.
 */
package com.melvalia.emoji.livewallpaper;

import java.util.Set;

public final class AppPrefs extends PrefHelper {
    //prefs
    private static final String PREF_KEY_HAS_FIVE = "PREF_KEY_HAS_FIVE";
    private static final String PREF_KEY_FIRST_STAR = "PREF_KEY_FIRST_STAR";
    private static final String PREF_KEY_COPY_FILES = "PREF_KEY_COPY_FILES";
    //support packages
    private static final String PREF_SUPPORT_LAUNCHER_PACKAGE = "PREF_SUPPORT_LAUNCHER_PACKAGE";

    /**
     * Returns a modifiable copy, so callers can add entries and then store the set again with
     * setLauncherPackages.
     */
    public static Set<String> getLauncherPackages() {
        return getStringSet(PREF_SUPPORT_LAUNCHER_PACKAGE);
    }

    public static void setLauncherPackages(Set<String> value) {
        putStringSet(PREF_SUPPORT_LAUNCHER_PACKAGE, value);
    }

    /**
     * Same strings as RemoteConfig's CONFIG_KEYS, which is how fetched values reach the two
     * getters below.
     */
    private static final String PREFS_LAUNCHER_PACKAGE = "launcher_package_name";
    private static final String PREFS_LAUNCHER_APP_NAME = "launcher_app_name";

    public static String getLauncherPackage() {
        return getString(PREFS_LAUNCHER_PACKAGE, "com.magic.launcher.wallpaper.face.memoji.screen");
    }

    public static String getLauncherAppName() {
        return getString(PREFS_LAUNCHER_APP_NAME, "Magic Launcher");
    }

    public static boolean hasFive() {
        return getBoolean(PREF_KEY_HAS_FIVE, false);
    }

    public static void setHasFive(boolean value) {
        putBoolean(PREF_KEY_HAS_FIVE, value);
    }

    /**
     * True until clearFirstStar has stored false.
     */
    public static boolean isFirstStar() {
        return getBoolean(PREF_KEY_FIRST_STAR, true);
    }

    public static void clearFirstStar() {
        putBoolean(PREF_KEY_FIRST_STAR, false);
    }

    public static boolean isCopyFiles() {
        return getBoolean(PREF_KEY_COPY_FILES, true);
    }
}
