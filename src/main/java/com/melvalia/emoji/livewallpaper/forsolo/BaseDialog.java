/*
 * Base for the app's dialog fragments, where each subclass supplies a layout and may adjust the
 * window and its layout params through two hooks. After the view is created, applyWindowSize sizes
 * the window to 80% of the screen width and then calls configureWindow and configureLayoutParams,
 * so subclass changes override those defaults before the attributes are applied. show and dismiss
 * swallow state errors, so a call made while the host is going away does nothing instead of
 * crashing.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvalia.emoji.livewallpaper.rain.R;

public abstract class BaseDialog extends AppCompatDialogFragment {

    private static final String simpleName = BaseDialog.class.getSimpleName();

    /**
     * Passed to setShowsDialog in onViewCreated, so a subclass must change it before the view is
     * created.
     */
    protected boolean shouldShow = true;


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Must be set through setFragmentManager before the subclasses' show helpers call
     * show(fragmentManager).
     */
    protected   FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the application context and no parent, so the root's layout_ params are
        // ignored and the window size set in applyWindowSize decides the dialog's size.
        return View.inflate(getActivity()
                .getApplicationContext(), getLayoutRes(), null);
    }

    @Override
    public void dismiss() {
        try {
            FragmentActivity activity = getActivity();
            // Dismissal is skipped once the activity is gone, finishing or destroyed, and an
            // IllegalStateException from a late dismiss is dropped.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.dismiss();
            }
        } catch (IllegalStateException e) {
            //intentionally ignored
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private DismissListener dismissListener;

    protected RateDialogListener actionListener;

    public void setActionListener(RateDialogListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window sizing runs each time the view is created, and applyWindowSize returns early when
        // there is no dialog or window.
        applyWindowSize();
        setShowsDialog(shouldShow);
    }

    public abstract int getLayoutRes();


    protected boolean cancelOnTouchOutside = true;


    /**
     * Height as a multiple of the window width, used only when useHeightRatio is true. For
     * example, a width of 864 with a ratio of 1.25 gives a height of 1080.
     */
    protected float heightRatio = 1;

    protected boolean useHeightRatio = false;

    protected void applyWindowSize() {
        if (getDialog() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, a screen 1080 pixels wide gives 864, and the hooks below may replace
            // this value.
            lp.width = (int) (displayMetrics.widthPixels * 0.8);

            if (useHeightRatio) {
                lp.height = (int) (lp.width * heightRatio);
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // The hooks run after the defaults and before setAttributes, so whatever they write to
            // lp is what the window receives.
            configureWindow(dialogWindow);
            configureLayoutParams(lp);
            dialogWindow.setAttributes(lp);
            // An empty ColorDrawable is transparent, so only the inflated layout's own background
            // shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
        }
    }

    protected void configureWindow(Window dialogWindow) {

    }

    protected void configureLayoutParams(WindowManager.LayoutParams lp) {

    }

    public String getSimpleTag() {
        return simpleName;
    }

    public void show(FragmentManager manager) {
        show(manager, getSimpleTag());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // remove a previously added instance before showing again
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            //ignore the exception here.
            Log.i("TAG","========java.lang.IllegalStateException: Fragment already added:=========>>>1:");

        }
    }

}
