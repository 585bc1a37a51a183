/*
 * Shows one record from the local database, picked by the "term_id" and "table_name" extras, as a
 * header image, a name and an expandable list of field names and values, with every group
 * expanded. onCreate reads the extras and calls setupDetailView, which sets the toolbar title and
 * favourite icon and binds the favourite and share handlers. A favourite is stored locally and,
 * when a Firebase user exists, mirrored as a Firestore document under the user's favourite
 * collection. The review button needs a Firebase user, so it may first show a login dialog; the
 * awaitingLogin, firebaseSignedIn and loginDialogShowing flags then decide, across sign-in
 * callbacks, onActivityResult and onResume, whether the feedback screen opens. onBackPressed hands
 * the review and removal outcomes back to the caller.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.seltavik.ed.adapter.DetailListAdapter;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.UserProfile;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListViewDetailActivity extends BaseActivity {
    private Bundle extras;
    private ImageView termImage, autoplayButton;
    private ImageView favouriteButton;
    private ToggleButton speakToggle;
    private boolean autoPlayEnabled = false;
    private boolean isFavourite = false;
    private ProgressBar
            progressBar;
    private ExpandableListView detailList;
    private TextView entityNameView;
    private ArrayList<String> groupNames, childValues;
    private String termName, entityDescription;
    private int termId;
    private String imageName;
    private LinearLayout topHeaderLayout;
    private Bitmap cachedBitmap, shareBitmap = null;
    private RelativeLayout speakLayout;

    /**
     * Set only when a favourite tap shows the login dialog. After an anonymous sign-in it makes
     * signInAndOpen sync without opening feedback, and onResume clears it.
     */
    private boolean awaitingLogin = false;
    /**
     * Firestore document id for the table. It is "Celebrity_Cells" with that exact casing, or else
     * the lowercased "table_name" extra.
     */
    private String tableName;

    private CategoryItem2 termData;
    private SharedPreferences prefs5;
    private boolean isPremium = false;
    private ImageView writeReviewButton;
    private LinearLayout shareLayout;
    FirebaseFirestore firestore;
    /**
     * Marks that the share handler itself asked for storage permissions, so
     * onRequestPermissionsResult only acts on that request.
     */
    private boolean awaitingStoragePermission = false;
    /**
     * Filled from the feedback screen's result (request 720) and returned both to the feedback
     * screen and to the caller in onBackPressed.
     */
    private boolean reviewEdited;
    /**
     * Set once the user removes a favourite here, and reported to the caller as "edubank_removed".
     */
    private boolean edubankRemoved = false;
    /**
     * True while the login dialog is on screen. onResume uses it so it does not open feedback
     * before the user picks an option.
     */
    private boolean loginDialogShowing = false;
    RelativeLayout factLayout;
    ImageView factImage;

    /**
     * Guest option: clears the dialog flag and starts anonymous sign-in before dismissing.
     * signInAndOpen decides what runs after sign-in from the pending flags.
     */
    private void onGuestLoginClicked(Intent intent, boolean openAfter, boolean syncAfter, Dialog dialog, View v) {
        loginDialogShowing = false;
        signInAndOpen(intent, openAfter, syncAfter);
        dialog.dismiss();
    }

    /**
     * Later option: clearing firebaseSignedIn stops onResume from opening the feedback screen that
     * the review button asked for.
     */
    private void onLaterClicked(Dialog dialog, View v) {
        loginDialogShowing = false;
        firebaseSignedIn = false;
        dialog.dismiss();
    }

    private void onNavigationBack(View v) {
        onBackPressed();
    }

    private void loadFactImage() {
        new FetchFactTask(this).execute();
    }

    /**
     * Does nothing for null input. Otherwise it copies id, name and gif name into a FactRecord,
     * deletes any stored record with that id and then writes the new one. Any exception is printed
     * and swallowed.
     */
    final void recordFactUsage(FactData factGifInfo) {
        if (factGifInfo != null) {
            try {
                FactRecord currentFact = new FactRecord();
                currentFact.setId(factGifInfo.getId());
                currentFact.setName(factGifInfo.getName());
                currentFact.setGifName(factGifInfo.getGifName());
                new DatabaseHelper(true).removeFact(currentFact.getId());
                new DatabaseHelper(true).updateFactRecord(currentFact);
                System.out.println("Fact gif used & updated db for:" + currentFact.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes this term's favourite document from Firestore when getCurrentUserId returns a user
     * id, and does nothing otherwise. It is reached from a background executor thread. The
     * listeners are registered with this activity, so the icon update runs on the main thread and
     * is dropped once the activity stops.
     */
    private void removeFavouriteFromFirestore(Bundle extras) {
        String userId = getCurrentUserId();
        if (userId != null) {

            if (firestore == null)
                firestore = FirebaseFirestore.getInstance();

            // Document id is the lowercased "table_name" extra, an underscore and the term id. For
            // example "Castle" with id 12 gives "castle_12", the same id addFavouriteToFirestore
            // writes.
            String category_item_id = extras.getString("table_name").toLowerCase() + "_" + termData.getId();

            firestore.
                    collection("user_contribution").
                    document(tableName).
                    collection("user_collection").
                    document(userId).
                    collection("favourite_collection").
                    document(category_item_id)
                    .
                            delete().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));
                    Log.d("Firestore", "DocumentSnapshot successfully deleted!");

                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("Firestore", "Error deleting document", e);
                }
            });
        }
    }

    /**
     * onPreExecute runs on the UI thread and copies the window's drawing cache into bitmap b.
     * doInBackground clears earlier shared images and writes b as a JPEG. onPostExecute sends a
     * chooser with the description, the store link and, if the file was written, the image.
     */
    private void shareEntityImage() {
        new AsyncTask<Void, Void, File>() {
            private View v;
            private Bitmap b;

            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    // Create new file to store bitmap
                    File cache = new File(getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "sharing/" + "recipe_sharing_files/");
                    if (!cache.exists()) {
                        cache.mkdirs();
                    }
                    try {
                        if (cache.isDirectory()) {
                            // Old rcpd_*.jpg files are deleted first, so only the image being
                            // shared now stays in the folder.
                            for (File child : cache.listFiles()) {
                                if (child.getName().startsWith("rcpd_") && child.getName().endsWith(".jpg")) {
                                    child.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A millisecond timestamp in the name keeps each share's file distinct, for
                    // example rcpd_<millis>.jpg.
                    file = new File(cache.getAbsolutePath(), "rcpd_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(file);
                        // Compress into jpeg format at 90% quality
                        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A null file tells onPostExecute to share text only, with no image
                        // stream.
                        file = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file = null;
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                Intent shareIntent = null;
                try {
                    // The drawing cache was turned on in onPreExecute only for the capture, so it
                    // is turned off again here.
                    v.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, entityDescription);
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.seltavik.ed.historic.building");
                shareIntent.setType("image/*");
                Uri imageUri = null;
                if (file != null) {
                    // From Android N the image goes out as a content URI. Its authority must match
                    // the provider declared for this app. Older versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        imageUri = FileProvider.getUriForFile(ListViewDetailActivity.this, "com.seltavik.ed.historic.building.provider", file);
                    else
                        imageUri = Uri.fromFile(file);
                    // setFlags replaces any flags already set, and addFlags then adds write access
                    // to the read grant.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                // The chooser opens even when the image could not be written, in which case only
                // the subject and link are shared.
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // The decor root view holds the whole window, so the capture includes toolbar
                    // and content. The content view is used only if the root is null.
                    v = getWindow().getDecorView().getRootView();
                    if (v == null) {
                        v = getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    if (v != null) {
                        v.setDrawingCacheEnabled(true);
                    }
                    // createBitmap copies the cache, so b stays valid after the cache is disabled
                    // in onPostExecute. Any failure leaves b null, which doInBackground's outer
                    // catch turns into a null file.
                    b = Bitmap.createBitmap(v.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Opens the feedback screen for this term with request code 720. onActivityResult reads
     * "review_edited" back from it and may show the rating prompt.
     */
    private void openFeedback() {
        loginDialogShowing = false;
        Intent feedbackIntent = new Intent(ListViewDetailActivity.this, UserFeedbackActivity.class);
        feedbackIntent.putExtra("term_id", termId)
                .putExtra("term_name", termName)
                .putExtra("imageName", imageName)
                .putExtra("table_name", extras.getString("table_name"))
                .putExtra("detail_view_type", "list_view")
                .putExtra("review_edited", reviewEdited);
        startActivityForResult(feedbackIntent, 720);
    }

    /**
     * Needs extras to be set and the favourite, share, name and list views to be bound, which
     * onCreate does first. termData is loaded here and then read by both click handlers.
     */
    private void setupDetailView() {

        String categoryName = "", toolbarTitle = "";

        // Launches from a notification or the term of the day carry "catName", or the category is
        // looked up by table. A null or empty result gives the title "Details".
        if (extras.getBoolean("intentFromGcm") ||
                extras.getBoolean("intent_from_termofday")) {
            categoryName = extras.getString("catName", null);
            if (categoryName == null)
                categoryName = DatabaseHelper.getInstance().getCategoryName(extras.getString("table_name"));

            if (categoryName != null && categoryName.length() > 0)
                toolbarTitle = AppUtils.toTitleCase(categoryName);
            else
                toolbarTitle = "Details";

        } else if (extras.getBoolean("intentFromUserFeedback")) {
            categoryName = "From Feedback";
            toolbarTitle = categoryName;
        } else {
            // For the flora/fauna build, the "animal" and "flora" tables map to fixed titles
            // "Fauna" and "Flora". Other tables use the selected subcategory.
            if (AppConfig.isFloraFaunaApp) {

                if (extras.getString("table_name").equalsIgnoreCase("animal")) {
                    categoryName = "fauna";
                    toolbarTitle = AppUtils.toTitleCase(categoryName);
                } else if (extras.getString("table_name").equalsIgnoreCase("flora")) {
                    categoryName = "flora";
                    toolbarTitle = AppUtils.toTitleCase(categoryName);
                } else {
                    categoryName = extras.getString("selected_subcat");
                    toolbarTitle = AppUtils.toTitleCase(categoryName);

                }

            } else {
                categoryName = extras.getString("selected_subcat");
                toolbarTitle = AppUtils.toTitleCase(categoryName);

            }
        }

        setToolbarTitle(toolbarTitle);

        // The initial icon reflects whether the local database already holds this term as a
        // favourite.
        isFavourite = (new DatabaseHelper(true).checkFavourite(
                extras.getInt("term_id"),
                extras.getString("table_name")));

        if (isFavourite == true)
            isFavourite = true;
        else
            isFavourite = false;

        if (isFavourite)
            favouriteButton.setImageResource(R.drawable.edubank_red);
        else
            favouriteButton.setImageResource(R.drawable.edubank_grsy);


        termData = DatabaseHelper.getInstance().getTermDetail(extras.getInt("term_id"), extras.getString("table_name"));

        favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap checks the database again instead of using isFavourite, so repeated
                // taps toggle correctly.
                if (new DatabaseHelper(true).checkFavourite(
                        extras.getInt("term_id"),
                        extras.getString("table_name"))) {

                    awaitingLogin = false;

                    // The local row is deleted at once. The Firestore delete follows on another
                    // thread, and the grey icon and snackbar show without waiting for it.
                    new DatabaseHelper(true).deleteFavourite(extras.getInt("term_id"),
                            extras.getString("table_name"));

                    edubankRemoved = true;

                    // A single-thread executor runs the remote removal. shutdown still lets the
                    // queued task finish before the thread ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        removeFavourite();
                    });
                    executor.shutdown();

                    favouriteButton.setImageResource(R.drawable.edubank_grsy);

                    Snackbar.make(v, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_SHORT)
                            .show();
                } else {

                    // With a signed-in user, addFavouriteToFirestore writes both the local row and
                    // the Firestore document.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        addFavouriteToFirestore(extras);
                    }

                    else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        // Without a user, the login prompt appears only the first time, tracked by
                        // a preference flag. The favourite is then stored locally in every case.
                        boolean firebaseDialogShown = prefs5.
                                getBoolean("edubank_firebase_login_dialog_shown", false);

                        if (!firebaseDialogShown) {
                            awaitingLogin = true;
                            showLoginDialog(null, true, null, null, false, true);
                            prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                        }

                        new DatabaseHelper(true).addFavourite(termData.getId(),
                                termData.getName(),
                                termData.getImageName(),
                                extras.getString("table_name"),
                                DatabaseHelper.getInstance().getTableCategory(extras.getString("table_name")),
                                "list_view".toLowerCase(), 0);

                    }
                    favouriteButton.setImageResource(R.drawable.edubank_red);
                    Snackbar.make(v, R.string.successfully_added_to_favourites, Snackbar.LENGTH_SHORT)
                            .show();


                    // Counts favourite additions for the rating prompt. The count goes back to 0
                    // once it reaches 6 and a day (86,400,000 ms) has passed since
                    // "appirater_launch_date". For example, a stored 5 becomes 6 and is reset if
                    // the launch date is older than one day.
                    int appirate_favourite_count = prefs5.getInt("appirater_fav_count", 0);
                    appirate_favourite_count++;
                    prefsEditor.putInt("appirater_fav_count", appirate_favourite_count);
                    long launch_date = prefs5.getLong("appirater_launch_date", 0);
                    if (appirate_favourite_count >= 6 && System.currentTimeMillis() >= launch_date + (24 * 60 * 60 * 1000)) {
                        prefsEditor.putInt("appirater_fav_count", 0);
                    }
                    prefsEditor.apply();
                }
            }

           // Runs on the executor thread and deletes the Firestore copy only when a Firebase user
           // exists.
           private void removeFavourite(){

               if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                   removeFavouriteFromFirestore(extras);
               }
           }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs network. The subject is the value of the field named
                // "description", matched in any case, or an empty string if there is none.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    entityDescription = "";
                    for (int i = 0; i < termData.getFieldNames().size(); i++) {
                        if (termData.getFieldNames().get(i).equalsIgnoreCase("description")) {
                            entityDescription = termData.getFieldValues().get(i);
                            break;
                        }
                    }
                    // On Android 6 and later, missing storage permissions are requested only while
                    // the shared AppState flag allows it. The flag is cleared here, so later taps
                    // skip the request and share directly. After a request,
                    // onRequestPermissionsResult does the sharing.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(ListViewDetailActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ListViewDetailActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                                || hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            if (AppState.storagePermissionRequestAllowed) {
                                AppState.storagePermissionRequestAllowed = false;
                                ActivityCompat.requestPermissions(
                                        ListViewDetailActivity.this,
                                        new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        STORAGE_PERMISSION_REQUEST_CODE);
                                awaitingStoragePermission = true;
                                return;
                            }
                        }
                    }
                    shareEntityImage();
                } else {
                    AppUtils.checkConnection(ListViewDetailActivity.this, Boolean.TRUE, null);
                }
            }
        });
        speakLayout.setVisibility(View.VISIBLE);
        detailList.setVisibility(View.VISIBLE);
        // Categories item details
        termName = termData.getName();

        imageName = termData.getImageName();

        entityNameView.setText(termName);

        // Field names and values are parallel lists: the value at index i belongs to the group
        // name at index i.
        groupNames = null;
        groupNames = termData.getFieldNames();
        childValues = null;
        childValues = termData.getFieldValues();

        DetailListAdapter detailListAdapter = new DetailListAdapter(ListViewDetailActivity.this,
                groupNames, childValues);
        detailList.setAdapter(detailListAdapter);
        // Returning true consumes group clicks, so the groups expanded below cannot be collapsed.
        detailList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }

        });
        detailList.setSelection(0);
        for (int i = 0; i < detailListAdapter.getGroupCount(); i++)
            detailList.expandGroup(i);

        // The image path joins the base path, a location string resource and the record's image
        // file name.
        String imageUrl = AppState.basePath + getString(R.string.imageSaveLocationPart) + termData.getImageName();
        loadImageFromFileOrUrl(this, termImage, termData.getImageName(), imageUrl, true);

        // Any bitmaps held from an earlier display are recycled and released.
        if (cachedBitmap != null)
            cachedBitmap.recycle();
        cachedBitmap = null;

        if (shareBitmap != null)
            shareBitmap.recycle();
        shareBitmap = null;
    }

    /**
     * Signs in anonymously, only when a connection exists. On success, a pending favourite login
     * syncs the account. A pending review login opens feedback and then syncs with the second
     * argument false. Any other case syncs with (true, true). A failed sign-in does nothing
     * further.
     */
    private void signInAndOpen(Intent signInIntent, boolean openAfter, boolean syncAfter) {
        boolean isConnected = AppUtils.checkConnection(this, Boolean.TRUE, null);
        if (!isConnected) return;
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            String uid = task.getResult().getUser().getUid();
                            System.out.println("AnonymousLogin succeded-- Uid: " + uid);

                            if (awaitingLogin) {
                                awaitingLogin = false;
                                linkAndSyncAccount(true, true);
                            } else if (firebaseSignedIn) {
                                firebaseSignedIn = false;
                                openFeedback();
                                linkAndSyncAccount(true, false);
                            } else
                                linkAndSyncAccount(true, true);
                        }
                    }
                });
    }

    /**
     * Starts FirebaseUI email sign-in, only when a connection exists. The outcome arrives in
     * onActivityResult as request 990, and any exception while building the intent is printed.
     */
    private void launchSignInFlow(Intent signInIntent, boolean openAfter, boolean syncAfter) {
        boolean isConnected = AppUtils.checkConnection(this, Boolean.TRUE, null);
        if (!isConnected) return;

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build());

        try {
            AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();

            builder.setAvailableProviders(providers);
            builder.setTosAndPrivacyPolicyUrls("http://www.vendor.example/terms.php",
                    "http://www.vendor.example/privacy.php");
            builder.setLogo(R.drawable.logo);
            builder.setTheme(R.style.AppTheme);

            startActivityForResult(builder.build(), 990);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always stores the favourite locally first. The Firestore copy is written only when
     * getCurrentUserId returns an id.
     */
    private void addFavouriteToFirestore(Bundle extras) {

        new DatabaseHelper(true).addFavourite(termData.getId(),
                termData.getName(),
                termData.getImageName(),
                extras.getString("table_name"),
                DatabaseHelper.getInstance().getTableCategory(extras.getString("table_name")),
                "list_view".toLowerCase(), 0);

        String userId = getCurrentUserId();
        // When getCurrentUserId returns null, only the local favourite is kept.
        if (userId != null) {

            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }

            String category_item_id = extras.getString("table_name").toLowerCase() + "_" + termData.getId();

            // Create or overwrite the favourite document.
            Map<String, Object> newDoc = new UserProfile(termData.getId(),
                    termData.getName().toLowerCase(),
                    extras.getString("table_name").toLowerCase(),
                    termData.getImageName(),
                    "487",
                    "Buildings").toMap();
            // set() creates or overwrites the document at
            // user_contribution/<tableName>/user_collection/<uid>/favourite_collection/<table_id>.
            // Only a successful write marks the local row as synced, so a failed write leaves it
            // unsynced.
            firestore.
                    collection("user_contribution").
                    document(tableName).
                    collection("user_collection").
                    document(userId).
                    collection("favourite_collection").
                    document(category_item_id).
                    set(newDoc)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));
                                // Write was successful!
                                new DatabaseHelper(true).
                                        setFavouriteSynced(termData.getId(), extras.getString("table_name"));
                                Log.d("Firestore", "Added in edubank");
                            }

                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Write failed
                    Log.w("Firestore", "Error adding in edubank", e);
                }
            });
        }
    }

    /**
     * Acts only when no Firebase user exists. With showDialog true it builds the three-option
     * dialog, and null message or laterText fall back to the default strings. With showDialog
     * false it goes straight to email sign-in.
     */
    private void showLoginDialog(Intent intent, boolean showDialog, String message,
                                 String laterText, boolean openAfter, boolean syncAfter) {
        // get current Firebase user
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (showDialog) {
                loginDialogShowing = true;
                final Dialog dialog = new Dialog(new ContextThemeWrapper(this,
                        R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);

                TextView loginTitle = (TextView) dialog.findViewById(R.id.login_title);
                loginTitle.setText(R.string.user_login_text);

                TextView loginMsg = (TextView) dialog.findViewById(R.id.login_msg);
                loginMsg.setText(message == null ?
                        getString(R.string.edubank_login_advantage_alert) : message);

                LinearLayout loginEmail = (LinearLayout) dialog.findViewById(R.id.ll_login_email);

                TextView loginEmailTV = (TextView) dialog.findViewById(R.id.login_email);
                loginEmailTV.setText(R.string.sign_in);

                LinearLayout loginGuest = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
                TextView loginGuestTV = (TextView) dialog.findViewById(R.id.login_guest);
                loginGuestTV.setText(R.string.sign_in_guest_login_text);

                LinearLayout laterOption = (LinearLayout) dialog.findViewById(R.id.ll_later);
                TextView laterTV = (TextView) dialog.findViewById(R.id.login_later);
                laterTV.setText(laterText == null ? getString(R.string.later) : laterText);

                loginEmail.setOnClickListener(v -> onEmailLoginClicked(intent, openAfter, syncAfter, dialog, v));

                loginGuest.setOnClickListener(v -> onGuestLoginClicked(intent, openAfter, syncAfter, dialog, v));

                laterOption.setOnClickListener(v -> onLaterClicked(dialog, v));

                // The dialog cannot be cancelled, so one of the three options must close it, and
                // each of them clears loginDialogShowing.
                dialog.setCancelable(false);
                dialog.show();

            } else {
                launchSignInFlow(null, openAfter, syncAfter);
            }
        }

    }

    /**
     * Email option: clears the dialog flag and opens the FirebaseUI sign-in screen. Its result is
     * handled as request 990.
     */
    private void onEmailLoginClicked(Intent intent, boolean openAfter, boolean syncAfter, Dialog dialog, View v) {
        loginDialogShowing = false;
        launchSignInFlow(intent, openAfter, syncAfter);
        dialog.dismiss();
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the source. Only the part inside the clipped
     * circle is drawn, and the rest stays transparent. For a 200x100 source the circle is centred
     * at (99.5, 49.5) with radius 50.
     */
    @Override
    public Bitmap toCircleBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Path path = new Path();
        // The circle sits in the middle of the bitmap with radius min(width, height)/2. For
        // example, a 100 px square source gives a centre of (49.5, 49.5) and a radius of 50.
        path.addCircle(
                ((float) width - 1) / 2,
                ((float) height - 1) / 2,
                (Math.min(width, height) / 2f),
                Path.Direction.CCW);

        canvas.clipPath(path);

        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, rect, new Rect(0, 0, width, height), null);

        return output;
    }

    /**
     * The intent extra is read only on RESULT_OK. For 720 the rating logic below runs whatever the
     * result code, but only when a connection exists and a contribution has been flagged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            case 720:
                if (resultCode == RESULT_OK) {
                    reviewEdited = intent.getBooleanExtra("review_edited", false);
                }
                if (AppUtils.checkConnection(ListViewDetailActivity.this, Boolean.FALSE, null)) {
                    // Each flagged contribution raises a counter. At 2 or more, and unless
                    // "already rated" is set, the counter resets. The rate dialog then shows if
                    // the user chose rate at least 15 days after launch date, chose remind later
                    // at least 1 day after it, or chose neither.
                    if (prefs5.getBoolean("is_contribution_happened", false)) {
                        long appirate_contribute_entity_count = prefs5.getLong(
                                "appirater_contribute_entity_count", 0);
                        appirate_contribute_entity_count++;
                        prefsEditor
                                .putLong("appirater_contribute_entity_count",
                                        appirate_contribute_entity_count)
                                .apply();
                        long launch_date = prefs5.getLong("appirater_launch_date", 0);
                        if (!prefs5.getBoolean("appirater_show_after_already_rated", false) && appirate_contribute_entity_count >= 2) {
                            prefsEditor.putLong("appirater_contribute_entity_count", 0).apply();
                            // && binds tighter than ||, so each time limit pairs only with its own
                            // flag. 15 days is 1,296,000,000 ms, which still fits in an int.
                            if (prefs5.getBoolean("appirate_show_after_on_rate", false) && System.currentTimeMillis() >= launch_date + (15 * 24 * 60 * 60 * 1000)
                                    || (prefs5.getBoolean("appirater_show_after_remind_later", false) && System.currentTimeMillis() >= launch_date + (24 * 60 * 60 * 1000))
                                    || (!prefs5.getBoolean("appirate_show_after_on_rate", false) && !prefs5.getBoolean("appirater_show_after_remind_later", false))) {
                                AppUtils.showRateDialog(ListViewDetailActivity.this);
                            }
                        }
                        // Clearing the flag means the next feedback result counts only if a new
                        // contribution is flagged.
                        prefsEditor.putBoolean("is_contribution_happened", false).apply();
                    }
                }
                return;

            // A successful email sign-in syncs the account. Any other result clears
            // firebaseSignedIn, so onResume does not open feedback after a cancelled login.
            case 990:
                if (resultCode == RESULT_OK) {
                    linkAndSyncAccount(true, true);
                } else {
                    firebaseSignedIn = false;
                }
        }
    }

    /**
     * Always returns RESULT_OK with the review and favourite-removal outcomes, so the calling list
     * can refresh.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("review_edited", reviewEdited);
        returnIntent.putExtra("edubank_removed", edubankRemoved);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Binds views, sizes the header image, reads the extras into extras and tableName, and only
     * then calls setupDetailView, which depends on both. It also counts fact displays and wires
     * the review button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail_view);
        drawerToggleEnabled = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationBack(v));
        setupBannerAd();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // for pref
        prefs5 = getSharedPreferences("myPref", MODE_PRIVATE);

        isPremium = prefs5.getBoolean("is_premium_ad", false);

        flyerEnabled = false;
        entityNameView = (TextView) findViewById(R.id.txt_entityName);
        entityNameView.setMovementMethod(new ScrollingMovementMethod());
        detailList = (ExpandableListView) findViewById(R.id.termDetaillist);
        autoplayButton = (ImageView) findViewById(R.id.autoplay);
        autoplayButton.setImageDrawable(AppCompatResources.getDrawable(this,
                R.drawable.ic_audio_play));
        favouriteButton = (ImageView) findViewById(R.id.iv_fav_btn);
        // The favourite button is always visible here, and its icon is chosen in setupDetailView.
        favouriteButton.setVisibility(View.VISIBLE);


        speakToggle = (ToggleButton) findViewById(R.id.speak);
        speakLayout = (RelativeLayout) findViewById(R.id.spk_layout);

        factLayout = (RelativeLayout) findViewById(R.id.fact_layout);
        factLayout.setVisibility(View.GONE);
        factImage = (ImageView) findViewById(R.id.fact_image);

        progressBar = (ProgressBar) findViewById(R.id.userProgress);
        progressBar = (ProgressBar) findViewById(R.id.userProgress);

        writeReviewButton = (ImageView) findViewById(R.id.write_review);
        progressBar.setVisibility(View.GONE);
        termImage = (ImageView) findViewById(R.id.term_image);

        topHeaderLayout = (LinearLayout) findViewById(R.id.linearTopHeader);
        topHeaderLayout.measure(0, 0);
        RelativeLayout main_parent_layout = (RelativeLayout) findViewById(R.id.main_parent_layout);
        main_parent_layout.measure(0, 0);

        shareLayout = (LinearLayout) findViewById(R.id.share_layout);

        termImage.measure(0, 0);
        int windowheight = prefs5.getInt("screenHeight", 0);
        // The header image side is the part of the stored screen height left after taking 81.5%
        // off, about 18.5%. For a screenHeight of 2000 that is 2000 - 1630 = 370, which the code below
        // then treats as dp and converts to pixels. If "screenHeight" was never stored, the size
        // is 0.
        int wvHeight = windowheight - (int) (windowheight * 0.815);
        System.out.println("Height= " + wvHeight);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wvHeight, getResources().getDisplayMetrics());
        termImage.getLayoutParams().height = px;
        termImage.getLayoutParams().width = px;

        // The "table_name" extra is required: it is read and lowercased with no null check.
        extras = getIntent().getExtras();
        // The comparison ignores case, so any casing of celebrity_cells becomes "Celebrity_Cells".
        // Any other table is lowercased, for example "Castle" becomes "castle".
        if (extras.getString("table_name").toLowerCase()
                .equalsIgnoreCase("Celebrity_Cells".toLowerCase())) {
            tableName = "Celebrity_Cells";
        } else {
            tableName = extras.getString("table_name").toLowerCase();
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        // This must run after extras and tableName are set, because the detail view and its
        // favourite and share handlers read both.
        setupDetailView();

        if (!isPremium) {
            int factCounter = prefs5.getInt("sp_app_fact_counter", 0);
            // The fact counter rises once per detail view opened by a non-premium user. When it
            // reaches factInterval, a fact image is loaded and the counter starts again from 0.
            if (factCounter < factInterval) {
                System.out.println("Fact interval below");
                factCounter++;
                prefsEditor.putInt("sp_app_fact_counter", factCounter).apply();
            } else {
                // When factLayout is null, the counter is not reset and the check runs again on
                // the next opening.
                if (factLayout != null) {
                    loadFactImage();
                    factCounter = 0;
                    prefsEditor.putInt("sp_app_fact_counter", factCounter).apply();
                }
            }
        }

        // Without a user, the tap needs a connection, marks a pending review login and shows the
        // login dialog. After sign-in, feedback opens either from signInAndOpen (guest) or from
        // onResume after request 990 (email). With a user, feedback opens at once.
        writeReviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    boolean isConnected = AppUtils.checkConnection(ListViewDetailActivity.this,
                            Boolean.TRUE,
                            getResources().getString(R.string.internet_connection_to_login));
                    if (!isConnected) return;

                    awaitingLogin = false;
                    firebaseSignedIn = true;
                    showLoginDialog(null, true, null, null, false, true);
                } else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    openFeedback();
                }
            }
        });

        speakToggle.setChecked(true); // set the default text to speech mode :
        // ON

        termId = extras.getInt("term_id");
    }

    /**
     * Request code for the storage permission request in the share handler.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 7;

    /**
     * Acts only on the request the share handler made. Sharing goes ahead whether or not
     * permission was granted, and the toast reports the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (awaitingStoragePermission) {
            awaitingStoragePermission = false;
            // The first entry is the read permission from the request. An interrupted request
            // gives empty results and counts as denied.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            shareEntityImage();
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onActivityResult runs before this. After a successful email login for a review,
     * firebaseSignedIn is still set, so feedback opens here. A cancelled login cleared the flag in
     * onActivityResult. The dialog check keeps feedback from opening while the user is still
     * choosing a sign-in option.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingLogin) {
            awaitingLogin = false;
        } else if (firebaseSignedIn) {
            if (!loginDialogShowing) {
                firebaseSignedIn = false;
                openFeedback();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    
}
