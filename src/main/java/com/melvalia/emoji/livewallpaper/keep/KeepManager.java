/*
 * Keeps one shared instance that moves a service to the foreground. register makes sure the
 * channel exists, then calls startForeground with a fixed ID and an ongoing notification that
 * shows the app's icon and name. unregister removes that notification and leaves the foreground.
 */
package com.melvalia.emoji.livewallpaper.keep;

import android.app.Service;
import android.support.v4.app.NotificationCompat;

import com.melvalia.emoji.livewallpaper.rain.R;
import com.melvalia.emoji.livewallpaper.util.NotificationHelper;

/**
 * Keeps the registered services in the foreground with an ongoing notification on the keep
 * channel.
 */
public class KeepManager {
    private static final String CHANNEL_ID = "com.melvalia.emoji.livewallpaper.rain.CLEAN_SERVICE_CHANNEL";
    private static final int NOTIFICATION_ID = 1001;
    private static final KeepManager instance = new KeepManager();

    public static KeepManager getInstance() {
        return instance;
    }

    public void register(Service service) {
        // The channel comes first because on Android 8 and later a foreground notification needs
        // an existing channel; below that, createChannel does nothing.
        NotificationHelper.createChannel(service.getApplicationContext(), CHANNEL_ID);
        service.startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(service.getString(R.string.app_name))
                .setOngoing(true)
                .build());
    }

    public void unregister(Service service) {
        service.stopForeground(true);
    }
}
