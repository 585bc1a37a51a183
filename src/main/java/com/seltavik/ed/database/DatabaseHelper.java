package com.seltavik.ed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app's content database. It is created on first use from the statements in the asset
 * database.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "content.db";
    private static final String SCHEMA_ASSET = "database.sql";
    private static DatabaseHelper instance;
    private final Context context;

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null || instance.context != GlobalApplication.getAppContext()) {
            instance = new DatabaseHelper(true);
        }
        return instance;
    }

    public DatabaseHelper(boolean readWrite) {
        super(GlobalApplication.getAppContext(), DATABASE_NAME, null, 1);
        context = GlobalApplication.getAppContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), "UTF-8"))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCHEMA_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<CategoryItem> getAllCategories() {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, table_name, detail_view_type FROM categories ORDER BY id", null)) {
            while (c.moveToNext()) {
                categories.add(new CategoryItem(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return categories;
    }

    /** The terms of a category's table, by name. */
    public ArrayList<CategoryItem2> getTerms(String tableName) {
        ArrayList<CategoryItem2> terms = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, image_name FROM " + tableName + " ORDER BY name", null)) {
            while (c.moveToNext()) {
                CategoryItem2 term = new CategoryItem2();
                term.setId(c.getInt(0));
                term.setName(c.getString(1));
                term.setImageName(c.getString(2));
                term.setTableName(tableName);
                terms.add(term);
            }
        }
        return terms;
    }

    /** The first fact not shown yet; once all were shown, the round starts again. */
    public FactData getNextFact() {
        String query = "SELECT id, name, gif_name FROM facts WHERE id NOT IN (SELECT id FROM fact_usage) ORDER BY id LIMIT 1";
        try (Cursor c = getReadableDatabase().rawQuery(query, null)) {
            if (c.moveToFirst()) {
                return new FactData(c.getInt(0), c.getString(1), c.getString(2));
            }
        }
        getWritableDatabase().delete("fact_usage", null, null);
        try (Cursor c = getReadableDatabase().rawQuery(query, null)) {
            return c.moveToFirst() ? new FactData(c.getInt(0), c.getString(1), c.getString(2)) : null;
        }
    }

    public void removeFact(int id) {
        getWritableDatabase().delete("fact_usage", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Writes the usage row of a fact, replacing any earlier one. */
    public void updateFactRecord(FactRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("name", record.getName());
        values.put("gif_name", record.getGifName());
        getWritableDatabase().insertWithOnConflict("fact_usage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Nearby map: places of the map categories, unlocked terms, events.

    /**
     * The places of the given categories inside the bounds, one row per coordinate: places
     * sharing a coordinate are one row (the first of them) whose placeCount is their number.
     * Categories that are not map categories have no places.
     */
    public ArrayList<CategoryItem2> getPlacesInBounds(ArrayList<CategoryItem> categories, float northLat,
            float southLat, float eastLng, float westLng) {
        String[] bounds = {String.valueOf(southLat), String.valueOf(northLat), String.valueOf(westLng), String.valueOf(eastLng)};
        LinkedHashMap<String, ArrayList<CategoryItem2>> spots = new LinkedHashMap<>();
        for (CategoryItem category : categories) {
            String where = "CAST(latitude AS REAL) BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)"
                    + " AND CAST(longitude AS REAL) BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)";
            for (CategoryItem2 place : getPlaces(category.getTableName(), where, bounds)) {
                String key = place.getLatitude() + "," + place.getLongitude();
                if (!spots.containsKey(key)) {
                    spots.put(key, new ArrayList<>());
                }
                spots.get(key).add(place);
            }
        }
        ArrayList<CategoryItem2> places = new ArrayList<>();
        for (ArrayList<CategoryItem2> spot : spots.values()) {
            CategoryItem2 first = spot.get(0);
            places.add(new CategoryItem2(first.getId(), first.getName(), first.getCategoryId(),
                    String.valueOf(first.getLatitude()), String.valueOf(first.getLongitude()),
                    first.getDescription(), first.getTableName(), spot.size(), 0));
        }
        return places;
    }

    /** The places of the given categories at the coordinate of a map row. */
    public ArrayList<CategoryItem2> getPlacesNear(CategoryItem2 spot, ArrayList<CategoryItem> categories) {
        String[] coordinate = {String.valueOf(spot.getLatitude()), String.valueOf(spot.getLongitude())};
        ArrayList<CategoryItem2> places = new ArrayList<>();
        for (CategoryItem category : categories) {
            places.addAll(getPlaces(category.getTableName(),
                    "CAST(latitude AS REAL) = CAST(? AS REAL) AND CAST(longitude AS REAL) = CAST(? AS REAL)", coordinate));
        }
        return places;
    }

    /** The rows of a map category's table that match where, each a place with placeCount 1. */
    private ArrayList<CategoryItem2> getPlaces(String tableName, String where, String[] args) {
        ArrayList<CategoryItem2> places = new ArrayList<>();
        int categoryId;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM categories WHERE table_name = ? AND detail_view_type = ?",
                new String[]{tableName, "map_view"})) {
            if (!c.moveToFirst()) {
                return places;
            }
            categoryId = c.getInt(0);
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, latitude, longitude, description FROM "
                + tableName + " WHERE " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                places.add(new CategoryItem2(c.getInt(0), c.getString(1), categoryId, c.getString(2), c.getString(3),
                        c.getString(4), tableName, 1, 0));
            }
        }
        return places;
    }

    /**
     * A term with its detail fields: every column but id, name, image_name and the coordinate,
     * which are kept in their own members.
     */
    public CategoryItem2 getTermDetail(int termId, String tableName) {
        CategoryItem2 term = new CategoryItem2();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE id = ?",
                new String[]{String.valueOf(termId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            term.setTableName(tableName);
            for (int i = 0; i < c.getColumnCount(); i++) {
                String column = c.getColumnName(i);
                String value = c.getString(i);
                if (column.equals("id")) {
                    term.setId(c.getInt(i));
                } else if (column.equals("name")) {
                    term.setName(value);
                } else if (column.equals("image_name")) {
                    term.setImageName(value);
                } else if (column.equals("latitude")) {
                    term.setLatitude(value);
                } else if (column.equals("longitude")) {
                    term.setLongitude(value);
                } else {
                    term.getFieldNames().add(column);
                    term.getFieldValues().add(value);
                }
            }
        }
        return term;
    }

    /** Whether a term can be opened without a premium pack. */
    public boolean isTermUnlocked(int termId, String tableName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM unlocked_terms WHERE term_id = ? AND table_name = ?",
                new String[]{String.valueOf(termId), tableName})) {
            return c.moveToFirst();
        }
    }

    public void logEvent(String event) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("time_stamp", System.currentTimeMillis());
        getWritableDatabase().insert("event_log", null, values);
    }
}
