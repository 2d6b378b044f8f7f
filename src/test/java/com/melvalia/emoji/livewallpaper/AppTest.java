/*
 * Robolectric checks of the app's wiring: application start-up, DifActivity and LifeActivity,
 * KeepService, the CoachJobService jobs (1 is the keep job, 2 the install check) and
 * ThemeAppUtils.startThemeApp. Each test gets the one Application of its run. Results are read
 * through Robolectric shadows: started services and activities, pending jobs, posted
 * notifications, toasts and the captured log. install fakes a launchable package, and runJob runs
 * a job by its ID directly.
 */
package com.melvalia.emoji.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.melvalia.emoji.livewallpaper.forsolo.IconProcessService;
import com.melvalia.emoji.livewallpaper.forsolo.ThemeAppUtils;
import com.melvalia.emoji.livewallpaper.keep.CoachJobService;
import com.melvalia.emoji.livewallpaper.keep.KeepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The default launcher package. The start-up and job tests expect it among the stored launcher
     * packages and in the store link.
     */
    private static final String LAUNCHER = "com.magic.launcher.wallpaper.face.memoji.screen";
    private Application app;
    private ShadowApplication shadowApp;
    private JobScheduler scheduler;

    @Before
    public void setUp() {
        // Robolectric has already created the application from the manifest, so its start-up work
        // has run before each test body.
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        scheduler = app.getSystemService(JobScheduler.class);
    }

    @Test
    public void appStartStartsKeepServiceSchedulesKeepJobAndStoresLauncherPackages() {
        // getNextStartedService returns and removes the earliest queued start, which must be
        // KeepService.
        assertEquals(KeepService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        JobInfo job = scheduler.getPendingJob(1);
        // Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
        assertEquals(3 * 60 * 60 * 1000L, job.getMinLatencyMillis());
        // Persisted jobs survive a reboot, and JobScheduler accepts them only when the app holds
        // the boot-completed permission.
        assertTrue(job.isPersisted());
        // A fresh start stores five launcher packages; the keep-job test below expects a
        // discovered theme app to join this set.
        assertEquals(5, AppPrefs.getLauncherPackages().size());
        assertTrue(AppPrefs.getLauncherPackages().contains(LAUNCHER));
    }

    @Test
    public void difActivityOpensUnderTheAppTheme() {
        DifActivity activity = Robolectric.buildActivity(DifActivity.class).setup().get();
        // A non-null support action bar shows that DifActivity runs under an AppCompat theme that
        // provides one.
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Emoji Rain Live Wallpaper", activity.getTitle().toString());
    }

    @Test
    public void lifeActivityStartsIconProcessServiceForTheCallingLauncher() {
        // Drops the services queued at start-up so the loop below sees only what LifeActivity
        // starts.
        shadowApp.clearStartedServices();
        Intent call = new Intent(app, LifeActivity.class).putExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE", "launcher.app");
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class, call).setup().get();
        // LifeActivity finishes itself during setup and, per the next check, sets its window width
        // to 1.
        assertTrue(activity.isFinishing());
        assertEquals(1, activity.getWindow().getAttributes().width);
        Intent started = null;
        // Every queued start must target IconProcessService; the last one seen is the one
        // inspected.
        for (Intent next; (next = shadowApp.getNextStartedService()) != null; ) {
            assertEquals(IconProcessService.class.getName(), next.getComponent().getClassName());
            started = next;
        }
        assertEquals("com.melvalia.emoji.livewallpaper.rain.INIT", started.getAction());
        assertEquals("launcher.app", started.getStringExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE"));
        // With true as the default, this passes only when the extra is present and set to false,
        // not merely absent.
        assertFalse(started.getBooleanExtra("EXTRA_TAG_VERSION_CODES_N_MR1", true));
    }

    @Test
    public void lifeActivityWithoutCallerOnlyFinishes() {
        shadowApp.clearStartedServices();
        LifeActivity activity = Robolectric.buildActivity(LifeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void keepServiceStaysInTheForegroundUntilDestroyed() {
        ServiceController<KeepService> controller = Robolectric.buildService(KeepService.class).create();
        ShadowService service = shadowOf(controller.get());
        // The foreground notification must sit on KeepManager's keep channel.
        assertEquals("com.melvalia.emoji.livewallpaper.rain.CLEAN_SERVICE_CHANNEL",
                service.getLastForegroundNotification().getChannelId());
        // This stays false until stopForeground is called, which destroying the service is
        // expected to trigger.
        assertFalse(service.isForegroundStopped());
        controller.destroy();
        assertTrue(service.isForegroundStopped());
    }

    @Test
    public void keepJobWithoutThemeAppRefreshesPackagesAndPostsInstallNotification() {
        // Cancels the start-up schedule, so job 1 being pending afterwards proves the job
        // rescheduled itself.
        scheduler.cancelAll();
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = "new.theme.app";
        // Makes one app answer the theme-support action, so the job can discover it as a new
        // launcher package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.launcher.theme.THEME_SUPPORT_ACTION"), theme);

        // onStartJob returning false means the work finished synchronously and the job is not held
        // open.
        assertFalse(runJob(1));

        assertNotNull(scheduler.getPendingJob(1));
        assertTrue(AppPrefs.getLauncherPackages().contains("new.theme.app"));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Install Magic Launcher to apply Emoji Rain Live Wallpaper",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap target is the store link for the default launcher package, read back from the
        // PendingIntent's saved intent.
        assertEquals("https://play.google.com/store/apps/details?id=" + LAUNCHER,
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        // The job is expected to log this event name when it posts the prompt.
        assertTrue(logged("THEMEAPK_NOTIFICATION_SHOW"));
    }

    @Test
    public void keepJobWithThemeAppInstalledPostsNothing() {
        // A theme package other than the default launcher; the job must still count it as
        // installed.
        install("home.emoji.themes.wallpapers.funny");
        runJob(1);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void installCheckJobTracksOnlyWhenThemeAppIsInstalled() {
        // Running once before the install ties first the absence and then the presence of the
        // event to that install.
        runJob(2);
        assertFalse(logged("THEMEAPK_INSTALL_LAUNCHER"));
        install(LAUNCHER);
        runJob(2);
        assertTrue(logged("THEMEAPK_INSTALL_LAUNCHER"));
    }

    @Test
    public void startThemeAppLaunchesTheInstalledPackage() {
        // install gives the package a MAIN/LAUNCHER activity, which startThemeApp needs to resolve
        // a launch intent.
        install("emoji.themes.wallpapers3d.home.launcher");
        assertTrue(ThemeAppUtils.startThemeApp(app));
        assertEquals("emoji.themes.wallpapers3d.home.launcher", shadowApp.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void startThemeAppWithNoneInstalledShowsToast() {
        assertFalse(ThemeAppUtils.startThemeApp(app));
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals("No theme app could be started", ShadowToast.getTextOfLatestToast());
    }

    private boolean runJob(int id) {
        CoachJobService service = Robolectric.buildService(CoachJobService.class).create().get();
        // Builds JobParameters through its hidden constructor; only the job ID, the third
        // argument, matters here.
        return service.onStartJob(new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null));
    }

    /**
     * Fakes an installed app. The PackageInfo makes the package visible, and the MAIN/LAUNCHER
     * filter on <package>.Main lets the package manager resolve a launch intent for it.
     */
    private void install(String packageName) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Scans every message Robolectric captured from android.util.Log for an exact match, whatever
     * its tag or level.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
