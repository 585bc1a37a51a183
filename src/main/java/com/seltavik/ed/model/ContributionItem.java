/*
 * Holds one review of a term: who wrote it, the rating and feedback as text, and when. The
 * no-argument constructor with setters fills the user's own review, and toMap turns it into the
 * document for the remote store. The five-argument constructor holds another user's review for
 * display.
 */
package com.seltavik.ed.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A user's review (rating and feedback) of a term, local or from another user. */
public class ContributionItem {

    private int id;
    private int entityId;
    private String entityName;
    private String imageName;
    private String tableName;
    private String userId;
    private String userName;
    private Uri userImageUrl;
    /**
     * Text, and written as text under entity_rating.
     */
    private String rating;
    private String feedback;
    private String timeStamp;
    /**
     * Kept with the item but, like id and userImageUrl, not written by toMap.
     */
    private int syncStatus;

    public ContributionItem() {
    }

    /** Another user's review as listed under the term. */
    public ContributionItem(String userName, Uri userImageUrl, String rating, String feedback, String timeStamp) {
        this.userName = userName;
        this.userImageUrl = userImageUrl;
        this.rating = rating;
        this.feedback = feedback;
        this.timeStamp = timeStamp;
    }

    /**
     * Builds a new map on each call from the term and user fields and the review. Rating and
     * feedback go under entity_ keys and the time stamp under entity_rate_timeStamp. Unset string
     * fields are put as null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("image_name", imageName);
        map.put("table_name", tableName);
        map.put("user_id", userId);
        map.put("user_name", userName);
        map.put("entity_rating", rating);
        map.put("entity_feedback", feedback);
        map.put("entity_rate_timeStamp", timeStamp);
        return map;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Uri getUserImageUrl() {
        return userImageUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /** "yyyy-MM-dd HH:mm:ss", so text order is time order. */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
