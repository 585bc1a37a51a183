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

    /** The names of all categories, in the order of the home screen. */
    public ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name FROM categories ORDER BY id", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /** A term picked at random from the list_view category, or null when there is none. */
    public CategoryItem2 getTermOfTheDay() {
        String tableName;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT table_name FROM categories WHERE detail_view_type = ? ORDER BY id LIMIT 1", new String[]{"list_view"})) {
            if (!c.moveToFirst()) {
                return null;
            }
            tableName = c.getString(0);
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, image_name FROM " + tableName + " ORDER BY RANDOM() LIMIT 1", null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            CategoryItem2 term = new CategoryItem2();
            term.setId(c.getInt(0));
            term.setName(c.getString(1));
            term.setImageName(c.getString(2));
            term.setTableName(tableName);
            return term;
        }
    }
}
