/*
 * Holds a recipe's details as given to its constructor. Name, image name and ingredients can also
 * be set later, and ingredients stay null until setIngredients is called.
 */
package com.seltavik.ed.model;

import java.util.List;

/** A recipe: its name and picture, how it is made and what goes into it. */
public class Recipe {

    private String name;
    private String imageName;
    private int servings;
    private String taste;
    private String cookingType;
    private String cookingTime;
    private String method;
    /**
     * Not set by either constructor, so callers set it after building the recipe.
     */
    private List<Ingredient> ingredients;

    /**
     * Leaves every field at null or 0.
     */
    public Recipe() {
    }

    /** cookingTime in minutes, as text; method holds the steps separated by "|". */
    public Recipe(String name, String imageName, int servings, String taste, String cookingType, String cookingTime, String method) {
        this.name = name;
        this.imageName = imageName;
        this.servings = servings;
        this.taste = taste;
        this.cookingType = cookingType;
        this.cookingTime = cookingTime;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getServings() {
        return servings;
    }

    public String getTaste() {
        return taste;
    }

    public String getCookingType() {
        return cookingType;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    /**
     * All steps as one string joined by "|"; for example, "Boil|Serve" holds two steps.
     */
    public String getMethod() {
        return method;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }
}
