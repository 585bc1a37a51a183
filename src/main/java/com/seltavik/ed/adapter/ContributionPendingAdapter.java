/*
 * Lists the contributions stored locally as pending, read once from the database when the adapter
 * is built. Each row shows a title and time taken from the contribution's form map. It has a send
 * button that uploads the entry through SaveContributionToFirebaseService, and a delete button
 * that removes the entry from the database. After a delete, or once an upload reports completion
 * or failure, the activity's loadPendingList is called to rebuild the screen; the adapter itself
 * does not change its own list.
 */
package com.seltavik.ed.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ed.activity.ContributionPendingActivity;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.SyncCallback;
import com.seltavik.ed.model.PendingContribution;
import com.seltavik.ed.service.SaveContributionToFirebaseService;

import java.util.List;
import java.util.Map;

/** The contributions waiting to be sent, each of which can be sent now or removed. */
public class ContributionPendingAdapter extends BaseAdapter {

    private final ContributionPendingActivity activity;
    private final List<PendingContribution> pending;

    public ContributionPendingAdapter(ContributionPendingActivity activity) {
        this.activity = activity;
        // The list is read once here, so the rows show the database as it was when the adapter was
        // created.
        this.pending = DatabaseHelper.getInstance().getPendingContributions();
    }

    @Override
    public int getCount() {
        return pending.size();
    }

    @Override
    public Object getItem(int position) {
        return pending.get(position);
    }

    @Override
    public long getItemId(int position) {
        // startTime doubles as the row id and as the key passed to delete and send, so each
        // pending entry is expected to carry its own startTime.
        return pending.get(position).startTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both button listeners are set again below, so the row
        // always acts on the item it currently shows.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_contribution_row, parent, false);
        final PendingContribution item = pending.get(position);
        ((TextView) row.findViewById(R.id.row_text)).setText(describe(item.form.toMap()));
        View send = row.findViewById(R.id.row_send);
        // The shared row layout is also used elsewhere; here the send button is always made
        // visible.
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(v -> send(item));
        row.findViewById(R.id.row_delete).setOnClickListener(v -> {
            DatabaseHelper.getInstance().deletePendingContribution(item.startTime);
            // The activity reloads the list after the delete, because this adapter's list still
            // holds the removed entry.
            activity.loadPendingList();
        });
        return row;
    }

    /** The contribution's word, name or place, and when it was made. */
    private static String describe(Map<String, Object> fields) {
        // The title is the first of word, name and place_name that is present; for example {name:
        // "Fort", time_stamp: "T"} gives "Fort\nT", and a map with none of the three gives "null"
        // as the first line.
        Object title = fields.get("word");
        if (title == null) {
            title = fields.get("name");
        }
        if (title == null) {
            title = fields.get("place_name");
        }
        return title + "\n" + fields.get("time_stamp");
    }

    private void send(PendingContribution item) {
        // When the connection check fails, nothing is sent and the row stays as it is.
        if (!AppUtils.checkConnection(activity, true, null)) {
            return;
        }
        // The service gets the entry's startTime key, its collection and its form, and it reports
        // back through the callback.
        SaveContributionToFirebaseService.saveContribution(activity, item.startTime, item.collection,
                new Intent(activity, SaveContributionToFirebaseService.class), new SyncCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure() {
                        // runOnUiThread makes the refresh run on the main thread, whichever thread
                        // reports the result.
                        activity.runOnUiThread(activity::loadPendingList);
                    }

                    @Override
                    public void onComplete() {
                        // A completed upload refreshes the list in the same way as a failed one.
                        activity.runOnUiThread(activity::loadPendingList);
                    }
                }, item.form);
    }
}
