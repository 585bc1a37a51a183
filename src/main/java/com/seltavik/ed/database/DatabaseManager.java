package com.seltavik.ed.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Nutrient;
import com.seltavik.ed.model.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe side of the content database (the same SQLite database as DatabaseHelper's): a
 * recipe, its ingredients, the nutrients of an amount of a base ingredient, and the ingredient
 * names the recipe form offers.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private SQLiteDatabase database() {
        return DatabaseHelper.getInstance().getReadableDatabase();
    }

    /** The recipe with this id, as a list of one (empty when there is none). */
    public ArrayList<Recipe> getRecipeInfo(int recipeId) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor c = database().rawQuery("SELECT name, image_name, servings, taste, cooking_type, cooking_time, method FROM recipe WHERE id = ?",
                new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                recipes.add(new Recipe(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return recipes;
    }

    /** The recipe's ingredients in the order they are written, without their nutrients. */
    public List<Ingredient> getRecipeIngredients(int recipeId) {
        List<Ingredient> ingredients = new ArrayList<>();
        try (Cursor c = database().rawQuery("SELECT id, name, quantity, unit, base_ingredient_id, gram_quantity FROM ingredients WHERE recipe_id = ? ORDER BY id",
                new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                ingredients.add(new Ingredient(c.getInt(0), c.getString(1), "", c.getString(2), c.getString(3), null, c.getInt(4), c.getFloat(5)));
            }
        }
        return ingredients;
    }

    /**
     * The nutrients of grams of the base ingredient (values stored per 100 g, scaled to grams).
     * For one ingredient on its own (forRecipe false) the amounts are rounded to one decimal, as
     * they are shown; as parts of a recipe's total they stay exact, so adding them up gathers no
     * rounding. Empty when the base ingredient has no nutrients.
     */
    public List<Nutrient> getNutrients(int baseIngredientId, float grams, boolean forRecipe) {
        List<Nutrient> nutrients = new ArrayList<>();
        try (Cursor c = database().rawQuery("SELECT n.name, i.per_100g, n.unit, n.dri FROM ingredient_nutrients i JOIN nutrients n ON n.name = i.nutrient"
                + " WHERE i.base_ingredient_id = ? ORDER BY n.name", new String[]{String.valueOf(baseIngredientId)})) {
            while (c.moveToNext()) {
                float value = c.getFloat(1) * grams / 100f;
                if (!forRecipe) {
                    value = Math.round(value * 10f) / 10f;
                }
                nutrients.add(new Nutrient(c.getString(0), value, c.getString(2), c.getFloat(3)));
            }
        }
        return nutrients;
    }

    /** The ingredient names the recipe form offers, by name. */
    public List<String> getIngredientNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = database().rawQuery("SELECT name FROM ingredient_names ORDER BY name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}
