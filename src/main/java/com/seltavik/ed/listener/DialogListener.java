package com.seltavik.ed.listener;

import android.content.DialogInterface;

/** Told when a dialog closes. */
public interface DialogListener {
    void onDismiss(DialogInterface dialog);
}
