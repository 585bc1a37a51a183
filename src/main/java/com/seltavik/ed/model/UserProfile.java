/*
 * Holds the fields of a user document in the remote store and builds its maps. Each constructor
 * fills the fields of one form and leaves the rest at null or 0. toMap, toUserReviewMap and
 * toEntityUserMap then pick the keys of the form they write, with putEntity and putReview adding
 * the shared key groups.
 */
package com.seltavik.ed.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's document in the remote store, in one of its forms: the login profile, a favourite
 * term, the user's review of a term, or the user's entry in a term's list of reviewers.
 */
public class UserProfile {

    private String userId;
    private String userName;
    private String email;
    private String userImageUrl;
    private int entityId;
    private String entityName;
    private String tableName;
    private String imageName;
    private double rating;
    private String feedback;
    private String timeStamp;
    private String appId;
    private String appName;

    /** The login profile. */
    public UserProfile(String userId, String userName, String email, String userImageUrl) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.userImageUrl = userImageUrl;
    }

    /** A favourite term. */
    public UserProfile(int entityId, String entityName, String tableName, String imageName, String appId, String appName) {
        this.entityId = entityId;
        this.entityName = entityName;
        this.tableName = tableName;
        this.imageName = imageName;
        this.appId = appId;
        this.appName = appName;
    }

    /** The user's review of a term. */
    public UserProfile(int entityId, String entityName, String tableName, String imageName, double rating, String feedback,
                       String timeStamp, String appId, String appName, String userImageUrl) {
        // Reuses the favourite constructor for the term and app fields, then adds the review.
        this(entityId, entityName, tableName, imageName, appId, appName);
        this.rating = rating;
        this.feedback = feedback;
        this.timeStamp = timeStamp;
        this.userImageUrl = userImageUrl;
    }

    /** The user's entry in a term's list of reviewers. */
    public UserProfile(double rating, String feedback, String timeStamp, String appId, String appName, String userId,
                       String userName, String userImageUrl) {
        this.rating = rating;
        this.feedback = feedback;
        this.timeStamp = timeStamp;
        this.appId = appId;
        this.appName = appName;
        this.userId = userId;
        this.userName = userName;
        this.userImageUrl = userImageUrl;
    }

    /** The login profile, or for a favourite the term it names. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // The favourite constructor leaves userId null. The login and reviewer-entry constructors
        // set it, so both of those take the profile branch.
        if (userId != null) {
            map.put("user_id", userId);
            map.put("user_name", userName);
            map.put("user_email", email);
            map.put("user_image_url", userImageUrl);
        } else {
            putEntity(map);
        }
        return map;
    }

    public Map<String, Object> toUserReviewMap() {
        Map<String, Object> map = new HashMap<>();
        // Term fields and review fields together, with no user id or name.
        putEntity(map);
        putReview(map);
        return map;
    }

    public Map<String, Object> toEntityUserMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_name", userName);
        putReview(map);
        map.put("app_id", appId);
        map.put("app_name", appName);
        return map;
    }

    /**
     * Shared by toMap's favourite branch and toUserReviewMap. The entity_id, entity_name,
     * table_name and image_name keys match those ContributionItem.toMap writes.
     */
    private void putEntity(Map<String, Object> map) {
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("table_name", tableName);
        map.put("image_name", imageName);
        map.put("app_id", appId);
        map.put("app_name", appName);
    }

    private void putReview(Map<String, Object> map) {
        // Put as a double, boxed to Double, while ContributionItem writes the rating as text under
        // the same key.
        map.put("entity_rating", rating);
        map.put("entity_feedback", feedback);
        map.put("entity_rate_timeStamp", timeStamp);
        // user_image_url is written here for both review maps, and by toMap for the login profile.
        map.put("user_image_url", userImageUrl);
    }
}
