/*
 * Lets a signed-in user rate and review one entity passed in through the intent extras, shows that
 * user's own review, and lists other users' reviews for the same entity from Firestore. onCreate
 * reads the extras, picks the Firestore category, then starts two reads. fetchUserReview copies
 * the user's remote review into the local DatabaseHelper store and redraws through
 * refreshReviewState. showLoading runs fetchAllUserReviews, which hands the others' reviews to
 * showReviews. A submit saves the review locally and runs SubmitReviewTask, which uploads it as
 * two documents through addReviewToFirebase; a delete removes it locally and from both documents.
 * The fields currentReview, rating, reviewText, previousRating and previousReviewText are shared
 * by all the listeners and callbacks, and the back action returns the review_edited flag to the
 * caller.
 */
package com.seltavik.ed.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.seltavik.ed.adapter.ReviewAdapter;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.model.ContributionItem;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.historic.building.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The UI references and review state below are written by click listeners, Firestore callbacks and
 * SubmitReviewTask. Firestore callbacks registered with this activity run on the main thread,
 * while SubmitReviewTask.doInBackground reads and writes the same fields from a worker thread.
 */
@SuppressWarnings("ALL")
public class UserFeedbackActivity extends Activity {
    private CardView submitCard, reviewCard;
    private LinearLayout submitLayout, reviewedLayout, recyclerLayout, loginLayout;
    private TextView entityText,
            reviewedUserName,
            descriptionView,
            reviewedTime,
            submitButton,
            cancelEdit,
            noReviewText;
    private EditText experienceEdit;
    private RatingBar ratingBar, reviewedRating;
    private ImageView entityImage, reviewedEntityImage;
    private String imageName;
    private String tableName;
    private String reviewText;
    private ImageButton editButton, deleteButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ContributionItem currentReview;
    private String termName;
    private String userId;
    private int termId;
    private ProgressBar progressBar;
    private String detailViewType;
    private String category;
    private ProgressBar submitProgress;
    /**
     * rating always mirrors the rating bar. previousRating stays 0 unless showEditMode copies the
     * stored rating into it, and the submit click compares the two to detect an edit that changed
     * nothing.
     */
    private double rating = 0, previousRating = 0;
    private RecyclerView reviewsRecycler;
    /**
     * Stays null until showEditMode runs. While it is null, the submit click's unchanged test
     * depends only on the rating.
     */
    private String previousReviewText;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Filled by fetchAllUserReviews. showReviews then hands it to the adapter and points this
     * field at a fresh list, so the adapter keeps the filled one.
     */
    private ArrayList<ContributionItem> reviews = new ArrayList();
    /**
     * Starts from the caller's review_edited extra and becomes true after a submit or a delete.
     * onBackPressed sends it back to the caller.
     */
    private boolean reviewEdited = false;
    Bundle extras;

    FirebaseFirestore firestore;
    /**
     * auth and user are captured when the activity object is built. user is null when nobody is
     * signed in at that moment, so several methods read auth.getCurrentUser() again when user is
     * null.
     */
    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseUser user = auth.getCurrentUser();
    /**
     * Set by SubmitReviewTask just before it calls addReviewToFirebase, so both uploaded documents
     * carry the same time text as the locally saved item.
     */
    String timeStamp = null;

