package com.seltavik.ed.model;

/** A fact image: its id, its name and the file name of its picture. */
public class FactData {

    private final int id;
    private final String name;
    private final String gifName;

    public FactData(int id, String name, String gifName) {
        this.id = id;
        this.name = name;
        this.gifName = gifName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGifName() {
        return gifName;
    }
}
