/*
 * Calls WordOfDayReceiver.onReceive directly under Robolectric and inspects the first posted
 * notification. Its text must be one of two seeded term names. Its content intent must open
 * ListViewDetailActivity for that term in the Celebrity_Cells table, flagged as coming from the
 * term of the day.
 */
package com.seltavik.ed.notificationWod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordOfDayReceiverTest {

    @Test
    public void postsASeededTermLeadingToItsDetail() {
        Context context = RuntimeEnvironment.getApplication();
        new WordOfDayReceiver().onReceive(context, new Intent(context, WordOfDayReceiver.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if the receiver posted nothing, which fails the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String term = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(term, Arrays.asList("Anna Weber", "Marco Lenti").contains(term));

        // Robolectric's shadow keeps the Intent the PendingIntent was made from, so its component
        // and extras can be read back.
        Intent detail = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.seltavik.ed.activity.ListViewDetailActivity", detail.getComponent().getClassName());
        assertEquals("Celebrity_Cells", detail.getStringExtra("table_name"));
        assertEquals(term, detail.getStringExtra("term_name"));
        assertTrue(detail.getBooleanExtra("intent_from_termofday", false));
    }
}
