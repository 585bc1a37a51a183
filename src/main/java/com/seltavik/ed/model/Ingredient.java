package com.seltavik.ed.model;

import java.util.List;

/**
 * An ingredient of a recipe: the amount as written (quantity and unit), its weight in grams and
 * the base ingredient whose nutrients it has (0 for one typed into the contribution form).
 */
public class Ingredient {

    private final int id;
    private final String name;
    private final String imageName;
    private final String quantity;
    private final String unit;
    private List<Nutrient> nutrients;
    private final int baseIngredientId;
    private final float gramQuantity;

    public Ingredient(int id, String name, String imageName, String quantity, String unit, List<Nutrient> nutrients, int baseIngredientId, float gramQuantity) {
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

    public List<Nutrient> getNutrients() {
        return nutrients;
    }

    public void setNutrients(List<Nutrient> nutrients) {
        this.nutrients = nutrients;
    }

    public int getBaseIngredientId() {
        return baseIngredientId;
    }

    public float getGramQuantity() {
        return gramQuantity;
    }
}
