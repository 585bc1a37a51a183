package com.seltavik.ed.model;

import java.util.ArrayList;

/** A term (a row of a category's table), such as a building or a place. */
public class CategoryItem2 {

    private int id;
    private String name;
    private String imageName;
    private String tableName;
    private ArrayList<String> fieldNames = new ArrayList<>();
    private ArrayList<String> fieldValues = new ArrayList<>();

    public CategoryItem2() {
    }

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** The names of the term's detail fields; getFieldValues holds their values in the same order. */
    public ArrayList<String> getFieldNames() {
        return fieldNames;
    }

    public ArrayList<String> getFieldValues() {
        return fieldValues;
    }

    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
