/*
 * Holds a category's name, table name and detail screen kind, and is Parcelable so the platform
 * can carry it between components.
 */
package com.seltavik.ed.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A content category: its name, its table and the kind of screen that shows its terms. */
public class CategoryItem implements Parcelable {

    private String name;
    private String tableName;
    private String detailViewType;

    public CategoryItem(String name, String tableName) {
        this(name, tableName, null);
    }

    public CategoryItem(String name, String tableName, String detailViewType) {
        this.name = name;
        this.tableName = tableName;
        this.detailViewType = detailViewType;
    }

    protected CategoryItem(Parcel in) {
        // Reads the three strings in the order writeToParcel writes them: name, table name, then
        // detail view type. Changing one order without the other swaps the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDetailViewType() {
        return detailViewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tableName);
        dest.writeString(detailViewType);
    }

    /**
     * Used by the platform to rebuild items, and arrays of them, from a Parcel.
     */
    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
}
