package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeListingSeedCategories() {
        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(launcher.getSharedPreferences("myPref", 0).getInt("screenWidth", 0));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        GridView grid = home.findViewById(R.id.gridView_home);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Buildings", grid.getAdapter().getItem(0));
        assertEquals("Language", grid.getAdapter().getItem(3));
    }
}
