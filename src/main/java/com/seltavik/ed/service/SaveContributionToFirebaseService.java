/*
 * Writes a user's contribution to Firestore through a started service. The static entry point
 * first checks network and sign-in; if either is missing, the form goes straight to the local
 * pending store and the callback hears onFailure. Otherwise the job is parked in a static map
 * keyed by start time, and the service is started with that key. onStartCommand takes the job out,
 * commits one batch holding the form and the membership record, then deletes or stores the pending
 * copy according to the outcome before stopping itself.
 */
package com.seltavik.ed.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.listener.SyncCallback;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.model.ContributionRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a contribution: the form as document {uid}_{startTime} of its collection, together with
 * the user's membership record of this app. Offline, signed out, or when the write fails, the
 * contribution is kept in the local database as pending and the callback hears onFailure.
 */
public class SaveContributionToFirebaseService extends Service {

    private static final String EXTRA_START_TIME = "start_time";
    /** Contributions handed to the service, by start time. */
    private static final Map<Long, Job> jobs = new HashMap<>();

    /**
     * Holds what an intent extra cannot carry, such as the callback. Two jobs with the same start
     * time overwrite each other in the map.
     */
    private static class Job {
        final String collection;
        final SyncCallback callback;
        final ContributionForm form;

        Job(String collection, SyncCallback callback, ContributionForm form) {
            this.collection = collection;
            this.callback = callback;
            this.form = form;
        }
    }

    public static void saveContribution(Context context, long startTime, String collection, Intent intent,
                                        SyncCallback callback, ContributionForm form) {
        if (!AppUtils.isNetworkAvailable(context) || FirebaseAuth.getInstance().getCurrentUser() == null) {
            DatabaseHelper.getInstance().addPendingContribution(startTime, collection, form);
            callback.onFailure();
            return;
        }
        // The map is touched from the caller's thread and from the service, so both the put and
        // the remove lock it.
        synchronized (jobs) {
            jobs.put(startTime, new Job(collection, callback, form));
        }
        // The start time rides in the intent so onStartCommand can find the job; the caller's
        // intent decides which service is started.
        context.startService(intent.putExtra(EXTRA_START_TIME, startTime));
    }

    /** The listener hears of a contribution written or kept as pending: either way it is taken. */
    public static void saveContribution(Context context, long startTime, String collection, Intent intent,
                                        final OnSuccessListener<Void> listener, ContributionForm form) {
        saveContribution(context, startTime, collection, intent, new SyncCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                listener.onSuccess(null);
            }

            @Override
            public void onComplete() {
                listener.onSuccess(null);
            }
        }, form);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing extra yields 0, which finds a job only if one was parked under start time 0.
        final long startTime = intent.getLongExtra(EXTRA_START_TIME, 0);
        final Job job;
        synchronized (jobs) {
            job = jobs.remove(startTime);
        }
        // Nothing to do, as for a second start with a start time whose entry the first start
        // already removed; this start alone is stopped.
        if (job == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        job.callback.onStart();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        WriteBatch batch = firestore.batch();
        // The document id joins uid and start time, e.g. uid abc with start time 1000 gives
        // abc_1000, so a resent contribution overwrites its earlier document instead of adding
        // one.
        batch.set(firestore.collection(job.collection).document(user.getUid() + "_" + startTime), job.form.toMap());
        ContributionRecord record = new ContributionRecord("80", "Buildings", getPackageName(), null);
        batch.set(firestore.collection("user_detail").document(user.getUid()).collection("app_collection").document("487"), record.toMap());
        // Both writes land or fail together. Success deletes the pending copy and failure stores
        // it, so the local store holds the contribution whenever the batch did not land.
        batch.commit().addOnCompleteListener(task -> {
            DatabaseHelper db = DatabaseHelper.getInstance();
            if (task.isSuccessful()) {
                db.deletePendingContribution(startTime);
                job.callback.onComplete();
            } else {
                db.addPendingContribution(startTime, job.collection, job.form);
                job.callback.onFailure();
            }
            // stopSelf with this startId stops the service only if no later start has arrived, so
            // a job started afterwards is not cut short.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
