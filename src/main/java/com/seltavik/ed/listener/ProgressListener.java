package com.seltavik.ed.listener;

/** Progress of a file upload. */
public interface ProgressListener {

    void onSuccess();

    void onFailure(Exception exception);

    /** Percent done, 0 to 100. */
    void onProgress(int progress);
}
