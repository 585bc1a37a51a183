/*
 * Robolectric tests of the recipe detail screen, each reaching it the way a user does: the home
 * grid's recipes tile, then the first listed term. They cover the ingredient and direction tabs,
 * and nutrition totals summed or scaled by ingredient quantity. They also cover the review
 * button's guest and feedback flow with its rating prompt on every second contribution, the fetch
 * of the signed-in user's reviews after a login result, a share that still runs after an
 * interrupted permission request, and other users' reviews listed while signed out. Firestore
 * documents are written directly before the screen opens, and signing out after each test resets
 * the auth state.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ed.contribute.DirectionsFragment;
import com.seltavik.ed.contribute.IngredientsFragment;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.ContributionItem;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Nutrient;
import com.seltavik.ed.model.PreparationStep;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailTest {

    /** Home → Recipes → the seeded recipe, opened as home opens it. */
    private FoodDetailViewActivity openRecipe() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridView_home);
        // Position 2 of the home grid is the recipes tile; idling lets the term list load before
        // its first row is clicked.
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView terms = home.findViewById(R.id.home_recycler_view);
        terms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Asserting the route here makes a wrong target fail with a clear message instead of
        // inside buildActivity.
        assertEquals(FoodDetailViewActivity.class.getName(), intent.getComponent().getClassName());
        FoodDetailViewActivity recipe = Robolectric.buildActivity(FoodDetailViewActivity.class, intent).setup().get();
        while (shadowOf(recipe).getNextStartedActivityForResult() != null) {
            // the app-wide record of started activities still holds home's start of this screen
        }
        return recipe;
    }

    /** The list of the tab whose page is the given fragment class, after swiping to it. */
    private static ListView tabList(FoodDetailViewActivity recipe, int page, Class<? extends Fragment> tab) {
        ((ViewPager) recipe.findViewById(R.id.viewPager)).setCurrentItem(page);
        // Idling runs the pager's fragment transactions, so the selected page's fragment exists
        // and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every attached fragment by class; if the pager has not attached the requested
        // one, the test fails naming that class.
        for (Fragment fragment : recipe.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recipe_tab_list);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The nutrition screen opened by the intent the given screen started, with its list loaded. */
    private static ListAdapter nutrition(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        NutrientValues screen = Robolectric.buildActivity(NutrientValues.class, intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // The nutrition list gets its adapter asynchronously, so the test polls instead of idling
        // once.
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /**
     * Returns the first nutrient whose name matches exactly; an absent name fails the test instead
     * of counting as zero.
     */
    private static float valueOf(ListAdapter nutrients, String name) {
        for (int i = 0; i < nutrients.getCount(); i++) {
            Nutrient nutrient = (Nutrient) nutrients.getItem(i);
            if (name.equals(nutrient.getName())) {
                return nutrient.getValue();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @After
    public void signOut() {
        // Some tests sign in anonymously; signing out after each keeps the auth state from
        // carrying into the next test.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void seededRecipeShowsItsIngredientsAndStepsInTheTabs() {
        FoodDetailViewActivity recipe = openRecipe();
        assertEquals("Guild Hall Bread Soup", ((TextView) recipe.findViewById(R.id.txt_entityName)).getText().toString());
        assertEquals("Recipes", ((TextView) recipe.findViewById(R.id.toolbar_title)).getText().toString());

        ListAdapter ingredients = tabList(recipe, 0, IngredientsFragment.class).getAdapter();
        // Page 0 is the ingredients tab, with four rows; page 1 holds the three directions.
        assertEquals(4, ingredients.getCount());
        assertEquals("stale bread", ((Ingredient) ingredients.getItem(0)).getName());
        assertEquals("litre", ((Ingredient) ingredients.getItem(1)).getUnit());

        ListAdapter steps = tabList(recipe, 1, DirectionsFragment.class).getAdapter();
        assertEquals(3, steps.getCount());
        assertEquals("Simmer the bread in the broth", ((PreparationStep) steps.getItem(1)).getDescription());
    }

    @Test
    public void recipeNutritionSumsItsIngredientsByQuantity() throws Exception {
        FoodDetailViewActivity recipe = openRecipe();
        recipe.findViewById(R.id.iv_nutritions).performClick();
        // Energy works out as 160×2.65 + 1000×0.07 + 110×0.40 = 424 + 70 + 44 = 538, and fibre as
        // 160×0.027 + 110×0.017 = 4.32 + 1.87 = 6.19.
        ListAdapter nutrients = nutrition(recipe);
        // 160 g bread (265 kcal/100 g) + 1000 g broth (7) + 110 g onion (40); salt has no values.
        assertEquals(538f, valueOf(nutrients, "Energy"), 0.01f);
        // Broth has no fibre: 160 g bread (2.7 g/100 g) + 110 g onion (1.7).
        assertEquals(6.19f, valueOf(nutrients, "Fibre"), 0.01f);
    }

    @Test
    public void oneIngredientsNutritionScalesByItsAmount() throws Exception {
        FoodDetailViewActivity recipe = openRecipe();
        ListView ingredients = tabList(recipe, 0, IngredientsFragment.class);
        // Row 2 is the onion; clicking a single ingredient opens nutrition for that ingredient
        // alone, where energy is 110×0.40 = 44.
        ingredients.performItemClick(null, 2, 2);
        ListAdapter nutrients = nutrition(recipe);
        // 110 g onion at 40 kcal and 9.3 g carbohydrate per 100 g.
        assertEquals(44f, valueOf(nutrients, "Energy"), 0.001f);
        assertEquals(10.2f, valueOf(nutrients, "Carbohydrate"), 0.001f);
        assertEquals(5, nutrients.getCount());
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, draining the main looper each time; on
     * timeout it returns silently and leaves the caller's assertion to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void writeReviewSignedInAsGuestOpensFeedbackAtOnce() {
        FoodDetailViewActivity recipe = openRecipe();
        recipe.findViewById(R.id.edit_contribute).performClick();
        // Choosing guest in the login dialog leads straight to feedback with request code 720,
        // with no further step.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(720, shadowOf(recipe).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void everySecondContributionAsksForARating() {
        // Signing in first lets the review button skip the login dialog and open feedback
        // directly.
        FirebaseAuth.getInstance().signInAnonymously();
        FoodDetailViewActivity recipe = openRecipe();
        SharedPreferences prefs = recipe.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        for (int i = 1; i <= 2; i++) {
            recipe.findViewById(R.id.edit_contribute).performClick();
            ShadowActivity.IntentForResult feedback = shadowOf(recipe).getNextStartedActivityForResult();
            assertEquals(720, feedback.requestCode);
            assertEquals(UserFeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
            assertEquals("food_view", feedback.intent.getStringExtra("detail_view_type"));
            // Sets by hand the flag a real contribution would set, before the result comes back.
            prefs.edit().putBoolean("is_contribution_happened", true).commit();
            shadowOf(recipe).receiveResult(feedback.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            // The first return shows no alert and the second does, so the prompt comes on every
            // second contribution.
            assertEquals(i == 2, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // After the prompt the count is back at 0 and the flag is cleared, so the cycle starts
        // again.
        assertEquals(0, prefs.getLong("appirater_contribute_entity_count", -1));
        assertFalse(prefs.getBoolean("is_contribution_happened", true));
    }

    @Test
    public void afterALoginTheUsersReviewsOfTheTermAreFetchedNewestFirstThenFeedbackOpens() throws Exception {
        // Two of the three reviews carry term id 1. The assertions expect only those two, the
        // later one first, so the review with id 2 is left out.
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        review(uid, "food", "recipe_1", 1, "2024-01-02 10:00:00");
        review(uid, "people", "celebrity_cells_1", 1, "2024-03-01 09:00:00");
        review(uid, "people", "celebrity_cells_2", 2, "2024-05-01 09:00:00");
        FoodDetailViewActivity recipe = openRecipe();
        // Sets the login flag before result 711 is delivered, as the login flow would.
        recipe.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("is_facebook_login", true).commit();

        recipe.onActivityResult(711, Activity.RESULT_OK, null);
        // The fetch is asynchronous; the feedback launch signals that it has finished.
        idleUntil(() -> shadowOf(recipe).peekNextStartedActivityForResult() != null);

        assertEquals(720, shadowOf(recipe).getNextStartedActivityForResult().requestCode);
        assertEquals(2, FoodDetailViewActivity.sortedContributions.size());
        assertEquals("2024-03-01 09:00:00", FoodDetailViewActivity.sortedContributions.get(0).getTimeStamp());
        assertTrue(recipe.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("is_user_feedback_data_stored", false));
    }

    @Test
    public void aFailedFetchOfTheUsersReviewsKeepsTheLocalOnesAndIsTriedAgain() throws Exception {
        ContributionItem kept = new ContributionItem();
        kept.setEntityId(1);
        // A locally stored review of term 1, which the failed fetch must leave in place.
        new DatabaseHelper(true).insertContributions(new ArrayList<>(List.of(kept)));
        FoodDetailViewActivity recipe = openRecipe();
        SharedPreferences prefs = recipe.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_facebook_login", true).commit();

        // signed out, the fetch of the user's reviews fails
        recipe.onActivityResult(711, Activity.RESULT_OK, null);
        idleUntil(() -> shadowOf(recipe).peekNextStartedActivityForResult() != null);

        // The local review survives and the stored flag stays false, so the next login fetches
        // again.
        assertEquals(1, new DatabaseHelper(true).getContributions(1).size());
        assertFalse(prefs.getBoolean("is_user_feedback_data_stored", false));
    }

    @Test
    public void anInterruptedStoragePermissionRequestStillShares() throws Exception {
        ListViewDetailTest.forgetFileProviderRoots();
        // Allowing the request makes the share button ask for storage permission first.
        AppState.storagePermissionRequestAllowed = true;
        FoodDetailViewActivity recipe = openRecipe();
        recipe.findViewById(R.id.iv_share).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(recipe).getNextStartedActivity().getAction());
        // Empty permission and result arrays, as from an interrupted request, must still lead on
        // to the share chooser.
        recipe.onRequestPermissionsResult(7, new String[0], new int[0]);
        idleUntil(() -> shadowOf(recipe).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(recipe).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackOpenedOnReturnWhileTheLoginDialogIsUpListsOthersReviewsSignedOut() {
        // Another user's review is stored under the recipe's entity collection, not under the
        // signed-in user's collection.
        Map<String, Object> other = new HashMap<>();
        other.put("user_id", "other-user");
        other.put("entity_rating", 5.0);
        other.put("entity_rate_timeStamp", "2024-05-01 10:00:00");
        FirebaseFirestore.getInstance().collection("user_contribution").document("food").collection("entity_collection")
                .document("recipe_1").collection("user_list").document("other-user").set(other);
        FoodDetailViewActivity recipe = openRecipe();
        recipe.findViewById(R.id.edit_contribute).performClick();
        // the user leaves the app with the login dialog up and comes back
        recipe.onResume();
        // Resuming while the login dialog is up opens feedback without a sign-in.
        Intent open = shadowOf(recipe).getNextStartedActivityForResult().intent;
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the feedback screen still lists the other user's single review.
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.user_review_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Stores a review under the given user's per-user path in its category; the rating is fixed at
     * 4.
     */
    private static void review(String uid, String category, String doc, int termId, String time) {
        Map<String, Object> data = new HashMap<>();
        data.put("entity_id", termId);
        data.put("entity_rating", 4.0);
        data.put("entity_rate_timeStamp", time);
        FirebaseFirestore.getInstance().collection("user_contribution").document(category).collection("user_collection")
                .document(uid).collection("review_collection").document(doc).set(data);
    }
}
