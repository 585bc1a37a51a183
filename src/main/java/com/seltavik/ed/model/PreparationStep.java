package com.seltavik.ed.model;

/** One step of a recipe's method. */
public class PreparationStep {

    private final String description;
    private final String note;

    public PreparationStep(String description, String note) {
        this.description = description;
        this.note = note;
    }

    public String getDescription() {
        return description;
    }
}
