/*
 * Shows a full-width rating prompt pinned to the bottom of the screen, with no dimming behind it
 * and a slide animation. Its cancel and confirm views each notify the optional RateDialogListener
 * set through BaseDialog and then dismiss. newInstance must be given the manager that showRate
 * later uses.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvalia.emoji.livewallpaper.rain.R;
import com.melvalia.emoji.livewallpaper.util.ScreenUtils;

public class ApplyRateDialog extends BaseDialog implements View.OnClickListener{
    TextView cancelView;
    TextView confirmView;

    public static ApplyRateDialog newInstance(FragmentManager manager) {
        ApplyRateDialog dialog = new ApplyRateDialog();
        dialog.setFragmentManager(manager) ;
        return dialog;
    }
    /**
     * Shows under BaseDialog's default tag and returns this, so it can be chained after
     * newInstance.
     */
    public ApplyRateDialog showRate(){
        show(fragmentManager);
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_theme_apply_rate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }




    @Override
    protected void configureWindow(Window dialogWindow) {
        super.configureWindow(dialogWindow);
        // A dim amount of zero leaves the content behind the dialog undarkened.
        dialogWindow.setDimAmount(0);

    }

    @Override
    protected void configureLayoutParams(WindowManager.LayoutParams lp) {
        super.configureLayoutParams(lp);
        lp.windowAnimations = R.style.BottomDialog_SlideStyle;


        // Replaces BaseDialog's 80% width with the full screen width, so with BOTTOM gravity the
        // dialog spans the screen's bottom edge.
        lp.width = ScreenUtils.getScreenWidth(getActivity());
        lp.gravity = Gravity.BOTTOM;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // The listener is optional, so the dialog still closes when none was set.
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_confirm:
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
                dismiss();
                break;
        }
    }
}
