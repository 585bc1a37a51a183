package com.seltavik.ed.model;

import java.util.List;

/** An ingredient of a recipe: its amount, and the base ingredient whose nutrients it has. */
public class Ingredient {

    private final int id;
    private final String name;
    private final String imageName;
    private final String quantity;
    private final String unit;
    private final List<?> nutrients;
    private final int baseIngredientId;
    private final float gramQuantity;

    public Ingredient(int id, String name, String imageName, String quantity, String unit, List<?> nutrients,
                      int baseIngredientId, float gramQuantity) {
        this.id = id;
        this.name = name;
        this.imageName = imageName;
        this.quantity = quantity;
        this.unit = unit;
        this.nutrients = nutrients;
        this.baseIngredientId = baseIngredientId;
        this.gramQuantity = gramQuantity;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public int getBaseIngredientId() {
        return baseIngredientId;
    }

    /** The amount in grams. */
    public float getGramQuantity() {
        return gramQuantity;
    }
}
