package com.seltavik.ed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.notificationWod.WordOfDayNotifier;

import java.io.File;

/**
 * The launcher: prepares the database, the app's folder and the start-up preferences, schedules
 * the term of the day, then opens the home screen.
 */
public class CheckSDCard extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper.getInstance().getReadableDatabase();

        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        AppState.basePath = dir.getAbsolutePath() + "/";

        SharedPreferences prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        editor.putInt("screenWidth", (int) (metrics.widthPixels / metrics.density));
        editor.putInt("screenHeight", (int) (metrics.heightPixels / metrics.density));
        if (prefs.getLong("appirater_launch_date", 0) == 0) {
            editor.putLong("appirater_launch_date", System.currentTimeMillis());
        }
        if (prefs.getString("base_lang_selected", null) == null) {
            editor.putString("base_lang_selected", "english");
        }
        editor.apply();
        new WordOfDayNotifier(this).scheduleNotification();

        Intent home = new Intent(this, HomeActivity.class);
        // Started again by PremiumActivity after a purchase: unless this variant keeps its app
        // state, the app starts over, without the screens opened before the purchase.
        if (getIntent().getBooleanExtra("isAppLaunchAfterInapp", false) && AppState.relaunchAfterPurchase) {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppState.relaunchAfterPurchase = false;
        }
        startActivity(home);
        finish();
    }
}
