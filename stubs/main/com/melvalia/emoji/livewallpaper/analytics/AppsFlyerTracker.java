/*
 * Stand-in for the ad-attribution analytics SDK that the app reports its events to. No registry
 * here serves that SDK, so this stand-in only writes each event to the log.
 */
package com.melvalia.emoji.livewallpaper.analytics;

import android.content.Context;
import android.util.Log;

public class AppsFlyerTracker {
    private static final String TAG = "AppsFlyerTracker";

    public static void trackEvent(Context context, String event) {
        // Only logs the event, where the SDK would report it remotely.
        Log.i(TAG, event);
    }
}
