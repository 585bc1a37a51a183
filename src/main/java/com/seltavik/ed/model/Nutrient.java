package com.seltavik.ed.model;

import java.util.ArrayList;
import java.util.List;

/** An amount of one nutrient, in its unit, with the daily reference intake (DRI) in that unit. */
public class Nutrient {

    private final String name;
    private final float value;
    private final String unit;
    private final float dri;

    public Nutrient(String name, float value, String unit, float dri) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.dri = dri;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public float getDri() {
        return dri;
    }

    /**
     * The nutrients of both lists together: amounts of the same nutrient (by name, ignoring case)
     * are added up; the order is that of the first list, then the names only the second has.
     * Either list may be null. The lists given are not changed.
     */
    public static List<Nutrient> merge(List<Nutrient> first, List<Nutrient> second) {
        List<Nutrient> merged = new ArrayList<>();
        if (first != null) {
            for (Nutrient nutrient : first) {
                add(merged, nutrient);
            }
        }
        if (second != null) {
            for (Nutrient nutrient : second) {
                add(merged, nutrient);
            }
        }
        return merged;
    }

    private static void add(List<Nutrient> nutrients, Nutrient nutrient) {
        for (int i = 0; i < nutrients.size(); i++) {
            Nutrient known = nutrients.get(i);
            if (known.name != null && known.name.equalsIgnoreCase(nutrient.name)) {
                nutrients.set(i, new Nutrient(known.name, known.value + nutrient.value, known.unit, known.dri));
                return;
            }
        }
        nutrients.add(nutrient);
    }
}
