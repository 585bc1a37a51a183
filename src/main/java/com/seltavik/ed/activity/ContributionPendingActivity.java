/*
 * Shows the list of pending contributions, or closes at once with a toast when there are none.
 * Each check asks a new DatabaseHelper for the pending contributions, and only when that list is
 * non-empty is a ContributionPendingAdapter built from this activity and attached to the list
 * view. loadPendingList repeats that check for a refresh, but finishes silently when the list is
 * empty. Screen tracking starts in onStart and ends in onStop, with failures caught.
 */
package com.seltavik.ed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.adapter.ContributionPendingAdapter;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;

public class ContributionPendingActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView contributionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribution_pending_activity);
        drawerToggleEnabled = false;

        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);

        // set up toolbar
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContributionPendingActivity.this.onBackPressed();
            }
        });

        setToolbarTitle("Pending Contributions");

        flyerEnabled = false;
        showDrawerMenu = false;

        contributionListView = (ListView) findViewById(R.id.contributionPendingListView);

        // Only the size of the pending list is used here; the adapter is given just the activity
        // and gets its rows itself.
        if (new DatabaseHelper(true).getPendingContributions().size() > 0) {
            ContributionPendingAdapter adapter = new ContributionPendingAdapter(this);
            contributionListView.setAdapter(adapter);
        } else {
            AppUtils.showToast(ContributionPendingActivity.this, "No result found!", Toast.LENGTH_SHORT);
            finish();
        }

    }

    /**
     * Sets a new adapter on each call, so the list is rebuilt from the current database contents;
     * an empty result closes the screen with no toast.
     */
    public  void loadPendingList() {
        if (new DatabaseHelper(true).getPendingContributions().size() > 0) {
            ContributionPendingAdapter adapter = new ContributionPendingAdapter(this);
            contributionListView.setAdapter(adapter);
        } else {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            AppUtils.getInstance(this).startTracking(getApplicationContext());
            AppUtils.getInstance(this).trackScreenStart("Pending Contribution");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Ends the screen tracking before stopping tracking and before super.onStop, with any
        // exception caught and printed.
        try {
            AppUtils.getInstance(this).trackScreenEnd("Pending Contribution");
            AppUtils.getInstance(this).stopTracking(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

}
