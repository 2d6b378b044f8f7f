/*
 * Checks RemoteConfig.fetch against three server states: nothing listening, a ConfigServer
 * answering with code 200, and one answering with code 500. Each test points the config.server
 * property at its target and triggers a fetch. The fetch runs in the background, so tests wait on
 * ShadowLog messages or stored preferences. tearDown restores the original address and stops the
 * server.
 */
package com.melvalia.emoji.livewallpaper.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvalia.emoji.livewallpaper.AppPrefs;
import com.melvalia.emoji.livewallpaper.stubs.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Read once when the class loads, before any test rewrites the property, so tearDown can
     * restore it.
     */
    private static final String CLOSED = System.getProperty("config.server");
    private ConfigServer server;

    @Before
    public void awaitStartUpFetch() throws InterruptedException {
        // The app's own start-up fetch meets a closed port: it ends after its third try.
        await(() -> count("config retry num=3") > 0);
        // Waits until the log stops growing, so the start-up fetch's lines do not count toward a
        // test's totals.
        awaitQuiet();
    }

    @After
    public void tearDown() {
        System.setProperty("config.server", CLOSED);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fetchAsksThreeTimesWhenNothingAnswersThenStops() throws InterruptedException {
        // A distinct path prefix lets this test's request URLs be counted apart from those of the
        // start-up fetch.
        System.setProperty("config.server", CLOSED + "retry/");
        RemoteConfig.getInstance().fetch();
        awaitQuiet();
        // Each of the three attempts logs its full request URL: the base address plus retry/ plus
        // the launcher config path.
        assertEquals(3, count(CLOSED + "retry/sl/custom_config/new?field=launcher"));
    }

    @Test
    public void fetchStoresTheLauncherConfig() throws Exception {
        server = new ConfigServer(200, "test.launcher", "Test Launcher");
        System.setProperty("config.server", server.url());
        RemoteConfig.getInstance().fetch();
        await(() -> "Test Launcher".equals(AppPrefs.getLauncherAppName()));
        assertEquals("test.launcher", AppPrefs.getLauncherPackage());
    }

    @Test
    public void answerWithAnotherCodeStoresNothing() throws Exception {
        // The 500 travels only in the JSON code field; ConfigServer still sends HTTP status 200,
        // so only the app's check of that field can reject it.
        server = new ConfigServer(500, "test.launcher", "Test Launcher");
        System.setProperty("config.server", server.url());
        RemoteConfig.getInstance().fetch();
        await(() -> server.requests() == 1);
        awaitQuiet();
        // Still one request once the log settles: a bad code is not retried, unlike an unreachable
        // server.
        assertEquals(1, server.requests());
        assertEquals("Magic Launcher", AppPrefs.getLauncherAppName());
        assertEquals("com.magic.launcher.wallpaper.face.memoji.screen", AppPrefs.getLauncherPackage());
    }

    private static int count(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (message.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    private static void awaitQuiet() throws InterruptedException {
        // Samples the log size every 500 ms and returns once two samples match, that is, after
        // half a second without a new line.
        int seen;
        do {
            seen = ShadowLog.getLogs().size();
            Thread.sleep(500);
        } while (seen != ShadowLog.getLogs().size());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about ten seconds; the assert after the loop
        // turns a timeout into a failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
