package com.seltavik.ed.notificationWod;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

/**
 * The daily term-of-the-day alarm. While show_term_of_the_day_notification is on (it is by
 * default), it fires every day at wod_set_time_in_hours:wod_set_time_in_min (7:00 until a time is
 * picked) and WordOfDayReceiver posts the notification; when the switch is off, the alarm is
 * cancelled.
 */
public class WordOfDayNotifier {

    private final Context context;

    public WordOfDayNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scheduleNotification() {
        SharedPreferences prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = alarmIntent(context);
        if (!prefs.getBoolean("show_term_of_the_day_notification", true)) {
            alarmManager.cancel(alarmIntent);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, prefs.getInt("wod_set_time_in_hours", 7));
        time.set(Calendar.MINUTE, prefs.getInt("wod_set_time_in_min", 0));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time already past today starts tomorrow.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    static int immutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, WordOfDayReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
    }
}
