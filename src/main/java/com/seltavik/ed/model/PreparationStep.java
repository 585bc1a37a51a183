/*
 * Holds one recipe step's text and image name. Only the text has a getter.
 */
package com.seltavik.ed.model;

/** One step of a recipe's method. */
public class PreparationStep {

    private final String description;
    private final String imageName;

    public PreparationStep(String description, String imageName) {
        this.description = description;
        this.imageName = imageName;
    }

    public String getDescription() {
        return description;
    }
}
