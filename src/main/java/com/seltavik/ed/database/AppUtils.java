package com.seltavik.ed.database;

import android.content.Context;
import android.widget.Toast;

/** Helpers shared by the screens. */
public class AppUtils {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
