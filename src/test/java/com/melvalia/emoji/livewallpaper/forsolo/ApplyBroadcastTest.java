/*
 * Checks the broadcast side of the launcher handshake: IconProcessService answering INIT starts,
 * the extras of ThemeAppUtils.sendApplyBroadcast, and WallpaperApplyObservable registering its
 * receiver only while it has observers. Results come from Robolectric's record of sent broadcasts
 * and registered receivers. The main looper is idled so a sent broadcast is delivered before
 * checking.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class ApplyBroadcastTest {
    /**
     * The success action the observable must deliver; it shares the theme-app prefix of the apply
     * actions checked below.
     */
    private static final String SUCCESS = "home.emoji.themes.wallpapers.funny.apply.wallpaper.success";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iconProcessServiceGoesForegroundAndAnswersInitWithBroadcast() {
        String init = app.getPackageName() + ".INIT";
        ServiceController<IconProcessService> controller = Robolectric.buildService(IconProcessService.class,
                new Intent(init).putExtra("EXTRA_TAG_VERSION_CODES_N_MR1", true)).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        assertFalse(service.isForegroundStopped());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Second start on the same instance: a caller is present and the flag is false, so only
        // the broadcast path runs.
        controller.withIntent(new Intent(init).putExtra("EXTRA_TAG_VERSION_CODES_N_MR1", false)
                .putExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE", "launcher.app")).startCommand(0, 2);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent broadcast = sent.get(0);
        assertEquals("home.emoji.themes.wallpapers.funny.apply.livewallpaper.init", broadcast.getAction());
        assertEquals("launcher.app", broadcast.getStringExtra("EXTRA_PACKAGE_NAME"));
        // The live-wallpaper name is this app's package, which IconProcessService passes as
        // getPackageName().
        assertEquals("com.melvalia.emoji.livewallpaper.rain", broadcast.getStringExtra("EXTRA_LIVEWALLPAPER_NAME"));
        // IconProcessService passes an empty list, so the extra is present but holds no URIs.
        assertTrue(broadcast.getStringArrayListExtra("EXTRA_URI_NAME").isEmpty());
        controller.destroy();
        assertTrue(service.isForegroundStopped());
    }

    @Test
    public void sendApplyBroadcastCarriesItsExtras() {
        // The value 3 only has to arrive unchanged in EXTRA_WALLPAPER_TYPE.
        ThemeAppUtils.sendApplyBroadcast(app, "launcher.app", "this.wallpaper", new ArrayList<>(Arrays.asList("content://a")), 3);
        // Index 0 is this broadcast because Robolectric gives each test a fresh application with
        // an empty broadcast record.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("home.emoji.themes.wallpapers.funny.apply.livewallpaper", broadcast.getAction());
        assertEquals("launcher.app", broadcast.getStringExtra("EXTRA_PACKAGE_NAME"));
        assertEquals("this.wallpaper", broadcast.getStringExtra("EXTRA_LIVEWALLPAPER_NAME"));
        assertEquals(3, broadcast.getIntExtra("EXTRA_WALLPAPER_TYPE", -1));
        assertEquals(Arrays.asList("content://a"), broadcast.getStringArrayListExtra("EXTRA_URI_NAME"));
    }

    @Test
    public void observableRegistersItsReceiverOnlyWhileObserved() {
        WallpaperApplyObservable observable = WallpaperApplyObservable.getInstance(app);
        List<Object> received = new ArrayList<>();
        Observer observer = (o, arg) -> received.add(arg);
        observable.addObserver(observer);
        Intent success = new Intent(SUCCESS);
        // A plain broadcast; idling the main looper delivers it to the observable's receiver.
        app.sendBroadcast(success);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // Observers get the received Intent itself as the update argument.
        assertEquals(SUCCESS, ((Intent) received.get(0)).getAction());

        observable.deleteObserver(observer);
        // Removing the last observer must unregister the receiver, and adding one again must
        // register exactly one.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        observable.addObserver(observer);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        // Leaves no observer, and so no receiver, registered.
        observable.deleteObserver(observer);
    }
}
