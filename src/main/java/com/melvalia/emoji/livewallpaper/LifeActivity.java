/*
 * Invisible pass-through activity that shrinks its window to one pixel, forwards a caller package
 * name to IconProcessService and closes itself within onCreate. When the intent has no package
 * name, no service is started.
 */
package com.melvalia.emoji.livewallpaper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melvalia.emoji.livewallpaper.forsolo.IconProcessService;

public class LifeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pinning the window to the top-left corner at 1x1 pixel keeps the activity from showing
        // visible content during its short life.
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        try {
            String packageName = null;
            Intent i = getIntent();
            if (i != null) {
                packageName = i.getStringExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE");
            }
            if (!TextUtils.isEmpty(packageName)) {
                Intent intent = new Intent(this, IconProcessService.class);
                intent.setAction(getApplication().getPackageName() + ".INIT");
                // On API 26 and later (above N_MR1) the service is first started in the foreground
                // with the flag set to true. The same intent object is reused below, so the flag
                // is overwritten to false before the second start.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    intent.putExtra("EXTRA_TAG_VERSION_CODES_N_MR1", true);
                    startForegroundService(intent);
                }
                intent.putExtra("EXTRA_TAG_VERSION_CODES_N_MR1", false);
                intent.putExtra("EXTRA_LIVEWALLPAPER_CALL_FROM_PACKAGE", packageName);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every path, including after a caught exception, so the activity never stays
        // open.
        finish();
    }
}
