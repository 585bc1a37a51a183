/*
 * Reads and writes the app's SQLite content database, whose tables and rows come from a bundled
 * SQL script run when the file is first created. Screens reach it through getInstance, and each
 * query opens the readable or writable database lazily through SQLiteOpenHelper. It serves
 * category lists and term details, a rotating fact feed tracked in fact_usage, favourites and
 * reviews with a sync flag, pending contributions stored as JSON, the word-list tables with names
 * per language, translations, unlock and purchase records, and map queries that group places by
 * coordinate.
 */
package com.seltavik.ed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.model.ContributionItem;
import com.seltavik.ed.model.DetailItem;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.LanguageCategory;
import com.seltavik.ed.model.PendingContribution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;

/**
 * The app's content database. It is created on first use from the statements in the asset
 * database.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's databases folder; the constructor passes version 1, so onUpgrade
     * runs only if that number is raised.
     */
    public static final String DATABASE_NAME = "content.db";
    private static final String SCHEMA_ASSET = "database.sql";
    /**
     * The shared helper; replaced when the application context it was built with is no longer the
     * current one.
     */
    private static DatabaseHelper instance;
    private final Context context;

    public static synchronized DatabaseHelper getInstance() {
        // A new helper is made on first use and whenever GlobalApplication returns another
        // context; one built while that context was still null is replaced once it is set.
        if (instance == null || instance.context != GlobalApplication.getAppContext()) {
            instance = new DatabaseHelper(true);
        }
        return instance;
    }

    /**
     * Takes its context from GlobalApplication, so it must be built after the Application's
     * onCreate has stored it.
     */
    public DatabaseHelper(boolean readWrite) {
        super(GlobalApplication.getAppContext(), DATABASE_NAME, null, 1);
        context = GlobalApplication.getAppContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when SQLiteOpenHelper first creates the file; a failed read of the script throws
        // IllegalStateException, so the open fails instead of leaving a half-built database marked
        // as created.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), "UTF-8"))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Whole lines that start with -- are dropped; a comment after code on the same
                // line stays in the statement.
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A statement ends at a line whose trimmed text ends with ";": lines are joined
                // until then, so "CREATE TABLE t (" and "id INTEGER);" run as one execSQL. Text
                // after the last ";" is never run.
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
        // Rows come in id order; each gives name, table name and detail view type.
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
        // tableName is joined into the SQL text, so it must be a table listed in categories; the
        // columns are selected in the id, name, image_name order that termAt reads.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, image_name FROM " + tableName + " ORDER BY name", null)) {
            while (c.moveToNext()) {
                terms.add(termAt(c, tableName));
            }
        }
        return terms;
    }

    /** The term on the cursor's row of the columns id, name, image_name. */
    private static CategoryItem2 termAt(Cursor c, String tableName) {
        // Reads by position, so its callers must select id, name and image_name in that order.
        CategoryItem2 term = new CategoryItem2();
        term.setId(c.getInt(0));
        term.setName(c.getString(1));
        term.setImageName(c.getString(2));
        term.setTableName(tableName);
        return term;
    }

    /**
     * A term with its detail fields: every column of its row but id, name and image_name, as
     * field names and values.
     */
    public CategoryItem2 getTermDetail(int termId, String tableName) {
        CategoryItem2 term = new CategoryItem2();
        // Every column is read, so the detail fields follow the table's own column order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE id = ?",
                new String[]{String.valueOf(termId)})) {
            // An unknown id gives an empty term with no table name.
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String column = c.getColumnName(i);
                    if (column.equals("id")) {
                        term.setId(c.getInt(i));
                    } else if (column.equals("name")) {
                        term.setName(c.getString(i));
                    } else if (column.equals("image_name")) {
                        term.setImageName(c.getString(i));
                    } else if (column.equals("latitude")) {
                        term.setLatitude(c.getString(i));
                    } else if (column.equals("longitude")) {
                        term.setLongitude(c.getString(i));
                    } else if (c.getString(i) != null) {
                        term.getFieldNames().add(column);
                        term.getFieldValues().add(c.getString(i));
                    }
                }
                term.setTableName(tableName);
            }
        }
        return term;
    }

    /** The first fact not shown yet; once all were shown, the round starts again. */
    public FactData getNextFact() {
        // A fact counts as shown once its id is in fact_usage; the lowest id not yet there comes
        // next.
        String query = "SELECT id, name, gif_name FROM facts WHERE id NOT IN (SELECT id FROM fact_usage) ORDER BY id LIMIT 1";
        try (Cursor c = getReadableDatabase().rawQuery(query, null)) {
            if (c.moveToFirst()) {
                return new FactData(c.getInt(0), c.getString(1), c.getString(2));
            }
        }
        // When every fact is in fact_usage, all usage rows are cleared and the query runs again:
        // after facts 1 to 3 were all used, fact 1 comes back. With no facts at all the result is
        // null.
        getWritableDatabase().delete("fact_usage", null, null);
        try (Cursor c = getReadableDatabase().rawQuery(query, null)) {
            return c.moveToFirst() ? new FactData(c.getInt(0), c.getString(1), c.getString(2)) : null;
        }
    }

    /**
     * Takes a fact out of fact_usage, so getNextFact can offer it again.
     */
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
        return firstColumn("SELECT name FROM categories ORDER BY id");
    }

    /** A term picked at random from the list_view category, or null when there is none. */
    public CategoryItem2 getTermOfTheDay() {
        String tableName;
        // The table comes from the first list_view category by id.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT table_name FROM categories WHERE detail_view_type = ? ORDER BY id LIMIT 1", new String[]{"list_view"})) {
            if (!c.moveToFirst()) {
                return null;
            }
            tableName = c.getString(0);
        }
        // RANDOM() orders the whole table afresh each call, so each call can give another term.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, image_name FROM " + tableName + " ORDER BY RANDOM() LIMIT 1", null)) {
            return c.moveToFirst() ? termAt(c, tableName) : null;
        }
    }

    /** The display name of a category's table (categories.name), or null. */
    public String getCategoryName(String tableName) {
        return categoryColumn("name", tableName);
    }

    /** The category key of a table (categories.category, e.g. "people", "food"), or null. */
    public String getTableCategory(String tableName) {
        return categoryColumn("category", tableName);
    }

    private String categoryColumn(String column, String tableName) {
        // The table name is matched ignoring letter case, so "Buildings" and "buildings" find the
        // same row; with several matches the first row read is returned.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM categories WHERE table_name = ? COLLATE NOCASE",
                new String[]{tableName})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Adds a term to the favourites, or rewrites it; synced is 1 once the remote copy exists. */
    public void addFavourite(int termId, String termName, String imageName, String tableName, String category, String viewType, int synced) {
        ContentValues values = new ContentValues();
        values.put("term_id", termId);
        values.put("term_name", termName);
        values.put("image_name", imageName);
        values.put("table_name", tableName);
        values.put("category", category);
        values.put("view_type", viewType);
        values.put("synced", synced);
        // When the new row clashes with an earlier one on a unique constraint, the earlier row is
        // deleted first, so the synced flag becomes the value passed.
        getWritableDatabase().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean checkFavourite(int termId, String tableName) {
        // A favourite is matched by term id and table together, so an id is only compared within
        // one table.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM favourites WHERE term_id = ? AND table_name = ?",
                new String[]{String.valueOf(termId), tableName})) {
            return c.moveToFirst();
        }
    }

    public void deleteFavourite(int termId, String tableName) {
        getWritableDatabase().delete("favourites", "term_id = ? AND table_name = ?", new String[]{String.valueOf(termId), tableName});
    }

    /**
     * Marks each favourite row of that term and table as synced; with no matching row nothing
     * changes.
     */
    public void setFavouriteSynced(int termId, String tableName) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        getWritableDatabase().update("favourites", values, "term_id = ? AND table_name = ?", new String[]{String.valueOf(termId), tableName});
    }

    /** The favourites whose remote copy is not written yet, each row by its column names. */
    public ArrayList<ContentValues> getUnsyncedFavourites() {
        ArrayList<ContentValues> rows = new ArrayList<>();
        // Each row is copied whole into ContentValues keyed by the table's column names, so
        // callers read columns by name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM favourites WHERE synced = 0", null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's review of a term (none or one row); none while signed out (no user id). */
    public ArrayList<ContributionItem> getUserReviews(String userId, int termId) {
        ArrayList<ContributionItem> reviews = new ArrayList<>();
        // A null user id returns an empty list without touching the database.
        if (userId == null) {
            return reviews;
        }
        // The column order here fixes the getter indexes below; adding a column means renumbering
        // them.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT entity_id, entity_name, image_name, user_id, user_name, rating, "
                        + "table_name, feedback, sync_status, time_stamp FROM user_reviews WHERE user_id = ? AND entity_id = ?",
                new String[]{userId, String.valueOf(termId)})) {
            while (c.moveToNext()) {
                ContributionItem review = new ContributionItem();
                review.setEntityId(c.getInt(0));
                review.setEntityName(c.getString(1));
                review.setImageName(c.getString(2));
                review.setUserId(c.getString(3));
                review.setUserName(c.getString(4));
                review.setRating(c.getString(5));
                review.setTableName(c.getString(6));
                review.setFeedback(c.getString(7));
                review.setSyncStatus(c.getInt(8));
                review.setTimeStamp(c.getString(9));
                reviews.add(review);
            }
        }
        return reviews;
    }

    /** Writes the user's review of a term, replacing an earlier one. */
    public void saveContributionItem(ContributionItem review) {
        ContentValues values = new ContentValues();
        values.put("entity_id", review.getEntityId());
        values.put("entity_name", review.getEntityName());
        values.put("image_name", review.getImageName());
        values.put("user_id", review.getUserId());
        values.put("user_name", review.getUserName());
        values.put("rating", review.getRating());
        values.put("table_name", review.getTableName());
        values.put("feedback", review.getFeedback());
        values.put("sync_status", review.getSyncStatus());
        values.put("time_stamp", review.getTimeStamp());
        getWritableDatabase().insertWithOnConflict("user_reviews", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUserReview(int termId, String userId) {
        // Deletes each review of that entity id by this user, whatever table it belongs to.
        getWritableDatabase().delete("user_reviews", "entity_id = ? AND user_id = ?", new String[]{String.valueOf(termId), userId});
    }

    /** The content categories (places, people, food, ...) that the user's remote data is filed under. */
    public ArrayList<String> getContentCategories() {
        // Each category key once; fetchUserFeedbackData reads one remote review collection per
        // key.
        return firstColumn("SELECT DISTINCT category FROM categories ORDER BY id");
    }

    /** The user's reviews fetched from the server that concern this term id. */
    public ArrayList<ContributionItem> getContributions(int termId) {
        // Matches on entity_id alone; table_name is returned but not filtered on.
        ArrayList<ContributionItem> contributions = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, entity_id, entity_name, image_name, table_name, user_id, user_name, rating, "
                + "feedback, time_stamp FROM contributions WHERE entity_id = ?", new String[]{String.valueOf(termId)})) {
            while (c.moveToNext()) {
                ContributionItem item = new ContributionItem();
                item.setId(c.getInt(0));
                item.setEntityId(c.getInt(1));
                item.setEntityName(c.getString(2));
                item.setImageName(c.getString(3));
                item.setTableName(c.getString(4));
                item.setUserId(c.getString(5));
                item.setUserName(c.getString(6));
                item.setRating(c.getString(7));
                item.setFeedback(c.getString(8));
                item.setTimeStamp(c.getString(9));
                contributions.add(item);
            }
        }
        return contributions;
    }

    public void updateContributorName(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("user_name", name);
        // id is the contributions row id as a string; only that row is renamed.
        getWritableDatabase().update("contributions", values, "id = ?", new String[]{id});
    }

    public void clearContributions() {
        // Removes every row of contributions.
        getWritableDatabase().delete("contributions", null, null);
    }

    public void insertContributions(ArrayList<ContributionItem> contributions) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: the rows are committed together, and an exception
        // before setTransactionSuccessful rolls all of them back.
        db.beginTransaction();
        try {
            for (ContributionItem item : contributions) {
                ContentValues values = new ContentValues();
                values.put("entity_id", item.getEntityId());
                values.put("entity_name", item.getEntityName());
                values.put("image_name", item.getImageName());
                values.put("table_name", item.getTableName());
                values.put("user_id", item.getUserId());
                values.put("user_name", item.getUserName());
                values.put("rating", item.getRating());
                values.put("feedback", item.getFeedback());
                values.put("time_stamp", item.getTimeStamp());
                // The item's own id is not written; the table gives each row its id.
                db.insert("contributions", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The categories a user can contribute to, in the order of the home screen. */
    public ArrayList<CategoryItem> getContributionCategories() {
        // Every category is offered, the same list as getAllCategories.
        return getAllCategories();
    }

    /**
     * The names in a category table (such as ld_word_category) for one language, by name: a
     * category's name in that language (table + "_lang") where it has one, else its own name.
     */
    public List<String> getCategories(String tableName, String language) {
        // The _lang table is joined on category id and a language compared ignoring case; a
        // category with no row there has a null l.name, so COALESCE shows its base name. Sorting
        // uses the shown name, so a category with a French row sorts by its French name when lang
        // is "french".
        String query = "SELECT COALESCE(l.name, c.name) AS shown FROM " + tableName + " c LEFT JOIN " + tableName + "_lang l"
                + " ON l.category_id = c.id AND l.lang = ? COLLATE NOCASE ORDER BY shown";
        return firstColumn(query, language);
    }

    /** The contributions not sent yet, oldest first. */
    public List<PendingContribution> getPendingContributions() {
        List<PendingContribution> pending = new ArrayList<>();
        // start_time orders them oldest first and is also the key that deletePendingContribution
        // uses.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT start_time, collection, form FROM pending_contributions ORDER BY start_time", null)) {
            while (c.moveToNext()) {
                // Each form is rebuilt from its JSON text by ContributionForm.fromJson.
                pending.add(new PendingContribution(c.getLong(0), c.getString(1), ContributionForm.fromJson(c.getString(2))));
            }
        }
        return pending;
    }

    /** Keeps a contribution to be sent later, replacing an earlier copy of it. */
    public void addPendingContribution(long startTime, String collection, ContributionForm form) {
        ContentValues values = new ContentValues();
        values.put("start_time", startTime);
        values.put("collection", collection);
        values.put("form", form.toJson());
        // The form is kept as JSON from toJson; a row clashing on a unique column is replaced
        // whole.
        getWritableDatabase().insertWithOnConflict("pending_contributions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deletePendingContribution(long startTime) {
        // Removes by start time, the value addPendingContribution wrote.
        getWritableDatabase().delete("pending_contributions", "start_time = ?", new String[]{String.valueOf(startTime)});
    }

    /** The categories of the word list, by name. */
    public ArrayList<LanguageCategory> getCategories() {
        ArrayList<LanguageCategory> categories = new ArrayList<>();
        // These are the base names; getLocalizedCategoryName takes one of them as cat.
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
        // Sorted by the base name, not the shown one, so positions line up with getCategories()
        // whatever the translations are.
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
        // An inner join, so a category with no name in lang gives null, unlike
        // getLocalizedCategories, which falls back to the base name. Only the language compare
        // ignores case; the category name must match exactly.
        String query = "SELECT l.name FROM ld_word_category c JOIN ld_word_category_lang l ON l.category_id = c.id"
                + " WHERE c.name = ? AND l.lang = ? COLLATE NOCASE";
        try (Cursor c = getReadableDatabase().rawQuery(query, new String[]{cat, lang})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The base languages the word list has words in, by name. */
    public ArrayList<String> getBaseLanguages() {
        // Each language once, sorted; a language is listed as soon as any word has a row in it.
        return firstColumn("SELECT DISTINCT lang FROM ld_word_lang ORDER BY lang");
    }

    /** The first column of the query's rows, in their order. */
    private ArrayList<String> firstColumn(String query, String... args) {
        ArrayList<String> values = new ArrayList<>();
        // The varargs array goes straight through as bind values; with no args it is an empty
        // array.
        try (Cursor c = getReadableDatabase().rawQuery(query, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** The categories of a table with categories (e.g. ld_word), each with its id. */
    public ArrayList<CategoryItem2> getCategories(String table) {
        ArrayList<CategoryItem2> categories = new ArrayList<>();
        // "_category" is appended to the table, so "ld_word" reads ld_word_category; each entry
        // carries its category id and the base table name.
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
        // Bind order follows the query text: lang for the translation join, then "ld_word" for the
        // favourites table, then the ids, so the mark count is args.size() minus those two.
        // Example: " 3, 7 " gives args lang, ld_word, 3, 7 and "IN (?,?)".
        ArrayList<String> args = new ArrayList<>();
        args.add(lang);
        args.add("ld_word");
        for (String id : idCsv.split(",")) {
            // Blank parts are skipped, so ",," or a trailing comma adds nothing; with no ids the
            // IN list is empty.
            if (!id.trim().isEmpty()) {
                args.add(id.trim());
            }
        }
        return getWords("w.id IN (SELECT term_id FROM favourites WHERE table_name = ?) AND w.category_id IN ("
                + placeholders(args.size() - 2) + ")", args);
    }

    /** The words, in lang, of the category named cat among the categories with the given ids. */
    public List<DetailItem> getCategoryWords(String cat, String lang, ArrayList<Integer> ids) {
        // Binds lang, then cat, then the ids, the order of the marks in getWords' join and in the
        // where text.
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
        // The left join keeps words that have no text in lang; their word is null. Only a locked
        // value of 1 marks a word locked.
        String query = "SELECT w.id, t.word, w.rendering, w.phonetic, w.audio_name, w.image_name, w.locked"
                + " FROM ld_word w JOIN ld_word_category c ON c.id = w.category_id"
                + " LEFT JOIN ld_word_lang t ON t.word_id = w.id AND t.lang = ? COLLATE NOCASE"
                + " WHERE " + where + " ORDER BY w.id";
        // args must start with lang, because the join's mark comes before any mark of where in the
        // text.
        try (Cursor c = getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                words.add(new DetailItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6) == 1));
            }
        }
        return words;
    }

    /**
     * Builds count comma-separated marks: 3 gives "?,?,?" and 0 gives an empty string.
     */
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
        // The language is the saved base_lang_selected, "english" when none was saved; it binds
        // the first mark, before the keys.
        args.add(context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("base_lang_selected", "english"));
        args.addAll(keys);
        // Keys without a text in that language are missing from the map, so a get on them returns
        // null.
        String query = "SELECT key, text FROM translations WHERE lang = ? COLLATE NOCASE AND key IN (" + placeholders(keys.size()) + ")";
        try (Cursor c = getReadableDatabase().rawQuery(query, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                translations.put(c.getString(0), c.getString(1));
            }
        }
        return translations;
    }

    /** When a rewarded video last unlocked the table, in epoch ms, or null. */
    public String getVideoUnlockTime(String table) {
        // The time is stored as text; a table never unlocked gives null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT unlock_time FROM video_unlock WHERE table_name = ?", new String[]{table})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void setVideoUnlockTime(String table, String time) {
        ContentValues values = new ContentValues();
        values.put("table_name", table);
        values.put("unlock_time", time);
        // A row clashing on a unique column is replaced, so the table keeps only its newest unlock
        // time.
        getWritableDatabase().insertWithOnConflict("video_unlock", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The in-app packages the app offers, each with whether it was bought. */
    public ArrayList<InAppPackage> getInAppPackages() {
        ArrayList<InAppPackage> packages = new ArrayList<>();
        // Ordered by rowid; the trailing null fills the constructor's last argument, and purchased
        // 1 marks a bought package.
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

    // Nearby map: places of the map categories, unlocked terms, events.

    /**
     * The places of the given categories inside the bounds, one row per coordinate: places
     * sharing a coordinate are one row (the first of them) whose placeCount is their number.
     * Categories that are not map categories have no places.
     */
    public ArrayList<CategoryItem2> getPlacesInBounds(ArrayList<CategoryItem> categories, float northLat,
            float southLat, float eastLng, float westLng) {
        // Bind order matches the where below: south then north latitude, west then east longitude.
        // Both sides are cast to REAL so that coordinates stored as text compare as numbers.
        String[] bounds = {String.valueOf(southLat), String.valueOf(northLat), String.valueOf(westLng), String.valueOf(eastLng)};
        // LinkedHashMap keeps coordinates in the order first seen, so at a shared spot the place
        // of the earliest category and lowest id becomes the row.
        LinkedHashMap<String, ArrayList<CategoryItem2>> spots = new LinkedHashMap<>();
        for (CategoryItem category : categories) {
            String where = "CAST(latitude AS REAL) BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)"
                    + " AND CAST(longitude AS REAL) BETWEEN CAST(? AS REAL) AND CAST(? AS REAL)";
            for (CategoryItem2 place : getPlaces(category.getTableName(), where, bounds)) {
                // Only places with equal latitude and longitude values share a key; two places at
                // 48.85,2.35 make one row with placeCount 2.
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
            // The row copies the first place's fields and takes the group size as placeCount.
            places.add(new CategoryItem2(first.getId(), first.getName(), first.getCategoryId(),
                    String.valueOf(first.getLatitude()), String.valueOf(first.getLongitude()),
                    first.getDescription(), first.getTableName(), spot.size(), 0));
        }
        return places;
    }

    /** The places of the given categories at the coordinate of a map row. */
    public ArrayList<CategoryItem2> getPlacesNear(CategoryItem2 spot, ArrayList<CategoryItem> categories) {
        // Matches the cast coordinate exactly, so it returns the places that one row of
        // getPlacesInBounds counted, for the categories passed.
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
        // Only a category whose detail view type is map_view has places; any other table gives an
        // empty list before its own table is read.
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

    /** Whether a term can be opened without a premium pack. */
    public boolean isTermUnlocked(int termId, String tableName) {
        // A term is unlocked when a row pairs its id with its table; no row means locked.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM unlocked_terms WHERE term_id = ? AND table_name = ?",
                new String[]{String.valueOf(termId), tableName})) {
            return c.moveToFirst();
        }
    }

    public void logEvent(String event) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("time_stamp", System.currentTimeMillis());
        // Each call adds a new row stamped with the current epoch milliseconds.
        getWritableDatabase().insert("event_log", null, values);
    }
}
