/*
 * Background service whose lifetime is tied to KeepManager. It registers itself there on creation
 * and unregisters on destruction, and it cannot be bound.
 */
package com.melvalia.emoji.livewallpaper.keep;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.melvalia.emoji.livewallpaper.util.NotificationHelper;

public class KeepService extends Service {
    public KeepService() {
    }

    public static void startKeepService(Context context) {
        // Any failure to start, such as a refused background start, is swallowed, so callers get
        // no signal.
        try {
            Intent intent = new Intent(context, KeepService.class);
            // From Android 8.0 a plain startService from the background is refused, so the
            // foreground variant is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(getApplicationContext(), "com.melvalia.emoji.livewallpaper.rain.CLEAN_SERVICE_CHANNEL");
        }
        KeepManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeepManager.getInstance().unregister(this);
    }
}
