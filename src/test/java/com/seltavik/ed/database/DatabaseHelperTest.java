/*
 * Checks under Robolectric that the seeded database lists five categories in a fixed order, the
 * first being the building table shown as a map view, and holds three building terms.
 */
package com.seltavik.ed.database;

import static org.junit.Assert.assertEquals;

import com.seltavik.ed.model.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void seededDatabaseAnswersTheHomeCategoryQuery() {
        ArrayList<CategoryItem> categories = DatabaseHelper.getInstance().getAllCategories();
        assertEquals(5, categories.size());
        assertEquals("building", categories.get(0).getTableName());
        assertEquals("map_view", categories.get(0).getDetailViewType());
        // Index 3 pins the order of the category list, not only its contents.
        assertEquals("ld_word", categories.get(3).getTableName());
        assertEquals(3, DatabaseHelper.getInstance().getTerms("building").size());
    }
}
