/*
 * Robolectric tests of app start: the launcher CheckSDCard opens Home and schedules a daily alarm,
 * Home shows its category grid, and Home treats locked and unlocked entries in a category's list
 * differently.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeListingSeedCategories() {
        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A second launch must not add a second alarm; the list read below must still hold one
        // alarm that repeats daily.
        Robolectric.buildActivity(CheckSDCard.class).setup();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        assertNotNull(launcher.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("screenWidth", 0));

        // Home is built from the launcher's own intent, and its grid must list the five seeded
        // categories in order.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        GridView grid = home.findViewById(R.id.gridView_home);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Buildings", grid.getAdapter().getItem(0));
        assertEquals("Language", grid.getAdapter().getItem(3));
    }

    @Test
    public void homeOffersPremiumForALockedPlaceAndOpensAnUnlockedOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridView_home)).performItemClick(null, 4, 4);
        // The click on position 4, id 4 above opens the fifth category; idle lets its list fill
        // before any row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView monuments = home.findViewById(R.id.home_recycler_view);
        // Row 0 is locked: a premium dialog appears and no activity starts, which the null next
        // intent confirms.
        monuments.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(home.getString(R.string.premiumTermMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Row 3 is unlocked and opens the detail screen with term_id 2, so the adapter position
        // and the term id differ.
        monuments.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("term_id", 0));
    }
}
