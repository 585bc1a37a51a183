/*
 * Collects a contribution as a map from field keys to values that keeps insertion order. Each
 * setter puts one key, and only the keys that were set appear. toMap gives a copy for the remote
 * write, and toJson and fromJson turn the map into JSON text and back for local storage.
 */
package com.seltavik.ed.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A contribution as the forms fill it in: only the fields a form sets are sent. Kept as JSON
 * while it waits in the local database.
 */
public class ContributionForm {

    /**
     * Setting the same field twice keeps the last value, and the key keeps its first position in
     * the order.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setAppName(String appName) { fields.put("app_name", appName); }
    public void setAppId(String appId) { fields.put("app_id", appId); }
    public void setTimestamp(String timestamp) { fields.put("time_stamp", timestamp); }
    public void setPrimarySource(String source) { fields.put("primary_source", source); }
    public void setSecondarySource(String source) { fields.put("secondary_source", source); }
    public void setContributorName(String name) { fields.put("contributor_name", name); }
    public void setTableName(String tableName) { fields.put("table_name", tableName); }
    public void setSourceTable(String tableName) { fields.put("source_table", tableName); }
    public void setCategory(String category) { fields.put("category", category); }
    public void setStatus(int status) { fields.put("status", status); }
    public void setOrigin(String origin) { fields.put("origin", origin); }
    public void setPhotoName(String photoName) { fields.put("photo_name", photoName); }
    public void setPhotoPath(String photoPath) { fields.put("photo_path", photoPath); }
    public void setAudioName(String audioName) { fields.put("audio_name", audioName); }
    public void setAudioPath(String audioPath) { fields.put("audio_path", audioPath); }
    /** Language word. */
    public void setWord(String word) { fields.put("word", word); }
    public void setPhonetic(String phonetic) { fields.put("phonetic", phonetic); }
    /** Recipe or person name. */
    public void setName(String name) { fields.put("name", name); }
    public void setServings(int servings) { fields.put("servings", servings); }
    public void setCookingTime(String cookingTime) { fields.put("cooking_time", cookingTime); }
    /** Each ingredient as "name|quantity|unit". */
    public void setIngredients(List<String> ingredients) { fields.put("ingredients", new ArrayList<>(ingredients)); }
    /** The preparation steps joined by "|". */
    public void setMethods(String methods) { fields.put("methods", methods); }
    public void setPlaceName(String placeName) { fields.put("place_name", placeName); }
    public void setDetail(String detail) { fields.put("detail", detail); }
    /** "latitude,longitude". */
    public void setLocation(String location) { fields.put("location", location); }

    /** The document written for this contribution. */
    public Map<String, Object> toMap() {
        // A new map with the same entries, so puts on it don't change the form. The ingredients
        // list inside is still the same object.
        return new LinkedHashMap<>(fields);
    }

    public String toJson() {
        // A list value, such as ingredients, is written as a JSON array.
        return new JSONObject(fields).toString();
    }

    public static ContributionForm fromJson(String json) {
        ContributionForm form = new ContributionForm();
        // If json cannot be parsed, the stack trace is printed and an empty form is returned
        // instead of an exception.
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                // Arrays come back as List<String>, the type setIngredients stores, so a stored
                // ingredients list reads back in the form it was written.
                if (value instanceof JSONArray) {
                    List<String> items = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        items.add(((JSONArray) value).getString(i));
                    }
                    value = items;
                }
                form.fields.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return form;
    }
}
