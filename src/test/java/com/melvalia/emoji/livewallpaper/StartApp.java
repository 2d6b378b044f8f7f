/*
 * Drives the app end to end inside one Robolectric run. A static setup starts a ConfigServer on a
 * loopback port and points the config.server property at it. run then prints each step, feeds
 * every queued service start into a live service, lists the broadcasts the app sent and polls
 * until the fetched launcher name arrives. Controllers are cached by class name, so repeated
 * starts reach the same service instance.
 */
package com.melvalia.emoji.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.melvalia.emoji.livewallpaper.stubs.ConfigServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app with Robolectric as its host (the README's start command), doing the host's part
 * only: Robolectric creates the app from its manifest, then this opens DifActivity as the launcher
 * would, LifeActivity as a launcher app would, runs the services the app starts and waits for the
 * config fetch. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static ConfigServer server;
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Sends the app's Log output to the console so its messages appear next to the printed
        // steps.
        ShadowLog.stream = System.out;
        server = new ConfigServer(200, "com.example.launcher", "Example Launcher");
        // The app's config fetch takes its base URL from this property; url() ends in a slash so
        // the request path can be appended.
        System.setProperty("config.server", server.url());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("App created: " + app.getClass().getName());
        // Runs the services the application queued while starting, before any activity opens.
        runStartedServices(app);
        System.out.println("Launcher opened " + Robolectric.buildActivity(DifActivity.class).setup().get());
        Intent wake = new Intent(app, LifeActivity.class)
                .putExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE", "com.example.launcher");
        System.out.println("Launcher app opened " + Robolectric.buildActivity(LifeActivity.class, wake).setup().get());
        // Runs the IconProcessService start that LifeActivity queued; that start sends the
        // broadcasts listed next.
        runStartedServices(app);
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("Broadcast: " + broadcast.getAction() + " to " + broadcast.getStringExtra("EXTRA_PACKAGE_NAME")
                    + ", wallpaper " + broadcast.getStringExtra("EXTRA_LIVEWALLPAPER_NAME"));
        }
        // Polls every 100 ms for at most 100 rounds, about ten seconds, for the background fetch
        // to store the server's launcher name, then prints whatever is stored.
        for (int i = 0; i < 100 && !"Example Launcher".equals(AppPrefs.getLauncherAppName()); i++) {
            Thread.sleep(100);
        }
        System.out.println("Launcher config: " + AppPrefs.getLauncherPackage() + " / " + AppPrefs.getLauncherAppName());
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices(Application app) throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("Service started: " + name + " " + intent.getAction());
            // Reusing the controller of an already started class makes later starts reach the same
            // instance, and onCreate runs only the first time.
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                services.put(name, controller);
            }
            // The start ID passed is the number of distinct services created so far, not a
            // per-service count.
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }
}
