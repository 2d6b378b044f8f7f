/*
 * A running service counts only when both this context's package and the class's full name match,
 * so a same-named class in another app never counts; a missing ActivityManager gives false.
 */
package com.melvalia.emoji.livewallpaper.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceChecker {

    /**
     * Whether the given service of this app is among the ActivityManager's running services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list. From Android 8 on, the system returns only
        // the caller's own services, which the package check already expects.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getPackageName().equals(info.service.getPackageName())
                    && serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
