/*
 * Posts the daily term notification when its broadcast arrives. It asks the database for the term
 * of the day and builds an intent for the term's detail screen, carrying the term's id, name,
 * image, table and a flag marking the term-of-day origin. It wraps that intent in a PendingIntent
 * and posts it under one fixed id on one channel, so a new day's notice replaces one still
 * showing.
 */
package com.seltavik.ed.notificationWod;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.CategoryItem2;

/**
 * Fired by the daily alarm of WordOfDayNotifier: posts a notification naming a term of the
 * database; tapping it opens the term's detail screen.
 */
public class WordOfDayReceiver extends BroadcastReceiver {

    /**
     * Registered on Android 8 and later. The channel is created again on every broadcast;
     * recreating an existing channel leaves it in place.
     */
    static final String CHANNEL_ID = "term_of_the_day";
    static final int NOTIFICATION_ID = 7;

    @Override
    public void onReceive(Context context, Intent intent) {
        CategoryItem2 term = DatabaseHelper.getInstance().getTermOfTheDay();
        // With no term no notification is posted, and the repeating alarm simply fires again the
        // next day.
        if (term == null) {
            return;
        }
        Intent detail = new Intent().setClassName(context, "com.seltavik.ed.activity.ListViewDetailActivity");
        detail.putExtra("term_id", term.getId());
        detail.putExtra("term_name", term.getName());
        detail.putExtra("imageName", term.getImageName());
        detail.putExtra("table_name", term.getTableName());
        detail.putExtra("detail_view_type", "list_view");
        detail.putExtra("intent_from_termofday", true);
        // NEW_TASK is required because a receiver's context has no activity task to start into;
        // CLEAR_TOP reuses a detail screen already in the task instead of stacking another.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent each day, replacing its
        // extras with the current term.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, detail,
                PendingIntent.FLAG_UPDATE_CURRENT | WordOfDayNotifier.immutableFlag());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.wod_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.wod_title))
                .setContentText(term.getName())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
