package com.seltavik.ed.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/** A term (a row of a category's table), such as a building or a place. */
public class CategoryItem2 {

    private int id;
    private String name;
    private String imageName;
    private String tableName;
    private int categoryId;
    private String latitude;
    private String longitude;
    private String description;
    private int placeCount;
    private boolean userAdded;
    private ArrayList<String> fieldNames = new ArrayList<>();
    private ArrayList<String> fieldValues = new ArrayList<>();

    public CategoryItem2() {
    }

    /**
     * A place on the map. placeCount is the number of places sharing its coordinate (1 for a
     * single place); userAdded is 1 for a place the user put on the map.
     */
    public CategoryItem2(int id, String name, int categoryId, String latitude, String longitude,
            String description, String tableName, int placeCount, int userAdded) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.tableName = tableName;
        this.placeCount = placeCount;
        this.userAdded = userAdded == 1;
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

    public Double getLatitude() {
        return Double.valueOf(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return Double.valueOf(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public String getDescription() {
        return description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPlaceCount() {
        return placeCount;
    }

    public boolean isUserAdded() {
        return userAdded;
    }

    public void setUserAdded(boolean userAdded) {
        this.userAdded = userAdded;
    }

    /** The names of the term's detail fields; getFieldValues holds their values in the same order. */
    public ArrayList<String> getFieldNames() {
        return fieldNames;
    }

    public ArrayList<String> getFieldValues() {
        return fieldValues;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
