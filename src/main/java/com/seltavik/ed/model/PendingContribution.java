package com.seltavik.ed.model;

/** A contribution kept in the local database until it can be sent. */
public class PendingContribution {

    /** When the form was opened; identifies the contribution and its files. */
    public final long startTime;
    /** The collection it goes to. */
    public final String collection;
    public final ContributionForm form;

    public PendingContribution(long startTime, String collection, ContributionForm form) {
        this.startTime = startTime;
        this.collection = collection;
        this.form = form;
    }
}
