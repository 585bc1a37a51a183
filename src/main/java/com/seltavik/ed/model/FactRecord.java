/*
 * A mutable holder of a shown fact's id, name and picture file name, filled through its setters.
 * All fields start at 0 or null.
 */
package com.seltavik.ed.model;

/** The record that a fact has been shown. */
public class FactRecord {

    private int id;
    private String name;
    private String gifName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGifName() {
        return gifName;
    }

    public void setGifName(String gifName) {
        this.gifName = gifName;
    }
}
