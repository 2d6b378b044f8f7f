/*
 * Creates the app's notification channels and posts its install prompt. createChannel registers a
 * low-importance channel named after the app on Android 8 and later, and does nothing before that.
 * showInstallNotification creates its own channel, then posts an auto-cancelling notification.
 * Tapping it opens the Play Store page of whatever launcher package AppPrefs holds at call time.
 */
package com.melvalia.emoji.livewallpaper.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melvalia.emoji.livewallpaper.AppPrefs;
import com.melvalia.emoji.livewallpaper.rain.R;

public class NotificationHelper {
    private static final String INSTALL_CHANNEL_ID = "com.melvalia.emoji.livewallpaper.rain.INSTALL_CHANNEL";
    /**
     * This ID differs from KeepManager's 1001, so posting the prompt never replaces the foreground
     * notification.
     */
    private static final int INSTALL_NOTIFICATION_ID = 1002;

    public static void createChannel(Context context, String channelId) {
        // NotificationChannel exists only from API 26; older systems have no channels, and
        // NotificationCompat ignores the channel ID there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel ID that already exists does not duplicate it and keeps its first
            // importance, so this can run before every post.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Posts the install prompt; tapping it opens the launcher's store page.
     */
    public static void showInstallNotification(Context context, String text) {
        createChannel(context, INSTALL_CHANNEL_ID);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + AppPrefs.getLauncherPackage()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same ID is used each time, so a second prompt replaces the first instead of
        // stacking.
        manager.notify(INSTALL_NOTIFICATION_ID, new NotificationCompat.Builder(context, INSTALL_CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
