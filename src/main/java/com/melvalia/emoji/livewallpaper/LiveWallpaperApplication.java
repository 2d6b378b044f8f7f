/*
 * Application entry point that keeps a static reference to itself and opens the preference store.
 * It then starts the keep-alive service and job, requests remote launcher settings and seeds the
 * stored list of launcher packages.
 */
package com.melvalia.emoji.livewallpaper;

import android.app.Application;

import com.melvalia.emoji.livewallpaper.a.RemoteConfig;
import com.melvalia.emoji.livewallpaper.keep.CoachJobService;
import com.melvalia.emoji.livewallpaper.keep.KeepService;

import java.util.Set;

public class LiveWallpaperApplication extends Application {
    private static LiveWallpaperApplication instance;

    /**
     * Set in the constructor, so getInstance returns non-null as soon as the framework has created
     * the application, even before onCreate runs.
     */
    public LiveWallpaperApplication() {
        instance = this;
    }

    public static LiveWallpaperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: RemoteConfig and initLauncherPackages both write through PrefHelper,
        // whose store is null until init runs.
        PrefHelper.init(this);
        KeepService.startKeepService(this);
        CoachJobService.scheduleKeepJob();
        //update launcher config
        RemoteConfig.getInstance().fetch();
        //set launcher packages
        initLauncherPackages();
    }

    /**
     * Merges five fixed package names into the set already stored. Because it is a set, running
     * this on every start adds no duplicates and keeps earlier entries.
     */
    private void initLauncherPackages() {
        Set<String> packages = AppPrefs.getLauncherPackages();
        packages.add("com.magic.launcher.wallpaper.face.memoji.screen");
        packages.add("home.emoji.themes.wallpapers.funny");
        packages.add("emoji.themes.wallpapers3d.home.launcher");
        packages.add("com.emoji.sticker.gif.colorphone.home.screen");
        packages.add("com.emoji.fancy.themes.wallpapers");
        AppPrefs.setLauncherPackages(packages);
    }
}
