package com.seltavik.ed.model;

/** A category of the word list (table ld_word): its name and the asset picture of its tile. */
public class LanguageCategory {

    private final String name;
    private final String imageFile;

    public LanguageCategory(String name, String imageFile) {
        this.name = name;
        this.imageFile = imageFile;
    }

    public String getName() {
        return name;
    }

    public String getImageFile() {
        return imageFile;
    }
}
