/*
 * Answers a launcher's wake-up call. onStartCommand first moves the service to the foreground
 * through KeepManager when the start asks for it. Then, for this package's INIT action with a
 * caller package, it sends the apply-init broadcast to that caller through ThemeAppUtils.
 * onDestroy leaves the foreground again.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.melvalia.emoji.livewallpaper.keep.KeepManager;

import java.util.ArrayList;

/**
 * Started by LifeActivity when a launcher app wakes this app: answers the launcher with the
 * apply-init broadcast.
 */
public class IconProcessService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null means binding is refused, so the service only ever runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start through startForegroundService must reach the foreground at once.
            if (intent.getBooleanExtra("EXTRA_TAG_VERSION_CODES_N_MR1", false)) {
                KeepManager.getInstance().register(this);
            }
            String caller = intent.getStringExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE");
            // Both conditions must hold. A start without the INIT action, or with a null or empty
            // caller, sends nothing; ApplyBroadcastTest's foreground-only start is such a case.
            if ((getPackageName() + ".INIT").equals(intent.getAction()) && !TextUtils.isEmpty(caller)) {
                // The app ships no wallpaper files: no URIs, index 0.
                ThemeAppUtils.sendApplyInitBroadcast(this, caller, getPackageName(), new ArrayList<String>(), 0);
            }
        }
        // If the system kills the process, the service is not recreated until a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeepManager.getInstance().unregister(this);
    }
}
