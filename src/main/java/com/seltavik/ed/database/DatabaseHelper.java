package com.seltavik.ed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.DetailItem;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.LanguageCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /** The categories of the word list, by name. */
    public ArrayList<LanguageCategory> getCategories() {
        ArrayList<LanguageCategory> categories = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, image_name FROM ld_word_category ORDER BY name", null)) {
            while (c.moveToNext()) {
                categories.add(new LanguageCategory(c.getString(0), c.getString(1)));
            }
        }
        return categories;
    }

    /** The categories of the word list in the order of getCategories(), named in lang where a name in lang exists. */
    public ArrayList<LanguageCategory> getLocalizedCategories(String lang) {
        ArrayList<LanguageCategory> categories = new ArrayList<>();
        String query = "SELECT COALESCE(l.name, c.name), c.image_name FROM ld_word_category c"
                + " LEFT JOIN ld_word_category_lang l ON l.category_id = c.id AND l.lang = ? COLLATE NOCASE ORDER BY c.name";
        try (Cursor c = getReadableDatabase().rawQuery(query, new String[]{lang})) {
            while (c.moveToNext()) {
                categories.add(new LanguageCategory(c.getString(0), c.getString(1)));
            }
        }
        return categories;
    }

    /** The name of the word category cat in lang, or null when it has none. */
    public String getLocalizedCategoryName(String lang, String cat) {
        String query = "SELECT l.name FROM ld_word_category c JOIN ld_word_category_lang l ON l.category_id = c.id"
                + " WHERE c.name = ? AND l.lang = ? COLLATE NOCASE";
        try (Cursor c = getReadableDatabase().rawQuery(query, new String[]{cat, lang})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The categories of a table with categories (e.g. ld_word), each with its id. */
    public ArrayList<CategoryItem2> getCategories(String table) {
        ArrayList<CategoryItem2> categories = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM " + table + "_category ORDER BY name", null)) {
            while (c.moveToNext()) {
                CategoryItem2 category = new CategoryItem2();
                category.setCategoryId(c.getInt(0));
                category.setName(c.getString(1));
                category.setTableName(table);
                categories.add(category);
            }
        }
        return categories;
    }

    /** The favourite words, in lang, of the categories whose ids idCsv lists (" 3, 7 "). */
    public List<DetailItem> getFavoriteWords(String lang, String idCsv) {
        ArrayList<String> args = new ArrayList<>();
        args.add(lang);
        for (String id : idCsv.split(",")) {
            if (!id.trim().isEmpty()) {
                args.add(id.trim());
            }
        }
        return getWords("w.favourite = 1 AND w.category_id IN (" + placeholders(args.size() - 1) + ")", args);
    }

    /** The words, in lang, of the category named cat among the categories with the given ids. */
    public List<DetailItem> getCategoryWords(String cat, String lang, ArrayList<Integer> ids) {
        ArrayList<String> args = new ArrayList<>();
        args.add(lang);
        args.add(cat);
        for (Integer id : ids) {
            args.add(String.valueOf(id));
        }
        return getWords("c.name = ? AND w.category_id IN (" + placeholders(ids.size()) + ")", args);
    }

    private List<DetailItem> getWords(String where, ArrayList<String> args) {
        List<DetailItem> words = new ArrayList<>();
        String query = "SELECT w.id, t.word, w.rendering, w.phonetic, w.audio_name, w.image_name, w.locked"
                + " FROM ld_word w JOIN ld_word_category c ON c.id = w.category_id"
                + " LEFT JOIN ld_word_lang t ON t.word_id = w.id AND t.lang = ? COLLATE NOCASE"
                + " WHERE " + where + " ORDER BY w.id";
        try (Cursor c = getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                words.add(new DetailItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6) == 1));
            }
        }
        return words;
    }

    private static String placeholders(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return marks.toString();
    }

    /** The texts of the given keys in the base language the user chose; keys without one are left out. */
    public HashMap<String, String> getTranslations(ArrayList<String> keys) {
        HashMap<String, String> translations = new HashMap<>();
        ArrayList<String> args = new ArrayList<>();
        args.add(context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("base_lang_selected", "english"));
        args.addAll(keys);
        String query = "SELECT msg_key, text FROM translations WHERE lang = ? COLLATE NOCASE AND msg_key IN (" + placeholders(keys.size()) + ")";
        try (Cursor c = getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                translations.put(c.getString(0), c.getString(1));
            }
        }
        return translations;
    }

    /** When a rewarded video last unlocked the table, in epoch ms, or null. */
    public String getVideoUnlockTime(String table) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT unlock_time FROM video_unlock WHERE table_name = ?", new String[]{table})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void setVideoUnlockTime(String table, String time) {
        ContentValues values = new ContentValues();
        values.put("table_name", table);
        values.put("unlock_time", time);
        getWritableDatabase().insertWithOnConflict("video_unlock", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The in-app packages the app offers, each with whether it was bought. */
    public ArrayList<InAppPackage> getInAppPackages() {
        ArrayList<InAppPackage> packages = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT sku, product_id, name, title, description, price, purchased FROM in_app_packages ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                InAppPackage inAppPackage = new InAppPackage(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), null);
                inAppPackage.setPurchased(c.getInt(6) == 1);
                packages.add(inAppPackage);
            }
        }
        return packages;
    }
}
