/*
 * Builds an alert with two buttons from fixed strings. Yes starts PremiumActivity with a copy of
 * the fragment's arguments as extras; later only closes it. Every dismissal, by either button or
 * by cancelling, goes on to the listener set beforehand.
 */
package com.seltavik.ed.contribute;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.DialogListener;

/**
 * Offers the in-app purchases: yes opens the premium screen with the dialog's arguments as its
 * extras, later closes the dialog. The listener hears when the dialog closes.
 */
public class InAppDialogFragment extends DialogFragment {

    /**
     * Optional and held only by this instance, so a dialog the framework recreates through the
     * empty constructor has none until it is set again.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.inapp_dialog_title)
                .setMessage(R.string.inapp_dialog_msg_on_interstitial)
                .setPositiveButton(R.string.yes, (dialog, which) -> openPremium())
                .setNegativeButton(R.string.later, null)
                .create();
    }

    private void openPremium() {
        Intent intent = new Intent(getActivity(), PremiumActivity.class);
        // Without arguments the premium screen starts with no extras.
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called after the base dismissal; with none set, nothing more happens.
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss(dialog);
        }
    }
}
