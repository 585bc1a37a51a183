/*
 * Each unit object holds one unit name. The shared instance from getInstance has no name and is
 * used to call getUnits, which reads every row of the units table.
 */
package com.seltavik.ed.model;

import android.content.Context;
import android.database.Cursor;

import com.seltavik.ed.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** A unit an ingredient is measured in; getInstance gives the list of units the database knows. */
public class IngredientUnit {

    private static IngredientUnit instance;
    private final String name;

    public IngredientUnit(String name) {
        this.name = name;
    }

    /**
     * Creates the shared instance on the first call. It is synchronized, so concurrent first calls
     * get the same object.
     */
    public static synchronized IngredientUnit getInstance(Context context) {
        if (instance == null) {
            instance = new IngredientUnit(null);
        }
        return instance;
    }

    public List<IngredientUnit> getUnits() {
        List<IngredientUnit> units = new ArrayList<>();
        // Queries on every call without caching. The cursor is closed by try-with-resources, and
        // units come in id order.
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT name FROM units ORDER BY id", null)) {
            while (c.moveToNext()) {
                units.add(new IngredientUnit(c.getString(0)));
            }
        }
        return units;
    }

    public String getName() {
        return name;
    }
}
