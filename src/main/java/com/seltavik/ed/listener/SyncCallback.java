package com.seltavik.ed.listener;

/** Progress of a contribution save; the calls may come off the main thread. */
public interface SyncCallback {

    void onStart();

    /** The contribution was not written and is kept as pending. */
    void onFailure();

    /** The contribution was written. */
    void onComplete();
}
