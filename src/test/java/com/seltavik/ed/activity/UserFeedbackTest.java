/*
 * Robolectric tests of the review screen. The first test follows a guest from a term's detail
 * screen through sign-in into UserFeedbackActivity, then writes, edits and deletes a review. At
 * each step it checks the local DatabaseHelper rows, two Firestore documents read by path from
 * StoredDocs, and the result handed back. The second test seeds another user's review through the
 * Firestore API and checks that the screen lists it. AsyncTasks run inline, and each test signs
 * out afterwards.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.StoredDocs;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

    @Before
    public void runTasksInline() {
        // Runs AsyncTask work on the calling thread, so local database writes are done by the time
        // a click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void review(UserFeedbackActivity feedback, float stars, String text) {
        ((RatingBar) feedback.findViewById(R.id.rateBar)).setRating(stars);
        ((EditText) feedback.findViewById(R.id.experienceEdit)).setText(text);
        feedback.findViewById(R.id.submit).performClick();
        // One second of looper time lets delayed posts after submit run before the test reads the
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void guestWritesEditsAndDeletesReviewLocallyAndRemotely() {
        ListViewDetailActivity detail = ListViewDetailTest.openTerm(0);
        detail.findViewById(R.id.write_review).performClick();
        // No user is signed in yet, so writing a review shows the login dialog. The guest option
        // signs in, and the detail screen then starts the review screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, open).setup().get();
        String uid = detail.getCurrentUserId();
        // The review is stored twice: under the user's own collection and under the entity's user
        // list, both keyed by the lower-case table name plus the term id.
        String mine = "user_contribution/people/user_collection/" + uid + "/review_collection/celebrity_cells_1";
        String listed = "user_contribution/people/entity_collection/celebrity_cells_1/user_list/" + uid;
        DatabaseHelper db = new DatabaseHelper(true);

        review(feedback, 4, "Fine halls");
        // Locally the rating is kept as the string "4.0"; remotely entity_rating is the double
        // 4.0.
        assertEquals("4.0", db.getUserReviews(uid, 1).get(0).getRating());
        assertEquals("Fine halls", StoredDocs.get(mine).get("entity_feedback"));
        assertEquals(4.0, StoredDocs.get(listed).get("entity_rating"));
        assertEquals("Fine halls", ((TextView) feedback.findViewById(R.id.reviewed_description)).getText().toString());

        // Edit reopens the form. The second submit replaces the rating and text in place, so index
        // 0 is still the only review.
        feedback.findViewById(R.id.edit_review).performClick();
        review(feedback, 2, "Too cold");
        assertEquals("Too cold", db.getUserReviews(uid, 1).get(0).getFeedback());
        assertEquals(2.0, StoredDocs.get(listed).get("entity_rating"));

        // Delete removes the local row and both remote documents, and sets review_edited to true
        // in the activity's result intent.
        feedback.findViewById(R.id.delete_review).performClick();
        assertTrue(db.getUserReviews(uid, 1).isEmpty());
        assertNull(StoredDocs.get(mine));
        assertNull(StoredDocs.get(listed));
        assertTrue(shadowOf(feedback).getResultIntent().getBooleanExtra("review_edited", false));
    }

    @Test
    public void otherUsersReviewIsListed() {
        // Signs in first so the screen loads reviews for a signed-in user. The seeded document
        // sits under celebrity_cells_2, which matches term_id 2 and table Celebrity_Cells below.
        FirebaseAuth.getInstance().signInAnonymously();
        Map<String, Object> other = new HashMap<>();
        other.put("user_id", "other-user");
        other.put("user_name", "Ben");
        other.put("entity_rating", 5.0);
        other.put("entity_feedback", "Lovely dome");
        other.put("entity_rate_timeStamp", "2024-05-01 10:00:00");
        FirebaseFirestore.getInstance().collection("user_contribution").document("people").collection("entity_collection")
                .document("celebrity_cells_2").collection("user_list").document("other-user").set(other);
        Intent open = new Intent().putExtra("term_id", 2).putExtra("term_name", "Marco Lenti")
                .putExtra("table_name", "Celebrity_Cells").putExtra("detail_view_type", "list_view");
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, open).setup().get();
        // Idle lets the result of the review query reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = feedback.findViewById(R.id.user_review_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.review_user_name);
        assertEquals("Ben", name.getText().toString());
    }
}