    /**
     * Writes the review in two places: under the user (user_collection/uId/review_collection) and
     * under the entity (entity_collection/doc/user_list/uId). Both paths share one document name
     * built from the lowercased table name and the entity id. For example, table "Flora" with id
     * 12 gives "flora_12". It is reached only from SubmitReviewTask.doInBackground, and only while
     * a user is signed in.
     */
    private void addReviewToFirebase(ContributionItem item) {
        String uId = getCurrentUserId();
        if (user == null) {
            user = auth.getCurrentUser();
        }
        String uName = user.getDisplayName();
        if (uId != null) {
            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }
            String uImgUrlStr;
            try {
                // When a user exists but has no photo, String.valueOf turns the null Uri into the
                // text "null". The catch only fires when user itself is null.
                uImgUrlStr = String.valueOf(user.getPhotoUrl());
            } catch (NullPointerException e) {
                e.printStackTrace();
                uImgUrlStr = null;
            }
            String reviewTableDocName = item.getTableName().toLowerCase() + "_" + item.getEntityId();
            // The rating stored here comes from the rating field, not from the item's rating text.
            // The time comes from the timeStamp field set by SubmitReviewTask.
            UserProfile usersReviewData = new UserProfile(item.getEntityId(), item.getEntityName().toLowerCase(), item.getTableName().toLowerCase(), item.getImageName(), rating, item.getFeedback(), timeStamp, "487", "Buildings", uImgUrlStr);
            Map<String, Object> newUsersReviewData = usersReviewData.toUserReviewMap();
            WriteBatch batch = firestore.batch();
            // The batch "set" calls stage writes, and "commit" below applies them. The result is only
            // logged, and a failure is not retried here.
            batch.set(firestore.collection("user_contribution").document(category).collection("user_collection").document(uId).collection("review_collection").document(reviewTableDocName), newUsersReviewData);
            // This entity-side copy carries the author's id and display name. fetchAllUserReviews
            // reads them back to show the author and to skip the current user's own entry.
            UserProfile entityUserInfo = new UserProfile(rating, item.getFeedback(), timeStamp, "487", "Buildings", uId, uName, uImgUrlStr);
            Map<String, Object> newEntityUserData = entityUserInfo.toEntityUserMap();
            batch
                    .set(firestore
                            .collection("user_contribution")
                            .document(category)
                            .collection("entity_collection")
                            .document(reviewTableDocName)
                            .collection("user_list")
                            .document(uId), newEntityUserData);
            try {
                // The listener is tied to this activity, so Firestore drops it when the activity
                // stops, and the log line then may not appear.
                batch.commit().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            System.out.println("Review check : addReviewToFirebaseDatabase : success");
                        } else {
                            System.out.println("Review check : addReviewToFirebaseDatabase : fail");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Always reports RESULT_OK, and the caller sees through review_edited whether anything
     * changed. The delete click also ends the screen through this method, so the flag travels back
     * there too.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("review_edited", reviewEdited);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, which is why
        // these two calls come before the layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        // This preference file holds the SYSTEMDEFAULT theme choice, read by applyTheme and the
        // toasts, and the review-count keys used by countContributionPrompt.
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        new NavigationActivity();
        loginLayout = findViewById(R.id.activity_fblogin);
        submitLayout = findViewById(R.id.submit_layout);
        reviewedLayout = findViewById(R.id.reviewed_layout);
        entityText = findViewById(R.id.entityText);
        reviewedEntityImage = findViewById(R.id.reviewed_entity_image);
        reviewedUserName = findViewById(R.id.reviewed_user_name);
        reviewedTime = findViewById(R.id.reviewd_time);
        descriptionView = findViewById(R.id.reviewed_description);
        reviewedRating = findViewById(R.id.reviewed_rateBar);
        editButton = findViewById(R.id.edit_review);
        deleteButton = findViewById(R.id.delete_review);
        cancelEdit = findViewById(R.id.cancel_edit);
        noReviewText = findViewById(R.id.no_review_text);
        noReviewText.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        submitProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        submitProgress.setVisibility(View.GONE);
        submitButton = findViewById(R.id.submit);
        experienceEdit = findViewById(R.id.experienceEdit);
        ratingBar = findViewById(R.id.rateBar);
        entityImage = findViewById(R.id.entity_image);
        submitCard = findViewById(R.id.card_submit_layout);
        reviewCard = findViewById(R.id.review_card_layout);

        recyclerLayout = findViewById(R.id.recycler_layout);
        reviewsRecycler = findViewById(R.id.user_review_recycler_view);
        reviewsRecycler.setHasFixedSize(true);
        // A grid with one span lays the reviews out as a single vertical column.
        layoutManager= new GridLayoutManager(this, 1);
        reviewsRecycler.setLayoutManager(layoutManager);
        // The extras must be present, because every value below is read from them. termId falls
        // back to 0 when term_id is absent.
        extras = getIntent().getExtras();
        termId = extras.getInt("term_id", 0);
        termName = extras.getString("term_name");
        imageName = extras.getString("imageName");
        tableName = extras.getString("table_name");
        detailViewType = extras.getString("detail_view_type");
        reviewEdited = extras.getBoolean("review_edited", false);
        // Runs only after every view it recolours has been looked up above.
        applyTheme(prefs);
        // Firestore collection that holds the reviews for this kind of entity
        if (AppConfig.isPlacesApp) {
            category = "places";
        } else {
            // In the list_view case, an unlisted table name leaves category null. An unlisted view
            // type hits the empty default and also leaves it null. Every Firestore path in this
            // class starts with document(category).
            switch (detailViewType) {
                case "list_view":
                    if (tableName.equalsIgnoreCase("movie")) {
                        category = "movie";
                    } else if (tableName.equalsIgnoreCase("flora")) {
                        category = "flora";
                    } else if (tableName.equalsIgnoreCase("animal")) {
                        category = "animal";
                    } else if (tableName.equalsIgnoreCase("Celebrity_Cells")) {
                        category = "people";
                    }
                    break;
                case "food_view":
                    category = "food";
                    break;
                case "route_view":
                    category = "route";
                    break;
                case "language_view":
                    category = "language";
                    break;
                case "map_view":
                    category = "places";
                    break;
                default:
                    break;
            }
        }
        // This order matters. fetchUserReview only starts an asynchronous read; its callback runs
        // later on the main thread, after userId has been set on the next line, and
        // refreshReviewState inside it needs userId. showLoading starts the others' reviews, and
        // refreshReviewState draws at once from the local store before any remote result arrives.
        fetchUserReview();
        userId = getCurrentUserId();
        showLoading();
        refreshReviewState();
        setupListeners();
        // Seeds rating from the bar's initial value, so submit checks work before the user touches
        // the stars.
        rating = ratingBar.getRating();
    }

    /**
     * Cancel simply redraws from the local store. Because the saved review still exists there,
     * refreshReviewState hides the form and shows the read-only card again.
     */
    private void bindCancelEdit() {
        cancelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshReviewState();
            }
        });
    }

    private void setupListeners() {
        bindRatingListener();
        bindSubmitClick();
        bindEntityImageClick();
        bindReviewTextWatcher();
        bindEditClick();
        bindCancelEdit();
        bindDeleteClick();
    }

    private void bindEntityImageClick() {
        entityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the image one full turn, from 360 degrees back to 0, over 600 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(entityImage, View.ROTATION, 360f, 0f);
                animator.setDuration(600);
                animator.start();
            }
        });
    }

    private void bindDeleteClick() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored review is read before the local delete so its data can still build
                // the remote document name. Entity id, user id and table name are then set
                // explicitly, because removeReviewFromFirebase builds the path from the table name
                // and entity id.
                ArrayList<ContributionItem> temp = new DatabaseHelper(true).getUserReviews(userId, termId);
                new DatabaseHelper(true).deleteUserReview(termId, userId);
                if (temp.size() > 0)
                    currentReview = temp.get(0);
                currentReview.setEntityId(termId);
                currentReview.setUserId(userId);
                currentReview.setTableName(tableName);
                removeReviewFromFirebase(currentReview);
                reviewEdited = true;
                onBackPressed();
            }
        });
    }

    private void bindEditClick() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMode();
            }
        });
    }

    private void bindReviewTextWatcher() {
        experienceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // reviewText is refreshed, trimmed, on every keystroke. This watcher only ever
                // turns the submit text green, when a rating and some text both exist; it never
                // greys it.
                reviewText = experienceEdit.getText().toString().trim();
                if (rating > 0 && reviewText.length() > 0) {
                    submitButton.setTextColor(getResources().getColor(R.color.submit_green));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads all of this user's review_collection documents for the category and keeps only the one
     * whose entity_id matches termId. It caches that document locally with sync status 1 and then
     * redraws. A document lacking entity_id throws inside the try and is skipped. Signed out, the
     * user id is null and there is nothing to fetch.
     */
    private void fetchUserReview() {
        // The match test below compares entity_id as text, so a value stored as the number 12 and
        // termId 12 both become "12" and match.
        System.out.println("UFA : fetching");
        String uId = getCurrentUserId();
        if (uId == null) {
            return;
        }
        FirebaseFirestore.getInstance()
                .collection("user_contribution")
                .document(category)
                .collection("user_collection")
                .document(uId)
                .collection("review_collection")
                .get().addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                System.out.println("UFA : fetching : complete listener");
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        try {
                            System.out.println("UFA : fetching : " + document.getData().get("entity_id") + " - " + termId);
                            if (document.getData().get("entity_id").toString().equals(String.valueOf(termId))) {
                                System.out.println("UFA : fetching : entity id");
                                ContributionItem userData = new ContributionItem();
                                userData.setEntityId(termId);
                                // The rating is kept as text, the same form the submit path uses
                                // (rating + ""), so refreshReviewState can parse it with
                                // Float.parseFloat.
                                userData.setRating(String.valueOf(document.getData().get("entity_rating")));
                                userData.setFeedback((String) document.getData().get("entity_feedback"));
                                userData.setTimeStamp((String) document.getData().get("entity_rate_timeStamp"));
                                userData.setUserId(uId);
                                userData.setUserName(AppUtils.getUserName(UserFeedbackActivity.this));
                                // Uses the same sync status of 1 that SubmitReviewTask sets after
                                // a signed-in upload.
                                userData.setSyncStatus(1);
                                new DatabaseHelper(true).saveContributionItem(userData);
                                refreshReviewState();
                            } else {
                                System.out.println("UFA : fetching : not entity id");
                            }
                        } catch (Exception e) {
                            System.out.println("UFA : fetching : exception caught");
                            e.printStackTrace();
                        }
                    }
                    // Redraws once more after the loop, so the screen updates even when no
                    // document matched.
                    refreshReviewState();
                } else {
                    System.out.println("UFA : fetching : complete listener : task unsuccessful");
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                System.out.println("UFA : fetching : fail listener");
            }
        });
    }

    /**
     * Reads every user_list entry for this entity, newest first by entity_rate_timeStamp, and
     * drops the current user's own entry. The success, unsuccessful and failure branches all call
     * showReviews, so the spinner started by showLoading is hidden whatever the outcome.
     */
    private void fetchAllUserReviews() {
        System.out.println("fetching users reviews : fetching");
        String uId = getCurrentUserId();
        // Builds the document name the same way addReviewToFirebase does, so reads and writes
        // reach the same entity document.
        String reviewTableDocName = tableName.toLowerCase() + "_" + termId;
        FirebaseFirestore.getInstance()
                .collection("user_contribution")
                .document(category)
                .collection("entity_collection")
                .document(reviewTableDocName)
                .collection("user_list")
                .orderBy("entity_rate_timeStamp", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        System.out.println("fetching users reviews : fetching : complete listener");
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                try {
                                    // This local userId hides the field of the same name within
                                    // the loop.
                                    String userId = (String) document.getData().get("user_id");
                                    // the current user's own review is shown separately
                                    if (uId == null || !uId.equalsIgnoreCase(userId)) {
                                        // If a document lacks user_image_url, String.valueOf turns
                                        // the missing value into "null" before it is parsed as a
                                        // Uri. Any exception while reading one document skips only
                                        // that document.
                                        ContributionItem userData = new ContributionItem((String) document.getData().get("user_name"),
                                                Uri.parse(String.valueOf(document.getData().get("user_image_url"))),
                                                String.valueOf(document.getData().get("entity_rating")),
                                                (String) document.getData().get("entity_feedback"),
                                                (String) document.getData().get("entity_rate_timeStamp")
                                        );
                                        reviews.add(userData);
                                    }
                                    System.out.println("fetching users reviews : fetching : sync() method : size" + reviews.size());
                                    System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : sync() method : size" + reviews.size());
                                    System.out.println("Entities size : " + reviews.size());
                                } catch (Exception e) {
                                    System.out.println("fetching users reviews : fetching : exception caught");
                                    e.printStackTrace();
                                }
                            }
                            showReviews();

                        } else {
                            System.out.println("fetching users reviews : fetching : complete listener : task unsuccessful");
                            showReviews();
                            System.out.println("getEduBankListFromFirebaseDb : addOnCompleteListener : task is unsuccessful");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("fetching users reviews : fetching : fail listener");
                        showReviews();
                        System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : sync() method : failListener");
                        System.out.println("getEduBankListFromFirebaseDb : addOnFailureListener ");
                    }
                });
    }

    /**
     * Once a user is found it stays cached in the user field. The method returns null only when no
     * cached user exists and nobody is signed in right now.
     */
    private String getCurrentUserId() {
        if (user == null) {
            user = auth.getCurrentUser();
            if (user == null) {
                return null;
            }
        }
        return user.getUid();
    }

    /**
     * Turns the spinner off and shows either the list or the no-review text.
     */
    private void showReviews() {
        System.out.println("fetching users reviews : postFetching");
        progressBar.setVisibility(View.GONE);
        if (reviews.size() != 0) {
            System.out.println("fetching users reviews : postFetching : recycler view");
            noReviewText.setVisibility(View.GONE);
            reviewsRecycler.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newest first by time text. Because the timestamps use the fixed-width yyyy-MM-dd
                // HH:mm:ss pattern, comparing them character by character matches their time
                // order. Below API 24 this sort is skipped and the query's descending order
                // stands.
                reviews.sort(Comparator.comparing(ContributionItem::getTimeStamp).reversed());
            }
            adapter = new ReviewAdapter(this, reviews, this);
            reviewsRecycler.setAdapter(adapter);
            System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : onPostExecute : adapter set");
        } else {
            System.out.println("fetching users reviews : postFetching : no review found");
            System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : onPostExecute : size is 0");
            noReviewText.setVisibility(View.VISIBLE);
            reviewsRecycler.setVisibility(View.GONE);
        }
        // The next fetch starts from an empty list, while the adapter just created keeps the
        // filled one.
        reviews = new ArrayList();
    }

    /**
     * Must run before fetchAllUserReviews, because showReviews is what later hides the spinner
     * shown here.
     */
    private void showLoading() {
        System.out.println("fetching users reviews : preFetch");
        reviewsRecycler.setVisibility(View.GONE);
        noReviewText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchAllUserReviews();
    }

    /**
     * Submit is clickable and green only while the rating is above 0. Clearing the stars to 0
     * makes it unclickable and grey again.
     */
    private void bindRatingListener() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                rating = ratingBar.getRating();
                if (rating > 0) {
                    submitButton.setClickable(true);
                    submitButton.setTextColor(getResources().getColor(R.color.submit_green));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setTextColor(getResources().getColor(R.color.shade_color2));
                }
            }
        });
    }

    /**
     * Deletes the user-side and entity-side documents as two separate requests, not as a batch, so
     * one can succeed while the other fails. Each result is only logged.
     */
    private void removeReviewFromFirebase(ContributionItem item) {
        System.out.println("Review check : removeReviewFromFirebaseDatabase");
        String uId = getCurrentUserId();
        if (uId != null) {
            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }
            String reviewTableDocName = item.getTableName().toLowerCase() + "_" + item.getEntityId();
            item.toMap();
            firestore
                    .collection("user_contribution")
                    .document(category)
                    .collection("user_collection")
                    .document(uId)
                    .collection("review_collection")
                    .document(reviewTableDocName)
                    .delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("Firestore", "Review Deleted");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore", "Error deleting review ", e);
                        }
                    });
            firestore
                    .collection("user_contribution")
                    .document(category)
                    .collection("entity_collection")
                    .document(reviewTableDocName)
                    .collection("user_list")
                    .document(uId)
                    .delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("Firestore", "Entity Review Deleted");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore", "Error deleting entity review ", e);
                        }
                    });
        }
    }

    /**
     * Counts submissions in prefs. On the very first one (n goes 0 to 1 with the shown-first-time
     * flag unset), it shows the rate dialog, sets the flag and resets n to 0. After that, the
     * dialog appears each time n reaches 5, then n restarts at 0. It writes through prefsEditor,
     * which the submit click assigns just before calling this method.
     */
    private void countContributionPrompt() {
        int n = prefs.getInt("appirator_entity_review_count", 0);
        ++n;
        System.out.println("contribute count : " + n);
        if (!prefs.getBoolean("appirator_entity_review_shown_first_time", false)) {
            if (n == 1) {
                AppUtils.showRateDialog(this);
                prefsEditor.putBoolean("appirator_entity_review_shown_first_time", true).apply();
                n = 0;
            }
        }
        if (n == 5) {
            AppUtils.showRateDialog(this);
            n = 0;
        }
        prefsEditor.putInt("appirator_entity_review_count", n).apply();
    }

    private void bindSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new review, previousRating is 0, so any rating above 0 differs and the
                // review is submitted. In edit mode, an unchanged rating together with unchanged
                // text only shows the toast and returns to the read-only card.
                if (rating > 0) {
                    if ((previousRating == rating) && (previousReviewText == null || previousReviewText.equals(reviewText))) {
                        Toast toast = Toast.makeText(UserFeedbackActivity.this, getResources().getString(R.string.empty_fields_to_review_msg), Toast.LENGTH_SHORT);
                        int backgroundColor;
                        int textColor;
                        // Dark colours apply when the saved choice is DARKMODE, or when it is not
                        // LIGHTMODE and the system is in night mode; every other case gets light
                        // colours.
                        if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                            backgroundColor = getApplicationContext().getResources().getColor((R.color.black));
                            textColor = getApplicationContext().getResources().getColor((R.color.white));
                        } else {
                            backgroundColor = getApplicationContext().getResources().getColor((R.color.white));
                            textColor = getApplicationContext().getResources().getColor((R.color.black));
                        }

                        View view = toast.getView();
                        try {
                            // getView can return null for text toasts on newer Android versions.
                            // The resulting NullPointerException is caught, and the toast is still
                            // shown with default styling.
                            view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setTextColor(textColor);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        toast.show();
                        refreshReviewState();
                    } else {
                        // Saves locally first, so the review is in the store before
                        // SubmitReviewTask runs. That task rebuilds currentReview from the fields
                        // and uploads it.
                        submitProgress.setVisibility(View.VISIBLE);
                        reviewEdited = true;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                        Date date = new Date();
                        currentReview = new ContributionItem();
                        currentReview.setEntityId(termId);
                        currentReview.setEntityName(termName);
                        currentReview.setImageName(imageName);
                        currentReview.setUserId(userId);
                        currentReview.setRating(rating + "");
                        currentReview.setTableName(tableName);
                        currentReview.setFeedback(reviewText);
                        currentReview.setSyncStatus(1);
                        String curDateTime = dateFormat.format(date);
                        currentReview.setTimeStamp(curDateTime);
                        System.out.println("Review check : submit click");
                        new DatabaseHelper(true).saveContributionItem(currentReview);
                        // The task reads rating, reviewText, termId and the other fields as they
                        // stand when doInBackground runs.
                        new SubmitReviewTask().execute();
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("is_contribution_happened", true).apply();
                        countContributionPrompt();
                    }
                } else {
                    Toast toast = Toast.makeText(UserFeedbackActivity.this, getResources().getString(R.string.empty_fields_to_review_msg), Toast.LENGTH_SHORT);
                    int backgroundColor;
                    int textColor;
                    if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                        backgroundColor = getApplicationContext().getResources().getColor((R.color.black));
                        textColor = getApplicationContext().getResources().getColor((R.color.white));
                    } else {
                        backgroundColor = getApplicationContext().getResources().getColor((R.color.white));
                        textColor = getApplicationContext().getResources().getColor((R.color.black));
                    }

                    View view = toast.getView();
                    try {
                        view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setTextColor(textColor);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * Loads the stored review into the form and records its rating and text as the previous
     * values. Setting the rating bar fires its change listener, and setting the text fires the
     * watcher, so rating and reviewText end up equal to these previous values until the user
     * changes something.
     */
    public void showEditMode() {
        ArrayList<ContributionItem> temp = new DatabaseHelper(true).getUserReviews(userId, termId);
        if (temp.size() > 0)
            currentReview = temp.get(0);
        submitLayout.setVisibility(View.VISIBLE);
        reviewedLayout.setVisibility(View.GONE);
        entityText.setText(AppUtils.toTitleCase(termName));
        entityText.setMovementMethod(new ScrollingMovementMethod());
        cancelEdit.setVisibility(View.VISIBLE);
        // The stored rating is text such as "4.0", made by rating + "", and parses back to 4.0.
        ratingBar.setRating(Float.parseFloat(currentReview.getRating()));
        experienceEdit.setText(currentReview.getFeedback());
        previousRating = (Double.valueOf(currentReview.getRating()));
        previousReviewText = currentReview.getFeedback();
        loadUserImage(entityImage);
    }


    // Crops the bitmap to the circle in its middle
    public Bitmap toCircleBitmap(Bitmap input) {
        // The output has the same size as the input, and ARGB_8888 starts fully transparent, so
        // everything outside the clip stays see-through.
        int width = input.getWidth();
        int height = input.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Path path = new Path();

        // The circle is centred at ((w-1)/2, (h-1)/2) with radius min(w, h)/2. A 100x80 bitmap
        // gives centre (49.5, 39.5) and radius 40, trimming the left and right edges.
        path.addCircle(
                ((float) (width) - 1) / 2,
                ((float) (height) - 1) / 2,
                (Math.min(((float) (width)), ((float) (height)))) / 2,
                Path.Direction.CCW);

        canvas.clipPath(path);
        // The source and target rectangles are the same size, so the bitmap is copied without
        // scaling.
        canvas.drawBitmap(
                input,
                new Rect(0, 0, input.getWidth(), input.getHeight()),
                new Rect(0, 0, width, height),
                null);

        return output;
    }

    /**
     * While loading, and on failure, the view shows user_default and is disabled. A loaded photo
     * is shown circle-cropped, and the view's enabled state is left as it was.
     */
    public void loadUserImage(ImageView imageView) {
        if (user == null)
            user = auth.getCurrentUser();
        Uri uImgUrl = null;
        try {
            uImgUrl = user.getPhotoUrl();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Picasso
                .with(this)
                .load(uImgUrl)
                .into(new Target() {
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        imageView.setImageResource(R.drawable.user_default);
                        imageView.setEnabled(false);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        imageView.setImageResource(R.drawable.user_default);
                        imageView.setEnabled(false);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageView.setImageBitmap(toCircleBitmap(bitmap));
                    }
                });
    }

    /**
     * The first branch runs for DARKMODE, or for system night mode when the choice is not
     * LIGHTMODE. The second runs for LIGHTMODE or for a system mode that is explicitly not night.
     * With any other choice and an undefined night mode, neither branch runs and the layout's own
     * colours remain.
     */
    public void applyTheme(SharedPreferences prefs) {
        if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            loginLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            submitLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            recyclerLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            reviewsRecycler.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            editButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            editButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_edit3_white));
            deleteButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            deleteButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_delete_white));
            submitCard.setCardBackgroundColor(getResources().getColor(R.color.greyy));
            reviewCard.setCardBackgroundColor(getResources().getColor(R.color.greyy));
            entityText.setTextColor(getResources().getColor(R.color.white));
            experienceEdit.setTextColor(getResources().getColor(R.color.white));
            reviewedUserName.setTextColor(getResources().getColor(R.color.white));
            noReviewText.setTextColor(getResources().getColor(R.color.white));
            reviewedTime.setTextColor(getResources().getColor(R.color.white));
            descriptionView.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") || (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            loginLayout.setBackgroundColor(getResources().getColor(R.color.white));
            submitLayout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerLayout.setBackgroundColor(getResources().getColor(R.color.white));
            reviewsRecycler.setBackgroundColor(getResources().getColor(R.color.white));
            editButton.setBackgroundColor(getResources().getColor(R.color.white));
            editButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_edit3));
            deleteButton.setBackgroundColor(getResources().getColor(R.color.white));
            deleteButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_delet));
            submitCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            reviewCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            entityText.setTextColor(getResources().getColor(R.color.black));
            experienceEdit.setTextColor(getResources().getColor(R.color.black));
            experienceEdit.setHintTextColor(getResources().getColor(R.color.light_grey));
            reviewedUserName.setTextColor(getResources().getColor(R.color.black));
            noReviewText.setTextColor(getResources().getColor(R.color.black));
            reviewedTime.setTextColor(getResources().getColor(R.color.black));
            descriptionView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows the read-only card when a review exists and the entry form otherwise. currentReview is
     * only replaced, never cleared here, so once any path has set it, the card keeps showing even
     * if the local lookup comes back empty.
     */
    public void refreshReviewState() {
        System.out.println("UserFeedbackActivity : userContribution");
        ArrayList<ContributionItem> temp = new DatabaseHelper(true).getUserReviews(userId, termId);
        if (temp.size() > 0) {
            this.currentReview = temp.get(0);
        }
        if (currentReview != null) {
            loadUserImage(reviewedEntityImage);
            submitLayout.setVisibility(View.GONE);
            reviewedLayout.setVisibility(View.VISIBLE);
            String userName = AppUtils.getUserName(this);
            reviewedUserName.setText(userName);
            reviewedTime.setText(currentReview.getTimeStamp());
            reviewedRating.setRating(Float.parseFloat(currentReview.getRating()));
            // Collapses doubled single quotes in the stored text, so "it''s" is shown as "it's".
            descriptionView.setText(currentReview.getFeedback().replaceAll("''", "'"));
        } else {
            loadUserImage(entityImage);
            submitLayout.setVisibility(View.VISIBLE);
            reviewedLayout.setVisibility(View.GONE);
            entityText.setText(AppUtils.toTitleCase(termName));
            entityText.setMovementMethod(new ScrollingMovementMethod());
            cancelEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tracking starts before super.onStart, and onStop ends it before super.onStop. Tracking
     * errors are printed and never stop the lifecycle call.
     */
    @Override
    public void onStart() {
        try {
            AppUtils.getInstance(this).startTracking(this);
            AppUtils.getInstance(this).trackScreenStart("User feedback View");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            AppUtils.getInstance(this).trackScreenEnd("User feedback View");
            AppUtils.getInstance(this).stopTracking(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * doInBackground rebuilds currentReview with sync status 0 and raises it to 1 just before
     * uploading when a user is signed in. onPostExecute saves the item again 700 ms later, shows a
     * confirmation toast and redraws. The redraw runs before that delayed save, and it finds a
     * review because the click already saved one.
     */
    private class SubmitReviewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Review check : SendUserDataToServerAsync : preExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
            if (auth == null) {
                auth = FirebaseAuth.getInstance();
                if (user == null) {
                    user = auth.getCurrentUser();
                }
            } else if (user == null) {
                user = auth.getCurrentUser();
            }
            String curDateTime = dateFormat.format(new Date());
            // The field must be set before addReviewToFirebase runs below on this same thread,
            // because that method copies it into both documents.
            timeStamp = curDateTime;
            // A review with only a rating is stored with empty feedback rather than null.
            if (reviewText == null)
                reviewText = "";
            if (currentReview == null)
                currentReview = new ContributionItem();
            currentReview.setEntityId(termId);
            currentReview.setEntityName(termName);
            currentReview.setImageName(imageName);
            currentReview.setUserId(userId);
            currentReview.setUserName(user.getDisplayName());
            currentReview.setRating(rating + "");
            currentReview.setTableName(tableName);
            currentReview.setFeedback(reviewText);
            currentReview.setSyncStatus(0);
            currentReview.setTimeStamp(curDateTime);
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                currentReview.setSyncStatus(1);
                System.out.println("Review check : SendUserDataToServerAsync : background : userData : Not Null");
                addReviewToFirebase(currentReview);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A Handler created in onPostExecute uses the main thread's looper, so the delayed
            // save runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DatabaseHelper(true).saveContributionItem(currentReview);
                }
            }, 700);
            System.out.println("Review check : SendUserDataToServerAsync : postExecute");
            AppUtils.getInstance(UserFeedbackActivity.this).trackEvent("Contribution Done", "User feedback");
            Toast toast = Toast.makeText(UserFeedbackActivity.this, getResources().getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
            int backgroundColor;
            int textColor;
            if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                backgroundColor = getApplicationContext().getResources().getColor((R.color.black));
                textColor = getApplicationContext().getResources().getColor((R.color.white));
            } else {
                backgroundColor = getApplicationContext().getResources().getColor((R.color.white));
                textColor = getApplicationContext().getResources().getColor((R.color.black));
            }

            View view = toast.getView();
            try {
                view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setTextColor(textColor);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            toast.show();
            submitProgress.setVisibility(View.GONE);
            // Hides the progress bar and switches the screen to the read-only card for the review
            // just submitted.
            refreshReviewState();
        }

    }


}
