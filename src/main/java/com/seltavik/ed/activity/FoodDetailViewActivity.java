/*
 * Shows one recipe's detail screen. It loads the recipe rows for the term id in the launch extras,
 * fills the header views and a two-tab pager, and wires buttons for favourites, screenshot
 * sharing, nutrition values and user feedback. Favourites are kept in a local database and, when a
 * user id exists, mirrored to a per-user Firestore document keyed by the lowercased table name and
 * term id. Login, feedback and permission round trips come back through onActivityResult, onResume
 * and onRequestPermissionsResult, coordinated by the skipNextResume, facebookLoginPending and
 * permissionPending flags. After feedback, contributions are reloaded in the background into the
 * static sortedContributions list.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.database.DatabaseManager;
import com.seltavik.ed.model.ContributionItem;
import com.seltavik.ed.model.Recipe;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.contribute.DirectionsFragment;
import com.seltavik.ed.contribute.IngredientsFragment;
import com.seltavik.ed.historic.building.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FoodDetailViewActivity extends BaseActivity {

	private RatingBar ratingBar;
	/**
	 * Read from the "term_id" extra, defaulting to 0. It keys the recipe lookup, the local
	 * favourite row and the Firestore favourite document.
	 */
	private int termId;
	private String imageName,termName,tableName;
	private Bundle extras;
	private ViewPager viewPager;
	private ImageView recipeImageView,favButton,nutritionImage,shareButton,contributeButton;
	private TextView nameText,servingsText,tasteText,cookTimeText,countryText;
	private FoodDetailViewActivity.RecipeTabsAdapter pagerAdapter;
	/**
	 * Recipe rows returned for termId. Only element 0 is read, here and in the pager fragments, so
	 * the lookup must return at least one row or onCreate fails.
	 */
	private ArrayList<Recipe> recipeInfos;
	private boolean inEdubank;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private LinearLayout imageLayout;
	private ProgressBar progressBar;
	private boolean pendingFlag = false;
	FirebaseFirestore firestore;
	/**
	 * Static, so it outlives this activity and is shared with any other code reading it.
	 * LoadContributionsTask replaces it with the contributions for the current term, ordered
	 * newest first.
	 */
	public static ArrayList<ContributionItem> sortedContributions;
	/**
	 * Name of the document under "user_contribution" that holds the per-user favourite collections
	 * for this screen.
	 */
	String contentType = "food";
	/**
	 * When true, the next onResume only clears the flag, so returning from a login started by the
	 * favourite button does not open the feedback screen.
	 */
	private boolean skipNextResume = false;
	/**
	 * Set after a login result so that the LoadContributionsTask run finishing the chain opens the
	 * feedback screen.
	 */
	private boolean facebookLoginPending = false;
	/**
	 * Marks a storage permission request started by the share button, so
	 * onRequestPermissionsResult knows to continue sharing.
	 */
	private boolean permissionPending = false;
	private Toolbar toolbar;

	/**
	 * Saves the favourite locally first, then, if a user id exists, writes it to Firestore. The
	 * red icon and the synced mark are set only after the remote write succeeds. With no user id
	 * the favourite stays local only.
	 */
	private void addToEdubank(){
		DatabaseHelper database = new DatabaseHelper(true);
		UserProfile currentUser = null;
		database.addFavourite(termId, termName, imageName, tableName, DatabaseHelper.getInstance().getTableCategory(tableName), "food_view", 0);
		String user_uid = getCurrentUserId();
		if (user_uid!=null) {
			// Access a Cloud Firestore instance from your Activity
			if (firestore == null) {
				firestore = FirebaseFirestore.getInstance();
			}
			// Document id shared with removeFromEdubank. For example, table "Soups" and term 12
			// give "soups_12".
			String userFavId = tableName.toLowerCase() + "_" + termId;
			currentUser = new UserProfile(termId, termName.toLowerCase(), tableName.toLowerCase(), imageName, "487", "Buildings");
			Map<String, Object> userData = currentUser.toMap();
			firestore.collection("user_contribution")
					.document(contentType)
					.collection("user_collection")
					.document(user_uid)
					.collection("favourite_collection")
					.document(userFavId)
					.set(userData)
					.addOnCompleteListener(this, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                favButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));

                                // Marks the local row as synced only after Firestore confirmed the
                                // write. A failed write leaves it unsynced.
                                new DatabaseHelper(true).setFavouriteSynced(termId,tableName);
								Log.d("Firestore","Added in edubank");
                            }
						}
					}).addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					Log.w("Firestore", "Error adding in edubank", e);
				}
			});

		}
	}

	/**
	 * Deletes the Firestore copy of the favourite using the same document id as addToEdubank. The
	 * caller has already removed the local row. Without a user id nothing is sent.
	 */
	private void removeFromEdubank() {
		String user_uid     = getCurrentUserId();
		if (user_uid==null) return;

		if (firestore==null){
			firestore = FirebaseFirestore.getInstance();
		}
		String userFavId = tableName.toLowerCase()+"_"+termId;
		firestore.collection("user_contribution")
				.document(contentType)
				.collection("user_collection")
				.document(user_uid)
				.collection("favourite_collection")
				.document(userFavId)
				.delete()
				.addOnSuccessListener(this, new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						favButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));

						Log.d("Firestore", "DocumentSnapshot successfully deleted!");
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.w("Firestore", "Error deleting document", e);
					}
				});
	}

	/**
	 * Captures the current window as a bitmap on the UI thread, writes it as a JPEG on a
	 * background thread, then opens a share chooser with the subject, a store link and, if the
	 * file was written, the image.
	 */
	private void shareRecipe() {
		new AsyncTask<Void, Void, File>() {
			private Bitmap bitmap;
			private View view;

			@Override
			protected File doInBackground(Void... params) {
				File file = null;
				try {
					// App-specific external storage under the Podcasts directory. A FileProvider
					// path entry must cover this folder for content URIs to be created.
					File destDir = new File(getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "sharing/recipe_sharing_files/");

					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					try {
						if (destDir.isDirectory()) {
							File[] list = destDir.listFiles();
							// Earlier screenshots are removed first, so at most one shared image
							// stays on disk after each share.
							for (File rfile : list) {
								String destFileName = rfile.getName();
								if (destFileName.startsWith("rcpd_") && destFileName.endsWith(".jpg")) {
									rfile.delete();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The millisecond timestamp makes every share's file name different, so a
					// receiving app never sees a reused name.
					file = new File(destDir.getAbsolutePath(), "rcpd_" + System.currentTimeMillis() + ".jpg");
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(file);
						// JPEG at quality 90 out of 100.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
						fOut.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						file = null;
					} catch (IOException e) {
						e.printStackTrace();
						file = null;
					} finally {
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					file = null;
				}

				// A file that could not be written is returned as null, which skips attaching
				// the stream.
				return file;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					view = getWindow().getDecorView().getRootView();

					if (view == null) {
						view = getWindow().getDecorView().findViewById(android.R.id.content);
					}
					if (view != null) {
						view.setDrawingCacheEnabled(true);
					}
					bitmap = Bitmap.createBitmap(view.getDrawingCache());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				try {
					view.setDrawingCacheEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, termName);
				intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.seltavik.ed.historic.building");
				intent.setType("image/*");

				if (file != null) {
					Uri uri;
					// From API 24 a content URI from FileProvider is used. The authority string
					// must match the provider declared for this app.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(FoodDetailViewActivity.this,
								"com.seltavik.ed.historic.building.provider",
								file);
					} else {
						uri = Uri.fromFile(file);
					}
					// The receiving app needs these grants to open the content URI attached as the
					// stream.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}

				startActivity(Intent.createChooser(intent, "Share"));
			}
		}.execute();
	}


	/**
	 * Opens the feedback screen with this recipe's identifiers. Result code 720 brings control
	 * back to onActivityResult.
	 */
	public void openUserFeedback(){

		Intent userFeedbackIntent = new Intent(FoodDetailViewActivity.this, UserFeedbackActivity.class);
		userFeedbackIntent.putExtra("term_id",termId).putExtra("term_name", termName).putExtra("imageName", imageName).
				putExtra("table_name", tableName).putExtra("detail_view_type", "food_view");
		startActivityForResult(userFeedbackIntent,720);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 711) {
			if (prefs.getBoolean("is_facebook_login", false)) {
				new FoodDetailViewActivity.StoreFeedbackDataTask().execute();
				// Setting the flag after execute() still works, because the task's onPostExecute
				// is posted to this same main thread and can only run after this method returns.
				facebookLoginPending = true;
			}
		}
		else if (requestCode == 720) {
			if (AppUtils.checkConnection(FoodDetailViewActivity.this, false, null)) {
				if (prefs.getBoolean("is_contribution_happened", false)) {
					// Counts contributions toward the rating prompt. For example, a stored 1
					// becomes 2, which reaches the threshold, resets the count to 0 and checks the
					// timing rules below.
					long contributedEntityCount = prefs.getLong("appirater_contribute_entity_count", 0);
					contributedEntityCount++;
					prefsEditor.putLong("appirater_contribute_entity_count", contributedEntityCount).apply();
					long launchDate = prefs.getLong("appirater_launch_date", 0);
					if (!prefs.getBoolean("appirater_show_after_already_rated", false)) {
						if (contributedEntityCount >= 2) {
							prefsEditor.putLong("appirater_contribute_entity_count", 0).apply();
							// 15 days after rating, or 1 day after "remind later"
							if ((prefs.getBoolean("appirate_show_after_on_rate", false) && System.currentTimeMillis() >= launchDate + 1296000000L)
									|| (prefs.getBoolean("appirater_show_after_remind_later", false) && System.currentTimeMillis() >= launchDate + 86400000L)
									|| (!prefs.getBoolean("appirate_show_after_on_rate", false) && !prefs.getBoolean("appirater_show_after_remind_later", false))) {
								AppUtils.showRateDialog(this);
							}
						}
					}
					// The flag is cleared only when the device is online. Offline returns keep it
					// set for the next visit.
					prefsEditor.putBoolean("is_contribution_happened", false).apply();
					new FoodDetailViewActivity.LoadContributionsTask().execute();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_food_detail_view);
		drawerToggleEnabled = false;

		// initializing the toolbar

		toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setupToolbar(true, toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		setupBannerAd();
		flyerEnabled = false;

		extras = getIntent().getExtras();

		// set the custom actionbar title
		String toolBarTitle;
		// A launch from the feedback screen gets a fixed title. Otherwise the "selected_subcat"
		// extra is title-cased, or an empty title is used if it is missing.
		if (extras.getBoolean("intentFromUserFeedback")) {
			toolBarTitle = "From Feedback";
		}
		else {
			String actionBarTitle = extras.getString("selected_subcat");
			if (actionBarTitle != null) {
				toolBarTitle = AppUtils.toTitleCase(actionBarTitle);
			}
			else {
				toolBarTitle = "";
			}
		}
		setToolbarTitle(toolBarTitle);

		termId = extras.getInt("term_id", 0);
		termName = extras.getString("term_name");
		tableName = extras.getString("table_name");

		recipeInfos = DatabaseManager.getInstance(this).getRecipeInfo(termId);
		imageName = recipeInfos.get(0).getImageName();

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		countryText = (TextView) findViewById(R.id.tv_country);
		servingsText = (TextView) findViewById(R.id.tv_serving);
		tasteText = (TextView) findViewById(R.id.tv_taste);
		recipeImageView = (ImageView) findViewById(R.id.iv_recipe);

		nameText = (TextView) findViewById(R.id.txt_entityName);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		cookTimeText = (TextView) findViewById(R.id.tv_cookinTime);
		nutritionImage = (ImageView) findViewById(R.id.iv_nutritions);

		favButton = (ImageView) findViewById(R.id.iv_fav_btn);

		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setVisibility(View.VISIBLE);

		contributeButton = (ImageView)findViewById(R.id.edit_contribute);

		progressBar = (ProgressBar)findViewById(R.id.userProgress);
		imageLayout = (LinearLayout)findViewById(R.id.image_layout);
		imageLayout.setBackgroundResource(R.drawable.bg_food_detail_view);

		nutritionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FoodDetailViewActivity.this,
						NutrientValues.class);

				// This replaces the launch extras held in extras with the bundle sent to
				// NutrientValues.
				extras = new Bundle();
				extras.putInt("recipeId", termId);
				extras.putString("recipeName", termName);
				extras.putString("recipeImage", recipeInfos.get(0).getImageName());
				extras.putBoolean("isRecipeImageClick", true);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		nutritionImage.setBackgroundResource(R.drawable.nutritient_food);
		
		DatabaseHelper dbHelper = new DatabaseHelper(true);
		// Read once at creation to choose the starting icon. Later taps check the database again
		// instead of this field.
		inEdubank = (dbHelper.checkFavourite(termId, tableName) ? true : false);
		favButton.setImageResource(inEdubank ? R.drawable.edubank_red : R.drawable.edubank_grsy);

		contributeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a signed-in Firebase user, an online device starts login.
				// firebaseSignedIn makes the next onResume open the feedback screen, and
				// skipNextResume is cleared so that resume is not skipped.
				if (FirebaseAuth.getInstance().getCurrentUser()==null) {
					if (AppUtils.checkConnection(FoodDetailViewActivity.this, true, getResources()
							.getString(R.string.internet_connection_to_login))) {
						skipNextResume = false;
						firebaseSignedIn = true;
						FoodDetailViewActivity.this.requireLogin(null, true, null, null, true, true);
					}
				}
				else if ((FirebaseAuth.getInstance().getCurrentUser() != null)){
					openUserFeedback();
				}
			}
		});

		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DatabaseHelper dbHelper = new DatabaseHelper(true);
				// The database decides the toggle. An existing favourite is removed locally first,
				// then from Firestore if signed in, and the grey icon is shown right away.
				if(dbHelper.checkFavourite(termId, tableName)){

					skipNextResume = false;
					new DatabaseHelper(true).deleteFavourite(termId,tableName);
					// removes the favourite details from firestore
					if(FirebaseAuth.getInstance().getCurrentUser() !=null){
						removeFromEdubank();
					}
					favButton.setImageResource(R.drawable.edubank_grsy);
				}else{

					if (FirebaseAuth.getInstance().getCurrentUser() !=null) {
						addToEdubank();
					}
					else if (FirebaseAuth.getInstance().getCurrentUser() ==null) {
						// Signed-out users see the login dialog only once, tracked by a
						// preference. The favourite is saved locally either way.
						if (!prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
							skipNextResume = true;
							FoodDetailViewActivity.this.requireLogin(null, true, null, null, true, true);
							prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
						}
						new DatabaseHelper(true).addFavourite(termId, termName, imageName, tableName, DatabaseHelper.getInstance().getTableCategory(tableName), "food_view", 0);
					}
					favButton.setImageResource(R.drawable.edubank_red);

					// Counts favourites toward the rating prompt. For example, the sixth
					// favourite, with launchDate more than 86,400,000 ms (one day) in the past,
					// resets the count to 0. Earlier than that, the count keeps growing.
					int favCount = prefs.getInt("appirater_fav_count", 0) + 1;
					prefsEditor.putInt("appirater_fav_count", favCount);
					long launchDate = prefs.getLong("appirater_launch_date", 0);
					if (favCount >= 6) {
						if (System.currentTimeMillis() >= launchDate + 86400000L) {
							prefsEditor.putInt("appirater_fav_count", 0);
						}
					}
					prefsEditor.apply();
				}
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sharing needs a network connection. Offline, checkConnection is called with its
				// message flag set instead.
				if (AppUtils.isNetworkAvailable(getApplicationContext())) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int hasReadPermission = ContextCompat.checkSelfPermission(FoodDetailViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
						int hasWritePermission = ContextCompat.checkSelfPermission(FoodDetailViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED) {
							// Permission is requested only while the AppState flag allows it. Once
							// it is used, later taps share without asking, even if storage access
							// is still missing.
							if (AppState.storagePermissionRequestAllowed ) {
								AppState.storagePermissionRequestAllowed = false;
								ActivityCompat.requestPermissions(FoodDetailViewActivity.this, new String[]{
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
								permissionPending = true;
								return;
							}
						}
					}
					shareRecipe();
				}
				else {
					AppUtils.checkConnection(FoodDetailViewActivity.this, true, null);
				}
			}
		});

		ratingBar.setEnabled(false);
		nameText.setText(termName);
		nameText.setSelected(true);
		servingsText.setText(String.valueOf(recipeInfos.get(0).getServings()));
		tasteText.setText(getResources().getString(R.string.taste)+" "+recipeInfos.get(0).getTaste());
		countryText.setText(getResources().getString(R.string.cooking_type)+" "+recipeInfos.get(0).getCookingType());
		cookTimeText.setText( recipeInfos.get(0).getCookingTime());

		pagerAdapter = new FoodDetailViewActivity.RecipeTabsAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(3);

		String imageSaveLocation = AppState.basePath +""+getString(R.string.imageSaveLocationPart)+""+imageName;

		// download the image if required
		loadImageFromFileOrUrl(this, recipeImageView, imageName, imageSaveLocation, true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissionPending) {
			permissionPending = false;
			// Sharing runs whether or not permission was granted. Only the toast differs. An
			// interrupted request gives empty results and counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				shareRecipe();
				Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
			}
			else {
				shareRecipe();
				Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!skipNextResume) {
			if (firebaseSignedIn) {
				firebaseSignedIn = false;
				openUserFeedback();
			}
		}
		else {
			skipNextResume = false;
		}
	}

	/**
	 * Orders contributions newest first by comparing the string forms of the timestamps with rhs
	 * before lhs. For equal-length values, "1700" sorts before "1650".
	 */
	public class DescendingComparator implements Comparator<ContributionItem> {

		@Override
		public int compare(ContributionItem lhs, ContributionItem rhs) {
			return (String.valueOf(rhs.getTimeStamp())).compareTo(String.valueOf(lhs.getTimeStamp()));
		}
	}

	/**
	 * Supplies the Ingredients and Directions tabs. Each fragment gets the recipe id, name, method
	 * and cooking type as arguments.
	 */
	private class RecipeTabsAdapter extends FragmentStatePagerAdapter {

		public RecipeTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Two pages, so with an offscreen limit of 3 both fragments stay alive together.
			return 2;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager recreate every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String pageTitle = "";
			switch (position) {
				case 0:
					pageTitle = getResources().getString(R.string.ingredients);
					break;
				case 1:
					pageTitle = getResources().getString(R.string.direction);
					break;
				case 2:
					pageTitle = getResources().getString(R.string.similar_recipe);
					break;
			}
			return pageTitle;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
				case 1:
					fragment = new DirectionsFragment();
					break;
				case 0:
					fragment = new IngredientsFragment();
					break;
				case 2:
					fragment = new IngredientsFragment();
					break;
				default:
					fragment = new IngredientsFragment();
					break;
			}

			Bundle args = new Bundle();
			args.putInt("recipeId", termId);
			args.putString("recipeName", termName);
			args.putString("recipeMethod", recipeInfos.get(0).getMethod());
			args.putString("recipeCookingType", recipeInfos.get(0).getCookingType());
			fragment.setArguments(args);
			return fragment;
		}
	}

	/**
	 * Shows the progress bar, reloads this term's contributions for a signed-in user into
	 * sortedContributions sorted newest first, then hides the bar and opens feedback if a login
	 * chain is pending.
	 */
	private class LoadContributionsTask extends AsyncTask<Void, Void, Void> {
		String firstContributionName = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (FirebaseAuth.getInstance().getCurrentUser() != null) {
				// Left unchanged when no user is signed in, so it can still hold another term's
				// list.
				sortedContributions = new DatabaseHelper(true).getContributions(termId);
				if (null != sortedContributions && sortedContributions.size() > 0) {
					Collections.sort(sortedContributions, new DescendingComparator());

					firstContributionName = sortedContributions.get(0).getUserName();
					if (firstContributionName == null || firstContributionName.equalsIgnoreCase("")) {
						if (firstContributionName != null) {
							new DatabaseHelper(true).updateContributorName(sortedContributions.get(0).getId() + "", firstContributionName);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			if (facebookLoginPending) {
				facebookLoginPending = false;
				openUserFeedback();
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog while downloading the user's feedback data into the local
	 * database once, then always chains LoadContributionsTask.
	 */
	private class StoreFeedbackDataTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog = new ProgressDialog(FoodDetailViewActivity.this) ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(getString(R.string.fetch_user_data));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			if (AppUtils.isNetworkAvailable(FoodDetailViewActivity.this)) {
				// The stored flag and fetch time are written only after a successful fetch, so a
				// later run fetches again only if an earlier one failed or never ran.
				if (!prefs.getBoolean("is_user_feedback_data_stored", false)) {
					ArrayList<ContributionItem> contributions = AppUtils.fetchUserFeedbackData();
					// A failed fetch (null) keeps the local contributions and is tried again later.
					// Otherwise they are cleared before inserting the fetched set, so an empty
					// fetch leaves the table empty.
					if (contributions == null) {
						return null;
					}
					new DatabaseHelper(true).clearContributions();
					if (contributions.size() > 0) {
						new DatabaseHelper(true).insertContributions(contributions);
					}
					prefsEditor.putLong("sp_get_user_feedback_data_time", System.currentTimeMillis()).putBoolean("is_user_feedback_data_stored", true).apply();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			progressDialog.dismiss();

			// Runs even when nothing was fetched, so a pending login still reaches the feedback
			// screen.
			new FoodDetailViewActivity.LoadContributionsTask().execute();
		}
	}

	@Override
	public void onStart() {
		try {
			AppUtils.getInstance(this).startTracking(getApplicationContext());
			AppUtils.getInstance(this).trackScreenStart("Recipe Detail Page");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			AppUtils.getInstance(this).trackScreenEnd("Recipe Detail Page");
			AppUtils.getInstance(this).stopTracking(getApplicationContext());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
}
