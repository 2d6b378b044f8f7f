/*
 * Static helpers for the launcher packages stored in AppPrefs. They check whether any of them is
 * installed or running, launch the first installed one, open store links, and add packages found
 * through a theme-support intent to that stored set. The two broadcast senders put the same
 * wallpaper extras under different actions.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.melvalia.emoji.livewallpaper.AppPrefs;
import com.melvalia.emoji.livewallpaper.keep.CoachJobService;
import com.melvalia.emoji.livewallpaper.rain.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ThemeAppUtils {

    public static void openUrl(Context context, String url) {
        openUrlTracked(context, url, true);
    }

    /**
     * The install check job is scheduled only after startActivity returns. If no activity handles
     * the link, the toast is shown and nothing is scheduled.
     */
    public static void openUrlTracked(Context context, String url, boolean track) {
        try {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            if (track) {
                CoachJobService.scheduleInstallCheckJob();
            }
        } catch (ActivityNotFoundException exp) {
            Toast.makeText(context, R.string.theme_market_not_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static boolean isAnyThemeAppInstalled(Context context) {
        boolean installed = false;
        // Stops at the first installed package, and an empty set gives false.
        for (String key : AppPrefs.getLauncherPackages()) {
            if (isAppInstalled(context, key)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A package counts as installed only when it has both package info and a launch
            // intent, so one without a launcher activity gives false. Any exception, such as for
            // an unknown name, also gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null &&
                    context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception exp) {

        }
        return false;
    }

    public static boolean isThemeAppRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            // Checks the base activity package of up to 200 running tasks against the stored set,
            // and any exception gives false.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(200);
            for (int i = 0; i < tasks.size(); i++) {
                String packageName = tasks.get(i).baseActivity.getPackageName();
                if (AppPrefs.getLauncherPackages().contains(packageName)) {
                    return true;
                }
            }
        } catch (Exception exp) {
        }
        return false;
    }

    public static boolean startThemeApp(Context context) {
        // Tries packages in the set's iteration order. A launch that throws is logged and the next
        // package is tried, and the toast appears only if none started.
        for (String key : AppPrefs.getLauncherPackages()) {
            try {
                if (!isAppInstalled(context, key)) {
                    continue;
                }
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(key));
                return true;
            } catch (Throwable t) {
                Log.e("TAG", t.toString());
            }
        }
        Toast.makeText(context, R.string.theme_start_failed, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void refreshThemePackages(Context context) {
        if (context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> result = pm.queryIntentActivities(
                new Intent("com.launcher.theme.THEME_SUPPORT_ACTION"), 0);
        // This method only adds packages to the stored set, never removes any, and then saves the
        // whole set back.
        Set<String> packages = AppPrefs.getLauncherPackages();
        for (ResolveInfo info : result) {
            if (info.activityInfo != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        AppPrefs.setLauncherPackages(packages);
    }

    public static void sendApplyInitBroadcast(Context context, String packageName, String lwpkName, ArrayList<String> papers, int selectedIndex) {
        Intent intent = new Intent("home.emoji.themes.wallpapers.funny.apply.livewallpaper.init");
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
        intent.putExtra("EXTRA_LIVEWALLPAPER_NAME", lwpkName);
        intent.putExtra("EXTRA_WALLPAPER_TYPE", selectedIndex);
        intent.putStringArrayListExtra("EXTRA_URI_NAME", papers);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.sendBroadcast(intent);
    }

    public static void sendApplyBroadcast(Context context, String packageName, String lwpkName, ArrayList<String> uri, int selectedIndex) {
        Intent intent = new Intent("home.emoji.themes.wallpapers.funny.apply.livewallpaper");
        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
        intent.putExtra("EXTRA_LIVEWALLPAPER_NAME", lwpkName);
        intent.putExtra("EXTRA_WALLPAPER_TYPE", selectedIndex);
        intent.putStringArrayListExtra("EXTRA_URI_NAME", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.sendBroadcast(intent);
    }

}
