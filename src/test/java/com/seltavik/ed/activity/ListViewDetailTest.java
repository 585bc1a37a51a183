/*
 * Walks the app from the launcher through the home screen to a building's detail screen, as a user
 * would, and checks what that screen shows and does. It checks the names and field groups,
 * favourites kept both in the local database and in the remote document store, sharing through a
 * chooser, the storage permission path, the periodic fact panel, the rate dialog and the circular
 * avatar. Every test reaches the screen through openTerm. AsyncTasks run inline so that the work a
 * click starts is finished before the click returns. FirebaseAuth is signed out after each test so
 * a sign-in cannot leak into the next one.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.StoredDocs;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListViewDetailTest {

    /**
     * Prefix of a user's favourite documents; the full path appends the uid, then
     * "/favourite_collection/" and a per-term key such as "celebrity_cells_2".
     */
    static final String FAV_DOCS = "user_contribution/Celebrity_Cells/user_collection/";

    @Before
    public void runTasksInline() {
        // With the executor replaced by Runnable::run, a task submitted during performClick runs
        // to completion on the test thread before the click returns, so assertions can follow
        // straight after it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void signOut() {
        // The favourite test signs in anonymously, and FirebaseAuth is a shared instance, so
        // leaving it signed in would change what later tests see.
        FirebaseAuth.getInstance().signOut();
    }

    /** Launcher → home → Architects → the term at position; the detail screen it opens. */
    static ListViewDetailActivity openTerm(int position) {
        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class).setup().get();
        // Setting up the launcher starts HomeActivity; its intent is taken from the launcher's
        // shadow so the home screen is built exactly as the launcher asked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        GridView grid = home.findViewById(R.id.gridView_home);
        // Position 1 of the category grid is the category whose title the detail screen later
        // shows as "Architects".
        grid.performItemClick(null, 1, 1);
        // Lets the click's posted work run so the term list is filled before a row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView terms = home.findViewById(R.id.home_recycler_view);
        // findViewHolderForAdapterPosition returns null for a row with no bound view, so position
        // must be a row the list has already laid out.
        terms.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails here, rather than later, if the row opened some other screen.
        assertEquals(ListViewDetailActivity.class.getName(), next.getComponent().getClassName());
        ListViewDetailActivity detail = Robolectric.buildActivity(ListViewDetailActivity.class, next).setup().get();
        // Runs what the detail screen posted during setup, such as filling its fields, before the
        // tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void homeOpensTermWithNameAndDetailFields() {
        ListViewDetailActivity detail = openTerm(0);
        assertEquals("Anna Weber", ((TextView) detail.findViewById(R.id.txt_entityName)).getText().toString());
        assertEquals("Architects", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        ExpandableListView fields = detail.findViewById(R.id.termDetaillist);
        // Four field groups; child (2, 0) is the first entry of the third group.
        assertEquals(4, fields.getExpandableListAdapter().getGroupCount());
        assertEquals("Austrian", fields.getExpandableListAdapter().getChild(2, 0));
    }

    @Test
    public void favouriteAddsThenRemovesRowAndRemoteCopy() throws Exception {
        // getResult is read at once with no wait, so the sign-in task must already be complete
        // when it returns.
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        ListViewDetailActivity detail = openTerm(1);
        // The term at list position 1 is stored under id 2, so the document key and the database
        // checks both use 2.
        String doc = FAV_DOCS + uid + "/favourite_collection/celebrity_cells_2";
        View fav = detail.findViewById(R.id.iv_fav_btn);
        fav.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper db = new DatabaseHelper(true);
        assertTrue(db.checkFavourite(2, "Celebrity_Cells"));
        // No unsynced favourites left means the click's remote write finished and was marked
        // synced.
        assertTrue(db.getUnsyncedFavourites().isEmpty());
        assertEquals("marco lenti", StoredDocs.get(doc).get("entity_name"));

        fav.performClick();
        // The local row is removed at once, but the remote delete is not, so only the local check
        // can follow the click directly.
        assertFalse(db.checkFavourite(2, "Celebrity_Cells"));
        // Polls at most 50 times, 20 ms apart, about one second, then asserts the document is
        // gone.
        for (int i = 0; i < 50 && StoredDocs.get(doc) != null; i++) {
            Thread.sleep(20); // the remote delete runs on its own thread
        }
        assertNull(StoredDocs.get(doc));
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own files folder. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The private field name is read by reflection, so getDeclaredField throws
        // NoSuchFieldException if the library names it differently.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void shareStartsChooserWithProviderStreamUri() throws Exception {
        // Clearing first makes the share below resolve its file root against this test's files
        // folder.
        forgetFileProviderRoots();
        // Both storage permissions are granted up front so the share goes straight to the chooser
        // with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListViewDetailActivity detail = openTerm(0);
        detail.findViewById(R.id.share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Architect of public halls and bridges.", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.seltavik.ed.historic.building.provider", stream.getAuthority());
    }

    @Test
    public void anInterruptedStoragePermissionRequestStillShares() throws Exception {
        forgetFileProviderRoots();
        // With the request allowed and nothing granted, the share click first starts the system
        // permission request.
        AppState.storagePermissionRequestAllowed = true;
        ListViewDetailActivity detail = openTerm(0);
        detail.findViewById(R.id.share_layout).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        // Empty permission and result arrays are how Android reports a request that was
        // interrupted; the activity must still go on to share.
        detail.onRequestPermissionsResult(7, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void factShowsOnVisitAfterIntervalAndCounterResets() {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The counter starts one below factInterval: the first visit raises it to the interval and
        // keeps the fact hidden, and the second visit shows the fact and resets it to 0.
        prefs.edit().putInt("sp_app_fact_counter", NavigationActivity.factInterval - 1).commit();
        ListViewDetailActivity first = openTerm(0);
        assertEquals(View.GONE, first.findViewById(R.id.fact_layout).getVisibility());
        assertEquals(NavigationActivity.factInterval, prefs.getInt("sp_app_fact_counter", -1));

        ListViewDetailActivity second = openTerm(0);
        assertEquals(View.VISIBLE, second.findViewById(R.id.fact_layout).getVisibility());
        assertEquals(0, prefs.getInt("sp_app_fact_counter", -1));
        // Checks which fact comes next once one has been shown.
        assertEquals("Oldest stone bridge", DatabaseHelper.getInstance().getNextFact().getName());
    }

    @Test
    public void rateDialogWaitsFifteenDaysAfterRatingWhenFeedbackReturns() {
        ListViewDetailActivity detail = openTerm(0);
        // Makes the rate prompt eligible: a contribution happened, the count is 1, showing after
        // rating is set, and the launch date is now.
        detail.prefsEditor.putBoolean("is_contribution_happened", true).putLong("appirater_contribute_entity_count", 1)
                .putBoolean("appirate_show_after_on_rate", true)
                .putLong("appirater_launch_date", System.currentTimeMillis()).commit();
        ShadowDialog.reset();
        // Result code 720 with review_edited set; because the launch date was just set, no dialog
        // may appear, and the contribution count is reset to 0.
        detail.onActivityResult(720, Activity.RESULT_OK, new Intent().putExtra("review_edited", true));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, detail.prefs.getLong("appirater_contribute_entity_count", -1));
    }

    @Test
    public void circleAvatarKeepsSourceSize() {
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40×20 source gives a 20 px high result, so the height follows the source's shorter
        // side.
        assertEquals(20, openTerm(0).toCircleBitmap(wide).getHeight());
    }
}
