/*
 * Runs two background checks through JobScheduler, both served by this class and told apart by job
 * id. Job 1 fires every three hours, re-arms itself, restarts KeepService if it stopped, and shows
 * an install notification while no theme app is present. Job 2 fires once, 75 minutes after being
 * scheduled, and logs an event if a theme app is installed.
 */
package com.melvalia.emoji.livewallpaper.keep;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.melvalia.emoji.livewallpaper.AppPrefs;
import com.melvalia.emoji.livewallpaper.LiveWallpaperApplication;
import com.melvalia.emoji.livewallpaper.analytics.AppsFlyerTracker;
import com.melvalia.emoji.livewallpaper.util.NotificationHelper;
import com.melvalia.emoji.livewallpaper.util.ServiceChecker;
import com.melvalia.emoji.livewallpaper.forsolo.ThemeAppUtils;
import com.melvalia.emoji.livewallpaper.rain.R;

/**
 * 1.Keep live 状态
 * 2.检测主题应用安装状态
 */

public class CoachJobService extends JobService {


    //监控Service
    public static void scheduleKeepJob() {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(LiveWallpaperApplication.getInstance(), CoachJobService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // 10,800,000 ms. Equal latency and deadline make the job run at three hours even when the
        // network requirement is unmet.
        builder.setMinimumLatency(3 * 60 * 60 * 1000);
        builder.setOverrideDeadline(3 * 60 * 60 * 1000);
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) LiveWallpaperApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Cancelling first restarts the delay from now, so repeated calls never stack.
            jobScheduler.cancel(1);
            jobScheduler.schedule(builder.build());
        }
    }
    //监控安装状态
    public static void scheduleInstallCheckJob() {
        JobInfo.Builder builder = new JobInfo.Builder(2, new ComponentName(LiveWallpaperApplication.getInstance(), CoachJobService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // 4,500,000 ms, which is 75 minutes.
        builder.setMinimumLatency(75 * 60 * 1000);
        builder.setOverrideDeadline(75 * 60 * 1000);
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) LiveWallpaperApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(2);
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters.getJobId() == 1) {
            // Each job fires once, so without this line the three-hour chain would end after one
            // run.
            scheduleKeepJob();
            if (!ServiceChecker.isServiceRunning(this, KeepService.class)) {
                KeepService.startKeepService(this);
            }
            // While no theme app is found, every run shows the notification and logs the event
            // again.
            if (!ThemeAppUtils.isAnyThemeAppInstalled(getApplicationContext())) {
                ThemeAppUtils.refreshThemePackages(getApplicationContext());
                NotificationHelper.showInstallNotification(getApplicationContext(), getString(R.string.theme_install_launcher_notification, AppPrefs.getLauncherAppName(), getString(R.string.app_name)));
                AppsFlyerTracker.trackEvent(getApplicationContext(), "THEMEAPK_NOTIFICATION_SHOW");
            }
        } else if (jobParameters.getJobId() == 2) {
            // Job 2 is not rescheduled, so it reports at most once per scheduling call.
            if (ThemeAppUtils.isAnyThemeAppInstalled(getApplicationContext()))
                AppsFlyerTracker.trackEvent(getApplicationContext(), "THEMEAPK_INSTALL_LAUNCHER");
        }
        // All work is done synchronously, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // No retry is requested for a stopped job.
        return false;
    }
}
