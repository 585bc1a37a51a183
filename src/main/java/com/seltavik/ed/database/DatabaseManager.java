package com.seltavik.ed.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The recipe side of the content database (the same SQLite database as DatabaseHelper's). */
public class DatabaseManager {

    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /** The ingredient names the recipe form offers, by name. */
    public List<String> getIngredientNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT name FROM ingredient_names ORDER BY name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}
