/*
 * Callbacks for the two buttons of ApplyRateDialog, confirm and cancel.
 */
package com.melvalia.emoji.livewallpaper.forsolo;

public interface RateDialogListener {
    void onConfirm();
    void onCancel();
}
