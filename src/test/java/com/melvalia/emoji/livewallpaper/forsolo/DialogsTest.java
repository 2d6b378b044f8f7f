/*
 * UI checks run on a DifActivity built fresh for each test: the launcher guide dialog's set-up and
 * close buttons, the rate dialog's layout and listener calls, and RoundImageView's corner
 * clipping. Dialogs are shown through the activity's support fragment manager. The main looper is
 * idled after each show and click so fragment transactions and dismissals finish before checks.
 * Jobs are cleared first, so job 2, the install check, can only come from a set-up click.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvalia.emoji.livewallpaper.DifActivity;
import com.melvalia.emoji.livewallpaper.rain.R;
import com.melvalia.emoji.livewallpaper.widget.RoundImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private DifActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DifActivity.class).setup().get();
        // Clears the start-up jobs so getPendingJob(2) reflects only what the dialog did.
        activity.getSystemService(JobScheduler.class).cancelAll();
    }

    @Test
    public void guideDialogSetUpOpensTheStorePageAndSchedulesInstallCheck() {
        LauncherGuideDialog dialog = LauncherGuideDialog.newInstance(activity.getSupportFragmentManager()).showGuide();
        idle();
        TextView content = dialog.getDialog().findViewById(R.id.tv_content);
        assertEquals("Set up Magic Launcher to apply this live wallpaper.", content.getText().toString());

        // One click is expected to open the store, schedule job 2 and dismiss the dialog.
        dialog.getDialog().findViewById(R.id.btn_set_up).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link ends in the default launcher package because no config fetch has changed it.
        assertEquals("https://play.google.com/store/apps/details?id=com.magic.launcher.wallpaper.face.memoji.screen",
                store.getDataString());
        assertNotNull(activity.getSystemService(JobScheduler.class).getPendingJob(2));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void guideDialogWithoutStoreAppShowsToast() {
        // With activity checking on, starting an intent that no installed activity resolves
        // throws; the dialog is expected to turn that into a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        LauncherGuideDialog dialog = LauncherGuideDialog.newInstance(activity.getSupportFragmentManager()).showGuide();
        idle();
        dialog.getDialog().findViewById(R.id.btn_set_up).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        // No job is scheduled when the store could not open, so job 2 only follows a store page
        // that really opened.
        assertNull(activity.getSystemService(JobScheduler.class).getPendingJob(2));
    }

    @Test
    public void guideDialogCloseOnlyCloses() {
        LauncherGuideDialog dialog = LauncherGuideDialog.newInstance(activity.getSupportFragmentManager()).showGuide();
        idle();
        dialog.getDialog().findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSystemService(JobScheduler.class).getPendingJob(2));
    }

    @Test
    public void rateDialogSpansTheBottomAndReportsEachButton() {
        // calls[0] counts confirms and calls[1] counts cancels; an array lets the anonymous
        // listener update them.
        int[] calls = new int[2];
        RateDialogListener listener = new RateDialogListener() {
            @Override
            public void onConfirm() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        };
        // One fresh dialog per button, cancel first, then confirm; each must report once and
        // dismiss itself.
        for (int button : new int[]{R.id.tv_cancel, R.id.tv_confirm}) {
            ApplyRateDialog dialog = ApplyRateDialog.newInstance(activity.getSupportFragmentManager());
            dialog.setActionListener(listener);
            dialog.showRate();
            idle();
            WindowManager.LayoutParams lp = dialog.getDialog().getWindow().getAttributes();
            // The window must match the display width exactly and sit at the bottom.
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels, lp.width);
            assertEquals(Gravity.BOTTOM, lp.gravity);
            dialog.getDialog().findViewById(button).performClick();
            idle();
            assertFalse(dialog.isAdded());
        }
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewClipsToItsCornerRadii() {
        // Per the pixel checks below, radius rounds every corner by 16 px and leftTopRadius
        // replaces only the top-left one with 4 px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "16px")
                .addAttribute(R.attr.leftTopRadius, "4px")
                .build();
        RoundImageView view = new RoundImageView(activity, attrs);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The centre lies inside every clip and keeps the drawable's red.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // (3, 3) lies inside a 4 px corner and outside a 16 px one.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        // With a 16 px radius the top-right arc is centred at (84, 16). (96, 3) lies 12 and 13 px
        // from that centre, about 17.7 px away, so it is clipped. (96, 96) is likewise about 17 px
        // from (84, 84).
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(96, 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(96, 96));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 96));
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions, dismissals and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
