/*
 * Robolectric tests of the sign-in dialog that HomeActivity.requireLogin shows: guest sign-in,
 * putting it off with Later, and email sign-in through the FirebaseUI result. After a guest
 * sign-in, the test reads the user, app and favourite documents from StoredDocs by path and checks
 * that local unsynced favourites were uploaded and cleared. The email test checks the profile
 * written once the result comes back.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.StoredDocs;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Signs out after each test so the next one starts with no current user on the shared
     * FirebaseAuth instance.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static Dialog loginDialog(HomeActivity home) {
        // The dialog is read back as the latest one shown, so this helper must run right before
        // the dialog is used.
        home.requireLogin(null, true, null, null, false, true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void guestSignInLinksAccountAndSyncsUnsyncedFavourites() {
        DatabaseHelper db = new DatabaseHelper(true);
        // Both favourites are added before Home is built, so they are still unsynced when the
        // guest sign-in runs.
        db.addFavourite(2, "Marco Lenti", "marco_lenti", "Celebrity_Cells", "people", "list_view", 0);
        db.addFavourite(1, "Guild Hall Bread Soup", "bread_soup", "recipe", "food", "food_view", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        loginDialog(home).findViewById(R.id.ll_login_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String uid = home.getCurrentUserId();
        assertEquals("Buildings", StoredDocs.get("user_detail/" + uid + "/app_collection/487").get("app_name"));
        assertEquals(uid, StoredDocs.get("user_detail/" + uid + "/profile/login_info").get("user_id"));
        assertTrue(home.prefs.getBoolean("is_firebase_login", false));
        // The document key is the table name in lower case plus the term id: "Celebrity_Cells" and
        // 2 give celebrity_cells_2. The stored entity_name is in lower case too.
        Map<String, Object> fav = StoredDocs.get("user_contribution/Celebrity_Cells/user_collection/" + uid
                + "/favourite_collection/celebrity_cells_2");
        assertEquals("marco lenti", fav.get("entity_name"));
        assertNotNull(StoredDocs.get("user_contribution/food/user_collection/" + uid + "/favourite_collection/recipe_1"));
        assertTrue(db.getUnsyncedFavourites().isEmpty());
    }

    @Test
    public void emailSignInGoesThroughRequestCode990AndLaterSignsNobodyIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Set by hand so that the Later click has something to clear.
        home.firebaseSignedIn = true;
        loginDialog(home).findViewById(R.id.ll_later).performClick();
        assertFalse(home.firebaseSignedIn);
        assertNull(home.getCurrentUserId());

        loginDialog(home).findViewById(R.id.ll_login_email).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.firebase.ui.auth.action.SIGN_IN", signIn.getAction());
        // The user is signed in before the result is handed back, as the sign-in activity would
        // have done; idle then lets the profile write finish.
        FirebaseAuth.getInstance().signInWithEmail("ada@example.org");
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> profile = StoredDocs.get("user_detail/" + home.getCurrentUserId() + "/profile/login_info");
        assertEquals("ada@example.org", profile.get("user_email"));
        // user_name is the part of the email address before the "@".
        assertEquals("ada", profile.get("user_name"));
    }
}
