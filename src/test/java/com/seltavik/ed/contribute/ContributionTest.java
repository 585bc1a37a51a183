/*
 * Robolectric tests of the contribution forms for a language word, a recipe and a place, run end
 * to end into Firestore. Each test opens ContributionActivity, fills a form fragment's fields and
 * presses contribute. Robolectric only records started services, so runSaveService runs
 * SaveContributionToFirebaseService from the recorded intent. findDocument then looks up the saved
 * document by a field value in the collection that AppUtils names for the category. An offline
 * save is followed into the pending list and sent from ContributionPendingActivity. Other tests
 * cover a failed audio playback, a servings range and the forms' empty-field messages.
 */
package com.seltavik.ed.contribute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.StoredDocs;
import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.ContributionPendingActivity;
import com.seltavik.ed.activity.HomeActivity;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.service.SaveContributionToFirebaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContributionTest {

    private Context app;

    @Before
    public void signedInAtAppStart() {
        // The application context is kept for file paths under the cache and files directories.
        app = RuntimeEnvironment.getApplication();
        // The launcher runs once, as at app start, before an anonymous sign-in gives saves a user
        // id.
        Robolectric.buildActivity(CheckSDCard.class).setup();
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void languageWordWithPhotoIsSavedAndItsFileUploaded() throws Exception {
        ContentValues label = new ContentValues();
        label.put("key", "msg_play_lang");
        label.put("lang", "english");
        label.put("text", "Listen");
        // The play label is looked up in the translations table by key and language; this row
        // makes the expected "Listen" text exist.
        DatabaseHelper.getInstance().getWritableDatabase().insert("translations", null, label);
        // the home screen's Contribute, then Language in the spinner
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_contribute).performClick();
        ContributionActivity activity = Robolectric.buildActivity(ContributionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((Spinner) activity.findViewById(R.id.contributiontype)).setSelection(3);
        idle();
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("lang frag");
        assertEquals("Listen", ((TextView) activity.findViewById(R.id.playaudioText)).getText().toString());

        // The photo is picked before the form is submitted, so the saved document gets a
        // photo_name.
        pickPhoto(form);
        ((TextView) activity.findViewById(R.id.recipe_name)).setText("Servus");
        activity.findViewById(R.id.contribute).performClick();
        runSaveService();

        Map<String, Object> doc = findDocument("language", "word", "Servus");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // photo_name begins with the user id followed by "_0_", and the uploaded JPEG is written
        // under the app's files directory with that name.
        assertTrue(((String) doc.get("photo_name")).startsWith(uid + "_0_"));
        File uploaded = new File(app.getFilesDir(), "user_contribution/user_photo/" + doc.get("photo_name") + ".jpg");
        assertTrue(uploaded.length() > 0);
        // Saving a contribution also records this app under the user's app_collection, with id
        // 487.
        assertEquals("Buildings", StoredDocs.get("user_detail/" + uid + "/app_collection/487").get("app_name"));
    }

    @Test
    public void recipeWithTwoIngredientsAndAStepIsSaved() throws Exception {
        ContributionActivity activity = openForm("recipe", "food_view");
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("recipe frag");
        pickPhoto(form);
        text(activity, R.id.recipe_name, "Tower Stew");
        text(activity, R.id.servings, "4");
        // Ingredients are added one at a time and are stored as "name|quantity|unit" strings in
        // the order they were added.
        addIngredient(activity, "Onion", "2", "piece");
        addIngredient(activity, "Salt", "1", "pinch");
        // Selecting the second recipe item shows the method layout, where the preparation step is
        // written and then added.
        activity.selectRecipeItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.method_layout).getVisibility());
        text(activity, R.id.description, "Stew slowly");
        activity.findViewById(R.id.add_preparation_step_button).performClick();
        activity.findViewById(R.id.contribute).performClick();
        runSaveService();

        Map<String, Object> doc = findDocument("food", "name", "Tower Stew");
        // The servings text "4" is stored as the long 4, not as a string.
        assertEquals(4L, doc.get("servings"));
        assertEquals(List.of("Onion|2|piece", "Salt|1|pinch"), doc.get("ingredients"));
        assertEquals("Stew slowly", doc.get("methods"));
        assertTrue(new File(app.getFilesDir(), "user_contribution/user_photo/" + doc.get("photo_name") + ".jpg").exists());
        // After 300 ms of looper time the form has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placeSavedOfflineIsPendingUntilThePendingScreenSendsIt() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the save goes to the local pending table instead of Firestore.
        shadowOf(network).setActiveNetworkInfo(null);
        ContributionActivity activity = openForm("building", "map_view");
        text(activity, R.id.entity_name, "Corn Market");
        text(activity, R.id.entity_location, "48.2,16.37");
        activity.findViewById(R.id.contribute).performClick();
        idle();
        assertEquals(1, DatabaseHelper.getInstance().getPendingContributions().size());

        // The network is restored before the pending screen opens, so sending from it can reach
        // Firestore.
        shadowOf(network).setActiveNetworkInfo(online);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_user).performClick();
        ContributionPendingActivity pending = Robolectric.buildActivity(ContributionPendingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = pending.findViewById(R.id.contributionPendingListView);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.row_text)).getText().toString().startsWith("Corn Market"));
        // The row's send button starts the same save service. Once the service has run, the
        // pending row is gone and the pending screen is finishing.
        row.findViewById(R.id.row_send).performClick();
        runSaveService();

        assertEquals("48.2,16.37", findDocument("places", "place_name", "Corn Market").get("location"));
        assertEquals(0, DatabaseHelper.getInstance().getPendingContributions().size());
        assertTrue(pending.isFinishing());
    }

    @Test
    public void playingAnUnreadableRecordingLeavesThePlayButtonReady() throws Exception {
        // Granting RECORD_AUDIO lets the record button start the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ContributionActivity activity = openForm("ld_word", "language_view");
        TextView play = activity.findViewById(R.id.playaudioText);
        String playLabel = play.getText().toString();
        activity.findViewById(R.id.recordAudio).performClick();
        // The first click starts recording. The static recorder's output path is read before the
        // second click stops it.
        String recording = shadowOf(ContributionActivity.recorder).getOutputPath();
        activity.findViewById(R.id.recordAudio).performClick();
        // an empty recording: the player cannot read it, and then cannot prepare, as on a device
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording), new IOException("empty file"));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Playback must fail quietly: the label stays as it was and the record button stays
        // enabled.
        activity.findViewById(R.id.playAudio).performClick();
        assertEquals(playLabel, play.getText().toString());
        assertTrue(activity.findViewById(R.id.recordAudio).isEnabled());
    }

    @Test
    public void recipeWithAServingsRangeKeepsItsIngredientsAndSteps() {
        ContributionActivity activity = openForm("recipe", "food_view");
        text(activity, R.id.recipe_name, "Gate Soup");
        // A range such as "2-4" is entered; the test checks only that the ingredients and steps
        // are still saved.
        text(activity, R.id.servings, "2-4");
        addIngredient(activity, "Leek", "1", "piece");
        text(activity, R.id.description, "Boil");
        activity.findViewById(R.id.add_preparation_step_button).performClick();
        activity.findViewById(R.id.contribute).performClick();
        runSaveService();

        Map<String, Object> doc = findDocument("food", "name", "Gate Soup");
        assertEquals(List.of("Leek|1|piece"), doc.get("ingredients"));
        assertEquals("Boil", doc.get("methods"));
    }

    @Test
    public void emptyRequiredFieldShowsTheFormsOwnMessage() {
        ContributionActivity recipe = openForm("recipe", "food_view");
        // An empty quantity is rejected when the ingredient is added, before any save.
        addIngredient(recipe, "Onion", "", "piece");
        assertEquals(recipe.getString(R.string.enter_all_ingredient_values), ShadowToast.getTextOfLatestToast());

        ContributionActivity person = openForm("Celebrity_Cells", "list_view");
        // The person form, submitted with no name, is rejected with its own message rather than
        // the recipe form's.
        person.findViewById(R.id.contribute).performClick();
        assertEquals(person.getString(R.string.enter_name_message), ShadowToast.getTextOfLatestToast());
    }

    private static ContributionActivity openForm(String table, String viewType) {
        // table_name and detail_view_type choose which form fragment the activity shows; for
        // example, recipe with food_view gives the recipe form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class)
                .putExtra("table_name", table).putExtra("detail_view_type", viewType);
        ContributionActivity activity = Robolectric.buildActivity(ContributionActivity.class, intent).setup().get();
        // Idle lets the fragment transaction commit, so the form's views can be found.
        idle();
        return activity;
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void addIngredient(Activity activity, String name, String quantity, String unit) {
        text(activity, R.id.ingredient_name, name);
        text(activity, R.id.ingredient_quantity, quantity);
        text(activity, R.id.ingredient_unit, unit);
        activity.findViewById(R.id.add_ingredient_button).performClick();
    }

    /** A picked photo: a small JPEG in the cache, passed as a file:// Uri. */
    private File photo() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks photo() from the gallery; the form scales a copy and leaves the user's file as it was. */
    private void pickPhoto(Fragment form) throws Exception {
        File picked = photo();
        byte[] original = Files.readAllBytes(picked.toPath());
        // The result goes straight to the fragment, with request code 532 and the picked file's
        // Uri as its data.
        form.onActivityResult(532, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
    }

    /** What the system does with the service the form started. */
    private static void runSaveService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1 make this the service's first start; idle then lets work it
        // posted to the main looper finish.
        Robolectric.buildService(SaveContributionToFirebaseService.class, started).create().startCommand(0, 1);
        idle();
    }

    private static Map<String, Object> findDocument(String category, String field, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Scans the whole collection and filters it in memory. Exactly one match is required, so a
        // duplicate save fails the test.
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection(AppUtils.getCollectionName(category)).get().getResult()) {
            if (value.equals(doc.getData().get(field))) {
                found.add(doc.getData());
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void idle() {
        // Runs all main-looper work that is due now; delayed posts still need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
