/*
 * Process-wide observable for wallpaper apply results. While at least one observer is registered,
 * a broadcast receiver listens for the success and failure actions and hands each received intent
 * to every observer. The receiver is registered when the first observer is added and unregistered
 * when the last is removed, so no broadcasts are received while nobody observes.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Observable;
import java.util.Observer;

public class WallpaperApplyObservable extends Observable {
    private static WallpaperApplyObservable instance;

    private Context appContext;

    private static final Object LOCK = new Object();

    private WallpaperApplyObservable(Context context) {
        // The application context keeps the singleton from holding the caller's context and lets
        // the receiver register and unregister on the same context.
        this.appContext = context.getApplicationContext();
    }

    public static WallpaperApplyObservable getInstance(Context context) {
        // The first caller's context creates the instance, and later contexts are ignored.
        synchronized (LOCK) {
            if (instance == null)
                instance = new WallpaperApplyObservable(context);
            return instance;
        }
    }

    //-----------------broadcast start---------------
    class ApplyResultReceiver extends BroadcastReceiver {
        private boolean registered = false;

        public boolean isRegistered() {
            return registered;
        }

        public void unregister(Context context) {
            if (context != null){
                context.unregisterReceiver(this);
                registered = false;
            }
        }

        public void register(Context context) {
            if (context != null){
                IntentFilter filter = new IntentFilter();
                filter.addAction("home.emoji.themes.wallpapers.funny.apply.wallpaper.success");
                filter.addAction("home.emoji.themes.wallpapers.funny.apply.wallpaper.faile");
                context.registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // notifyObservers does nothing unless setChanged was called first, and the Intent is
            // passed as the argument to each observer's update.
            setChanged();
            notifyObservers(intent);
        }
    }
    //-----------------broadcast end---------------

    private ApplyResultReceiver receiver = new ApplyResultReceiver();
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (countObservers() > 0){
            //按需监听广播
            if (!receiver.isRegistered()){
                receiver.register(appContext);
            }
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        // Unregisters only when the receiver is registered, because unregistering a receiver that
        // is not registered throws.
        if (countObservers() == 0){
            if (receiver.isRegistered()){
                receiver.unregister(appContext);
            }
        }
    }
}
