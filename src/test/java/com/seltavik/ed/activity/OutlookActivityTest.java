/*
 * Robolectric tests of the Outlook screen, reached as a user would reach it: each test opens it
 * from the home screen's menu through open(). The tests check the category pager, one page's term
 * list and the click that starts the detail screen, and when the fact panel shows. The fact test
 * seeds and reads the app's shared preferences through the prefs field, so the order of the opens
 * inside it matters.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OutlookActivityTest {

    /**
     * This is the same preference file the app code reads, so values written here are what the
     * activity sees on its next open.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("myPref", Context.MODE_PRIVATE);

    private OutlookActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_outlook).performClick();
        // Building Outlook from the intent Home actually started keeps any extras Home adds to it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        OutlookActivity outlook = Robolectric.buildActivity(OutlookActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main looper during setup, such as filling the
        // pager, before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return outlook;
    }

    @Test
    public void pagesTheSeededCategories() {
        OutlookActivity outlook = open();
        PagerAdapter pages = ((ViewPager) outlook.findViewById(R.id.pager)).getAdapter();
        assertEquals(5, pages.getCount());
        assertEquals("Buildings", pages.getPageTitle(0));
        assertEquals("Language", pages.getPageTitle(3));
        assertEquals(View.VISIBLE, outlook.findViewById(R.id.title).getVisibility());
        assertEquals("Outlook", ((TextView) outlook.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aPageListsItsCategorysTermsAndOpensOneAsHomeDoes() {
        OutlookActivity outlook = open();
        ListView buildings = (ListView) ((ViewPager) outlook.findViewById(R.id.pager)).getChildAt(1); // after the tab strip
        assertEquals(3, buildings.getAdapter().getCount());
        assertEquals("Old Town Hall", buildings.getAdapter().getItem(1));
        // Position 1 and id 1 select the second row. The detail intent must carry term_id 1 and
        // the page's category name, the same as Home sends for that term.
        buildings.performItemClick(null, 1, 1);
        Intent detail = shadowOf(outlook).getNextStartedActivity();
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("term_id", 0));
        assertEquals("Buildings", detail.getStringExtra("selected_subcat"));
    }

    @Test
    public void factImageEveryNthVisitOnlyWithoutPremium() {
        // Runs AsyncTask bodies at once on the calling thread, so the counter and the panel are
        // settled when open() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Worked count with factInterval N: the stored value is N-1, so the first open raises it
        // to N and keeps the panel hidden. The second open sees N, shows the fact and resets the
        // counter to 0.
        prefs.edit().putInt("sp_app_fact_counter", NavigationActivity.factInterval - 1).apply();
        assertEquals(View.GONE, open().factLayout.getVisibility());
        assertEquals(NavigationActivity.factInterval, prefs.getInt("sp_app_fact_counter", -1));

        assertEquals(View.VISIBLE, open().factLayout.getVisibility());
        assertEquals(0, prefs.getInt("sp_app_fact_counter", -1));

        // With is_premium_ad set, the panel stays hidden and the counter is left at 99 rather than
        // counted on.
        prefs.edit().putBoolean("is_premium_ad", true).putInt("sp_app_fact_counter", 99).apply();
        assertEquals(View.GONE, open().factLayout.getVisibility());
        assertEquals(99, prefs.getInt("sp_app_fact_counter", -1));
    }
}
