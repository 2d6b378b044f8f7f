/*
 * Guides the user to install a launcher app, with a message that names the launcher read from
 * AppPrefs. A show event is tracked each time the view is created. The set-up button tracks a
 * click, opens the store page for the launcher package and dismisses, while the close icon only
 * dismisses.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvalia.emoji.livewallpaper.AppPrefs;
import com.melvalia.emoji.livewallpaper.analytics.AppsFlyerTracker;
import com.melvalia.emoji.livewallpaper.rain.R;
import com.melvalia.emoji.livewallpaper.util.ScreenUtils;

public class LauncherGuideDialog extends BaseDialog implements View.OnClickListener{
    TextView messageView;


    public static LauncherGuideDialog newInstance(FragmentManager manager) {
        LauncherGuideDialog dialog = new LauncherGuideDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }
    public LauncherGuideDialog showGuide(){
        show(fragmentManager);
        return this;
    }
    @Override
    public int getLayoutRes() {
        return  R.layout.dialog_guide_launcher;
    }

    @Override
    protected void configureLayoutParams(WindowManager.LayoutParams lp) {
        super.configureLayoutParams(lp);
        // Uses 89% of the screen width instead of BaseDialog's 80%, so a 1080-pixel screen gives
        // 961.
        lp.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.89f);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_set_up).setOnClickListener(this);
        messageView.setText(getString(R.string.theme_install_launcher_guide,AppPrefs.getLauncherAppName()));
        AppsFlyerTracker.trackEvent(getContext(),"THEMEAPK_DIALOG_SHOW");

    }
    /**
     * Takes effect only if called before the view is created, because BaseDialog reads shouldShow
     * in onViewCreated.
     */
    public void setShouldShow(boolean shouldShow) {

        this.shouldShow = shouldShow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_set_up:
                AppsFlyerTracker.trackEvent(getContext(),"THEMEAPK_DIALOG_CLICK");
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // openUrl also schedules the install check job once the store activity starts,
                    // and shows a toast instead if nothing can open the link.
                    ThemeAppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + AppPrefs.getLauncherPackage());
                }
                dismiss();
                break;
        }
    }
}
