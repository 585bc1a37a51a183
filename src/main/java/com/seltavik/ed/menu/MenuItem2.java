package com.seltavik.ed.menu;

import android.graphics.drawable.Drawable;

/** An entry of a popup menu: an id, an icon and an optional title. */
public class MenuItem2 {

    private final int id;
    private final String title;
    private final Drawable icon;

    public MenuItem2(int id, Drawable icon) {
        this(id, null, icon);
    }

    public MenuItem2(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
