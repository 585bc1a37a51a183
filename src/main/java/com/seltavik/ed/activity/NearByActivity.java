/*
 * Shows the user's surroundings on a map with markers for places from the local database, and
 * turns a chosen set of places into an animated walking route. Places get chosen by tapping
 * markers, by drawing a freehand shape, or by an itinerary radius around the map centre, and all
 * three fill selectedPois. drawSelectedMarkers then downloads a directions response, which
 * DirectionsTask parses and samples into routePoints for RouteAnimator to play back frame by
 * frame. Control passes from onCreate to onMapReady, then through the location permission check to
 * setupMap, which wires the map listeners. The map cannot be used before onMapReady has stored
 * googleMap, and most mode changes go through the shared flags selectingMarkers, routeReady,
 * circleDrawn, drawingShape, routeRunning and animating. The same screen also collects place
 * contributions for places the user adds, and counts back presses to decide when an interstitial
 * ad is shown.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltavik.ed.adapter.PlaceAdapter;
import com.seltavik.ed.adapter.PlaceListAdapter;
import com.seltavik.ed.adapter.PoiInfoWindowAdapter;
import com.seltavik.ed.listener.SyncCallback;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.contribute.RoutePoiInfoDialog;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.map.DirectionsParser;
import com.seltavik.ed.map.StreetViewDialog;
import com.seltavik.ed.map.StreetViewListener;
import com.seltavik.ed.menu.ActionMenu;
import com.seltavik.ed.menu.CategoryGridAdapter;
import com.seltavik.ed.menu.MenuItem2;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.model.ContributionRecord;
import com.seltavik.ed.model.Poi;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.widgets.CircleButton;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearByActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
	/**
	 * Starts freehand shape drawing; while drawing, drawingShape is true and touches on mapFrame
	 * are captured instead of moving the map.
	 */
	private Button drawShapeButton;
	private Bundle extras;
	/**
	 * Starts, pauses and resumes playback through toggleRoutePlayback; it becomes visible only
	 * after DirectionsTask has parsed a path.
	 */
	private CircleButton routePlayButton;
	/**
	 * Shows the parsed route's distance and travel time, filled by updateDistanceLabel; tapping it
	 * switches between metric and miles.
	 */
	private TextView pathDistanceView;
	private CircleButton speedButton;
	private CircleButton streetViewButton;
	private CircleButton itineraryButton;
	private CircleButton offlineMapButton;
	/**
	 * Location passed in the intent extras under "term_lat_lng"; when present it replaces the
	 * device location as map centre and is put first in itinerary selections.
	 */
	private LatLng termLatLng;
	private ImageView categoryButton;
	private RoutePoiInfoDialog routeInfoDialog;
	/**
	 * Created in onCreate; the acquire and release points are listed there.
	 */
	private PowerManager.WakeLock wakeLock;
	private PoiInfoWindowAdapter infoWindowAdapter;
	private Toolbar toolbar;
	/**
	 * Top-level Firestore collection under which the login profile and app record are written in
	 * onActivityResult.
	 */
	private String userCollection;
	private CategoryGridAdapter categoryDialog;
	private PlacesClient placesClient;
	/**
	 * Contribution being built; onCreate and initContributionForm fill the same fixed fields, and
	 * submitContribution adds the user's text before sending it.
	 */
	ContributionForm contributionForm;
	private InterstitialAd interstitialAd;
	/**
	 * Restored from the "nearbyInterstitial" preference in loadInterstitialAd, raised on each back
	 * press and written back, so the count carries across visits to this screen.
	 */
	private int backPressCount;
	/**
	 * Centre of the nearby search once known; while it is null, onConnected, the settings check
	 * and the location-settings result each call centerOnUserLocation.
	 */
	private LatLng userLatLng;
	private PlaceAdapter.ItemClickListener placeClickListener;
	private LocationManager locationManager;
	private GoogleApiClient apiClient;
	/**
	 * Moving marker of route playback, added in startAvatarAnimation and removed in stopRoute.
	 */
	private Marker avatarMarker;
	private FrameLayout mapFrame;
	private StreetViewDialog streetViewDialog;
	/**
	 * Where pauseRoute left the avatar; startAnimation puts the marker back here before playback
	 * resumes.
	 */
	private LatLng avatarPosition;
	/**
	 * Segment index saved by pauseRoute so startAnimation continues on the same segment.
	 */
	private int routeSegmentIndex;
	private SharedPreferences prefs6;
	private ActionMenu speedMenu;
	/**
	 * Screen height in pixels, used with mapWidthPx by refreshNearbyMarkers to read the visible
	 * map edges.
	 */
	private int mapHeightPx;
	private ActionMenu itineraryMenu;
	private int mapWidthPx;
	private ProgressBar progressBar;
	private GoogleMap googleMap;
	/**
	 * Places chosen for the route, in route order: the first is the origin, the last the
	 * destination, the rest waypoints. After drawSelectedMarkers, entry i belongs to poiMarkers
	 * entry i, and RouteAnimator relies on that pairing.
	 */
	private List<Poi> selectedPois;
	/**
	 * Marker options for the avatar, positioned at the first parsed path point.
	 */
	private MarkerOptions routeStartOptions;
	private GoogleApiClient locationApiClient;
	/**
	 * Path points resampled so that neighbours are at most routeStepMeters apart; the avatar moves
	 * from each entry to the next.
	 */
	private ArrayList<LatLng> routePoints;
	/**
	 * Coordinates of the finger trace while drawing a shape; searchNearbyPlaces also fills it with
	 * the positions it selects.
	 */
	private ArrayList<LatLng> drawnShapePoints;
	private AutocompleteSupportFragment placeSearchFragment;
	private ArrayList<CategoryItem> allCategories;
	private EditText contributeNameField;
	/**
	 * Categories whose places are loaded; refreshNearbyMarkers passes them to the database query
	 * and the category grid toggles them by table name.
	 */
	private ArrayList<CategoryItem> selectedCategories;
	private EditText contributeDetailField;
	/**
	 * Categories in the order they were added to the category grid, so a grid position indexes
	 * this list.
	 */
	private ArrayList<CategoryItem> categoryListForDialog;
	private ImageView contributeNowButton;
	/**
	 * Places currently shown on the map, rebuilt by refreshNearbyMarkers and extended with
	 * user-added places; marker taps find their place here by exact coordinates.
	 */
	private ArrayList<CategoryItem2> nearbyPlaces;
	private ImageView contributeCancelButton;
	/**
	 * Holds the single place the user added by search or long press; each new one clears it first.
	 */
	private ArrayList<CategoryItem2> userPlaces;
	private LinearLayout contributeLayout;
	/**
	 * Coordinate the contribution form was opened for; fillContributionFields stores it as text.
	 */
	private LatLng contributeLatLng;
	private Button routeButton;
	private Button resetButton;
	/**
	 * Spacing used when resampling the path; a smaller value gives more points and so a slower
	 * walk at the same speed setting.
	 */
	private int routeStepMeters = 15;
	private RouteAnimator routeAnimator = new RouteAnimator();
	/**
	 * True while marker taps add or remove places from selectedPois rather than opening place
	 * details.
	 */
	private boolean selectingMarkers = false;
	/**
	 * True once at least two places are selected, so the next route button tap requests
	 * directions.
	 */
	private boolean routeReady = false;
	/**
	 * True after a route or an itinerary circle is on the map; the next route button tap then
	 * resets the map instead of starting a selection.
	 */
	private boolean circleDrawn = false;
	private boolean drawingShape = false;
	private String markerFolder = "markers";
	/**
	 * True from the start of playback until stopRoute, including while paused.
	 */
	private boolean routeRunning = false;
	/**
	 * Records whether the user last chose play or pause, so resumeRouteAnimation restarts playback
	 * only if it was playing.
	 */
	private boolean routePlaying = false;
	/**
	 * True while the avatar is moving; pauseRoute and stopRoute clear it.
	 */
	private boolean animating = false;
	/**
	 * True while the street view dialog has a ready panorama; run then updates it at every
	 * segment.
	 */
	private boolean streetViewReady = false;
	private boolean streetViewAllowed = false;
	/**
	 * Main-thread handler that run uses to queue the next frame and that pauseRoute and stopRoute
	 * clear.
	 */
	private Handler handler = new Handler();
	/**
	 * Markers for selectedPois in the same order, rebuilt by drawSelectedMarkers; the avatar
	 * proximity check recolours them.
	 */
	private List<Marker> poiMarkers = new ArrayList<>();
	/**
	 * Milliseconds the avatar takes for one route step; the speed menu sets it from 3000 at 1x
	 * down to 250 at 5x.
	 */
	private int animationDurationMs = 3000;
	/**
	 * Radius of an itinerary search; the itinerary menu replaces it per option.
	 */
	private double searchRadiusMeters = 5000.0;
	private int nearbyPoiLimit = 4;
	/**
	 * Cleared when the first directions download ends so the route button stops showing "Draw
	 * Route"; resetMapState sets it again.
	 */
	private boolean showDrawRouteLabel = true;
	/**
	 * Set once the map has a centre or location settings are satisfied; marker refreshes wait for
	 * it.
	 */
	private boolean hasLocation = false;
	private String logTag = "MapAutoComplete";
	private Marker userMarker = null;
	/**
	 * Set when the camera starts moving and consumed by the idle listener, so a refresh happens
	 * once per movement.
	 */
	private boolean cameraMoved = false;
	/**
	 * Set by searchNearbyPlaces so DirectionsTask shows the itinerary button again when parsing
	 * ends.
	 */
	private boolean refreshingRoute = false;
	/**
	 * Premium flag read from preferences; when true, no interstitial is loaded or given a
	 * listener.
	 */
	private boolean premiumAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_view);
		loadContact = false;
		toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setupToolbar(true, toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Locks the screen in portrait, so mapWidthPx and mapHeightPx read below keep matching the
		// map.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		prefs6 = this.getSharedPreferences("myPref", 0);
		contributionForm = new ContributionForm();
		// Read before loadInterstitialAd, which checks this flag.
		premiumAd = prefs6.getBoolean("is_premium_ad", false);

		// Also restores backPressCount from preferences when ads may be shown.
		loadInterstitialAd();
		setupBannerAd();
		extras = getIntent().getExtras();

		// Initialises the Places library with the key saved in preferences, once per process.
		if (!Places.isInitialized()) {
			Places.initialize(this, prefs6.getString("app_api_key", ""));
		}

		// The route, reset and shape buttons start disabled; setupMap enables them once location
		// permission is granted.
		routeButton = (Button) findViewById(R.id.selectDrawMarker);
		routeButton.setEnabled(false);
		resetButton = (Button) findViewById(R.id.map_reset);
		resetButton.setEnabled(false);
		routePlayButton = (CircleButton) findViewById(R.id.iv_route_play);
		routePlayButton.setVisibility(View.INVISIBLE);

		mapFrame = (FrameLayout) findViewById(R.id.frame_map);
		drawShapeButton = (Button) findViewById(R.id.btn_draw_shape);
		drawShapeButton.setEnabled(false);
		itineraryButton = (CircleButton) findViewById(R.id.btnSelectItinerary);
		offlineMapButton = (CircleButton) findViewById(R.id.btnOfflineMap);
		offlineMapButton.setVisibility(View.GONE);

		streetViewButton = (CircleButton) findViewById(R.id.iv_streetview);
		speedButton = (CircleButton) findViewById(R.id.btn_popup);

		progressBar = (ProgressBar) findViewById(R.id.nearByProgressbar);
		progressBar.setVisibility(View.VISIBLE);

		contributeLayout = (LinearLayout) findViewById(R.id.contribute_layout);
		contributeNameField = (EditText) findViewById(R.id.contribute_name);
		contributeDetailField = (EditText) findViewById(R.id.contribute_detail);
		contributeNowButton = (ImageView) findViewById(R.id.contribute_now);
		contributeCancelButton = (ImageView) findViewById(R.id.contribute_cancel);
		contributeLayout.setVisibility(View.GONE);

		categoryButton = (ImageView) findViewById(R.id.select_category);

		pathDistanceView = (TextView) findViewById(R.id.txt_pathDistance);
		pathDistanceView.setVisibility(View.GONE);

		// Obtained from the application context so the lock is not bound to this window.
		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		// Screen-bright wake lock, held while the route plays. It is acquired in startAnimation
		// and toggleRoutePlayback, and released in pauseRoute and stopRoute.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				getClass().getName());

		// Screen size in pixels, read with the newer getSize call where available and the older
		// width and height getters before it.
		Point mapSize = new Point();
		WindowManager windowManager = getWindowManager();
		mapHeightPx = mapWidthPx = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			windowManager.getDefaultDisplay().getSize(mapSize);
			mapHeightPx = mapSize.y;
			mapWidthPx = mapSize.x;
		} else {
			Display d = windowManager.getDefaultDisplay();
			mapHeightPx = d.getHeight();
			mapWidthPx = d.getWidth();
		}

		// Location client whose callbacks come back to this activity's onConnected; onStart
		// connects it and onStop disconnects it.
		if (locationApiClient == null) {
			locationApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		}

		itineraryButton.setVisibility(View.GONE);
		categoryButton.setVisibility(View.GONE);

		resetButton.setEnabled(false);
		drawShapeButton.setEnabled(false);
		routeButton.setEnabled(false);

		setToolbarTitle(getResources().getString(R.string.nearby_subtitle_text));

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// onMapReady stores the map and runs the permission check, so googleMap is normally still
		// null on the following check.
		mapFragment.getMapAsync(this);

		if (googleMap != null)
			checkLocationPermission();

		if (extras != null) {
			termLatLng = extras.getParcelable("term_lat_lng");
		}

		userCollection = "user_detail";
		// Unit choice for the distance label, kept in the "showPathInKM" preference.
		distanceInKm = prefs6.getBoolean("showPathInKM", true);
		pathDistanceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				distanceInKm = !distanceInKm;
				prefsEditor.putBoolean("showPathInKM", distanceInKm).apply();
				updateDistanceLabel();
			}
		});

		categoryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// categoryDialog is built at the end of onCreate by loadCategoryDialog.
				categoryDialog.show(v);
			}
		});

		// playback speed popup menu
		speedMenu = new ActionMenu(this, LinearLayout.HORIZONTAL);
		// Menu of playback speeds opened by speedButton; the button hides while the menu is open
		// and reappears on dismiss.
		speedMenu.setMaxItems(2);
		MenuItem2 speed5x = new MenuItem2(1, getDrawableCompat(R.drawable.ic_fivex));
		MenuItem2 speed4x = new MenuItem2(2, getDrawableCompat(R.drawable.ic_fourx));
		MenuItem2 speed3x = new MenuItem2(3, getDrawableCompat(R.drawable.ic_threex));
		MenuItem2 speed2x = new MenuItem2(4, getDrawableCompat(R.drawable.ic_twox));
		MenuItem2 speed1x = new MenuItem2(5, getDrawableCompat(R.drawable.ic_onex));

		// The items are added from 1x to 5x, so menu position 0 is 1x and position 4 is 5x, which
		// the switch below depends on.
		speedMenu.addItem(speed1x);
		speedMenu.addItem(speed2x);
		speedMenu.addItem(speed3x);
		speedMenu.addItem(speed4x);
		speedMenu.addItem(speed5x);

		speedMenu.setOnItemSelectedListener(new ActionMenu.ItemSelectedListener() {

			@Override
			public void onItemSelected(ActionMenu menu, int itemPosition,
					int itemId) {
				// Maps position to step time; for example position 2 (3x) gives 1000 ms, so each
				// 15 m step of the route takes one second.
				switch (itemPosition) {
				case 0:
					speedButton.setImageResource(R.drawable.ic_onex);
					animationDurationMs = 3000;
					break;
				case 1:
					speedButton.setImageResource(R.drawable.ic_twox);
					animationDurationMs = 2000;
					break;
				case 2:
					speedButton.setImageResource(R.drawable.ic_threex);
					animationDurationMs = 1000;
					break;
				case 3:
					speedButton.setImageResource(R.drawable.ic_fourx);
					animationDurationMs = 500;
					break;
				case 4:
					speedButton.setImageResource(R.drawable.ic_fivex);
					animationDurationMs = 250;
					break;
				}
				speedButton.setVisibility(View.VISIBLE);
				// Choosing a speed also turns the street view button to its enabled look.
				streetViewButton.setImageResource(R.drawable.ic_streetview_enable);
				streetViewButton.setEnabled(true);
			}
		});
		speedMenu.setOnDismissListener(new ActionMenu.DismissListener() {

			@Override
			public void onDismiss() {
				speedButton.setVisibility(View.VISIBLE);
			}
		});

		speedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speedButton.setVisibility(View.GONE);
				speedMenu.show(v);
			}
		});

		// itinerary popup menu
		itineraryMenu = new ActionMenu(this, LinearLayout.HORIZONTAL);
		// Menu of itinerary sizes; each option sets search radius, place limit and zoom, then runs
		// searchNearbyPlaces.
		itineraryMenu.setMaxItems(5);

		MenuItem2 item1 = new MenuItem2(1, getDrawableCompat(R.drawable.ic_map_itinerary1));
		MenuItem2 item2 = new MenuItem2(2, getDrawableCompat(R.drawable.ic_map_itinerary2));
		MenuItem2 item3 = new MenuItem2(3, getDrawableCompat(R.drawable.ic_map_itinerary3));

		itineraryMenu.addItem(item1);
		itineraryMenu.addItem(item2);
		itineraryMenu.addItem(item3);

		itineraryMenu.setOnItemSelectedListener(new ActionMenu.ItemSelectedListener() {

			@Override
			public void onItemSelected(ActionMenu menu, int itemPosition,
					int itemId) {
				float zoom;
				// For example position 1 searches 10000 m around the map centre, keeps up to 8
				// places and zooms to 11.1.
				switch (itemPosition) {
				case 0:
					itineraryButton.setImageResource(R.drawable.ic_map_itinerary1);
					searchRadiusMeters = 5500;
					nearbyPoiLimit = 6;
					zoom = (float) 11.7;
					break;
				case 1:
					itineraryButton.setImageResource(R.drawable.ic_map_itinerary2);
					searchRadiusMeters = 10000;
					nearbyPoiLimit = 8;
					zoom = (float) 11.1;
					break;
				case 2:
					itineraryButton.setImageResource(R.drawable.ic_map_itinerary3);
					searchRadiusMeters = 20000;
					zoom = 10;
					// The largest option keeps one place fewer for one particular app name.
					if (getResources().getString(R.string.app_name).equalsIgnoreCase("Macau"))
						nearbyPoiLimit = 9;
					else
						nearbyPoiLimit = 10;
					break;
				default:
					itineraryButton.setImageResource(R.drawable.ic_map_itinerary1);
					searchRadiusMeters = 6000;
					nearbyPoiLimit = 6;
					zoom = 10;
				}

				if (getResources().getBoolean(R.bool.show_iternary))
					itineraryButton.setVisibility(View.VISIBLE);
				else
					itineraryButton.setVisibility(View.GONE);
				// A running route is stopped before the map is rebuilt for the new itinerary.
				if (routeRunning || animating) {
					routeAnimator.resetRoute();
				}
				// Passes false for queryAll, so PoiNameComparator keeps its non-reversed order.
				searchNearbyPlaces(searchRadiusMeters, nearbyPoiLimit, zoom, false);

			}
		});
		itineraryMenu.setOnDismissListener(new ActionMenu.DismissListener() {

			@Override
			public void onDismiss() {
				if (getResources().getBoolean(R.bool.show_iternary))
					itineraryButton.setVisibility(View.VISIBLE);
				else
					itineraryButton.setVisibility(View.GONE);
			}
		});
		itineraryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// On first use a dialog explains itineraries and the menu opens only after "Got
				// it!"; the preference keeps the dialog from showing again.
				if (!prefs6.getBoolean("sp_one_time_itinerary_dialog", false)) {
					prefsEditor = prefs6.edit();
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NearByActivity.this)
							.setTitle(getString(R.string.itineraryDialogTitle))
							.setMessage(getString(R.string.itineraryDialogMsg))
							.setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									prefsEditor.putBoolean("sp_one_time_itinerary_dialog", true);
									prefsEditor.apply();
									itineraryButton.setVisibility(View.GONE);
									itineraryMenu.show(v);
								}
							});
					dialogBuilder.setCancelable(false).show();
				} else {
					itineraryButton.setVisibility(View.GONE);
					itineraryMenu.show(v);
				}
			}
		});

		routePlayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the itinerary button during playback so a new search cannot start from it.
				toggleRoutePlayback();
				itineraryButton.setVisibility(View.GONE);
			}
		});

		markerFolder = "markers";

		// Picks the marker asset folder from the stored screen width: 380 selects markers360, 420
		// selects markers410, and 320 or 700 keep markers.
		if ((prefs6.getInt("screenWidth", 0) >= 360)
				&& (prefs6.getInt("screenWidth", 0) < 400))
			markerFolder = "markers360";
		else if ((prefs6.getInt("screenWidth", 0) >= 400)
				&& (prefs6.getInt("screenWidth", 0) < 600))
			markerFolder = "markers410";
		flyerEnabled = false;
		streetViewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out
						.println("Street View Check : street view button clicked.");
				// A fresh street view dialog per tap; its listener tracks readiness in
				// streetViewReady and, when no route is playing, points the panorama at the avatar
				// facing the next route point.
				streetViewDialog = new StreetViewDialog();
				streetViewDialog.show(getSupportFragmentManager(),
						"TAG_STREETVIEW_DIALOG");
				streetViewDialog.setListener(new StreetViewListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						System.out
								.println("Street View Check : street view button clicked : onStreetViewPanoramaReady : on Dismiss");
						streetViewReady = false;
					}

					@Override
					public void onStreetViewPanoramaReady(
							StreetViewPanorama streetViewPanorama) {
						System.out
								.println("Street View Check : street view button clicked : onStreetViewPanoramaReady");
						streetViewReady = true;

						// During playback run moves the panorama at each segment, so here it only
						// marks street view as allowed.
						if (routeRunning && animating) {
							streetViewAllowed = true;
						} else {
							System.out
									.println("Street View Check : street view button clicked : onStreetViewPanoramaReady : else");
							streetViewAllowed = false;
							// Needs a saved avatar position and at least two route points, since
							// the bearing uses the point after routeSegmentIndex.
							if (avatarPosition != null && routePoints != null
									&& routePoints.size() >= 2) {
								try {
									System.out
											.println("Street View Check : street view button clicked : onStreetViewPanoramaReady : try");
									streetViewDialog.showAt(avatarPosition,
											computeBearing(
													avatarPosition,
													routePoints
															.get(routeSegmentIndex + 1)),
											0, streetViewAllowed);
								} catch (IndexOutOfBoundsException e) {
									e.printStackTrace();
									System.out
											.println("Street View Check : street view button clicked : onStreetViewPanoramaReady : catch");
								}
							}
						}
					}
				});

			}
		});

		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the search box text, then returns the map to browsing mode.
				placeSearchFragment.setText("");
				resetMapState();

			}
		});
		resetButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tints the button while pressed and clears the tint on release; returning false
				// lets the click listener still run.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.getBackground().setColorFilter(ContextCompat.getColor(NearByActivity.this, R.color.title_bg), PorterDuff.Mode.SRC_ATOP);
						v.invalidate();
						break;
					case MotionEvent.ACTION_UP:
						v.getBackground().clearColorFilter();
						v.invalidate();
						break;
				}
				return false;
			}
		});

		routeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the route drawing help once; the preference records that it was
				// acknowledged.
				if (!prefs6.getBoolean("sp_one_time_routedraw_dialog", false)) {
					prefsEditor = prefs6.edit();
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NearByActivity.this)
							.setTitle(getString(R.string.routeDrawDialogTitle))
							.setMessage(getString(R.string.routeDrawDialogMsg))
							.setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									prefsEditor.putBoolean("sp_one_time_routedraw_dialog", true);
									prefsEditor.apply();
								}
							});
					dialogBuilder.setCancelable(false).show();
				}
				categoryButton.setVisibility(View.INVISIBLE);

				// With two or more places selected the tap requests the route; otherwise it enters
				// selection mode, greying the button and disabling shape drawing.
				if (routeReady) {
					drawSelectedMarkers();
					selectingMarkers = false;
					routeButton.setTextColor(ContextCompat.getColor(NearByActivity.this, R.color.text_color_black_white));
					routeButton.setBackgroundColor(ContextCompat.getColor(NearByActivity.this, R.color.nearby_button_bg_light));
					routeButton.setText(getString(R.string.nearbySelectMarker));

				} else {
					routeButton.setBackgroundColor(Color.LTGRAY);
					selectingMarkers = true;
					drawShapeButton.setEnabled(false);
					itineraryButton.setVisibility(View.GONE);
					drawShapeButton.setText(getString(R.string.drawShape));
					drawShapeButton
							.setBackgroundColor(ContextCompat.getColor(NearByActivity.this, R.color.nearby_button_bg_light));
					drawShapeButton
							.setTextColor(ContextCompat.getColor(NearByActivity.this, R.color.text_color_black_white));
				}
				// When a route or itinerary circle is already shown, the tap clears back to
				// browsing and re-enables shape drawing and the itinerary button.
				if (circleDrawn) {

					routeButton
							.setBackgroundColor(ContextCompat.getColor(
									NearByActivity.this,
									R.color.nearby_button_bg_light));
					routeButton.setText(getString(R.string.nearbySelectMarker));

					resetMapState();
					circleDrawn = false;
					drawShapeButton.setEnabled(true);

					if (getResources().getBoolean(R.bool.show_iternary))
						itineraryButton.setVisibility(View.VISIBLE);
					else
						itineraryButton.setVisibility(View.GONE);
					drawShapeButton.setText(getString(R.string.drawShape));
					drawShapeButton.setBackgroundColor(ContextCompat.getColor(
							NearByActivity.this,
							R.color.nearby_button_bg_light));
					drawShapeButton.setTextColor(ContextCompat.getColor(
							NearByActivity.this,
							R.color.text_color_black_white));
				}

			}
		});
		drawShapeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the shape drawing help once, as for the route button.
				if (!prefs6.getBoolean("sp_one_time_drawshape_dialog", false)) {
					prefsEditor = prefs6.edit();
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NearByActivity.this)
							.setTitle(getString(R.string.drawShapeDialogTitle))
							.setMessage(getString(R.string.drawShapeDialogMsg))
							.setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									prefsEditor.putBoolean("sp_one_time_drawshape_dialog", true);
									prefsEditor.apply();
								}
							});
					dialogBuilder.setCancelable(false).show();
				}

				// Starts a new shape from an empty trace and a freshly drawn map; taps while
				// already drawing change nothing.
				if (!drawingShape) {
					drawnShapePoints.clear();
					clearMapState();
					circleDrawn = false;
					drawingShape = true;
					drawShapeButton.setBackgroundColor(Color.LTGRAY);
					routeButton.setTextColor(Color.LTGRAY);
					routeButton.setEnabled(false);
					itineraryButton.setVisibility(View.GONE);
				}
			}
		});
		// Created before the touch listener below, which appends to it.
		drawnShapePoints = new ArrayList<LatLng>();
		mapFrame.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Converts each touch to a map coordinate; down and move add a point and redraw
				// the trace, and up closes it into a polygon. Returning drawingShape consumes
				// touches while drawing so the map does not pan under the finger.
				if (drawingShape) {
					Point position = new Point(Integer.parseInt(String
							.valueOf(Math.round(motionEvent.getX()))),
							Integer.parseInt(String.valueOf(Math
									.round(motionEvent.getY()))));

					Projection proj = googleMap.getProjection();
					LatLng targetCoordinates = proj.fromScreenLocation(position);
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						drawnShapePoints.add(targetCoordinates);
						drawPolyline(drawnShapePoints);
						break;
					case MotionEvent.ACTION_MOVE:
						drawnShapePoints.add(targetCoordinates);
						drawPolyline(drawnShapePoints);
						break;
					case MotionEvent.ACTION_UP:
						if (drawnShapePoints.size() > 0) {
							drawPolygonShape(drawnShapePoints);
						}
						break;
					}
				}
				return drawingShape;
			}
		});

		offlineMapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Extras may carry a place name for the title and a category list chosen by the caller.
		ArrayList<CategoryItem> selectedCategoryList = null;
		if (extras != null) {
			String pageTitle = extras.getString("term_name") != null ? getResources().getString(R.string.nearby_subtitle_text)
					+ " - " + extras.getString("term_name") : "Nearby";
			setToolbarTitle(pageTitle);
			selectedCategoryList = extras
					.getParcelableArrayList("intent_selected_category_list");
		}

		selectedPois = new ArrayList<Poi>();

		selectedCategories = new ArrayList<CategoryItem>();
		categoryListForDialog = new ArrayList<CategoryItem>();
		allCategories = DatabaseHelper.getInstance().getAllCategories();

		// Without a list from the caller, every category from the database is selected.
		if (selectedCategoryList != null) {
			selectedCategories = selectedCategoryList;
		} else {
			for (int i = 0; i < allCategories.size(); i++) {
				selectedCategories.add(allCategories.get(i));
			}
		}
		// Fills the same fixed contribution fields as initContributionForm, stamped with the local
		// date and time.
		contributionForm.setAppName("Buildings");
		contributionForm.setAppId("487");
		String TimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		contributionForm.setTimestamp(TimeStamp);
		if (!AppConfig.is_mainCat)
			if (AppConfig.is_primarycat) {
				contributionForm.setPrimarySource("Buildings");
			} else
				contributionForm.setSecondarySource("Buildings");

		// Builds the category grid; selectedCategories must be set first, since it decides which
		// items show a tick.
		loadCategoryDialog();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored before the permission check because setupMap works on googleMap.
		this.googleMap = googleMap;
		checkLocationPermission();
	}

	private void updateDistanceLabel() {
		// Hidden first, so an empty, zero or unparsable distance leaves the label hidden.
		pathDistanceView.setVisibility(View.GONE);
		try {
			if (routeDistance == null
					|| routeDistance.trim().equalsIgnoreCase("")
					|| routeDuration == null
					|| routeDuration.trim().equalsIgnoreCase("")) {
				return;
			}
			// Duration is read as whole seconds and distance as metres.
			String durationText = formatDuration(Integer
					.parseInt(routeDuration));
			double distance = Double.parseDouble(routeDistance);
			if (distance > 0) {
				String pathDistanceMessage;
				// For example 850 m shows "850 m" and 2345 m shows "2.3 km"; in miles 2345 m
				// becomes 2345 × 0.000621371192 ≈ 1.457, shown as "1.5 mile".
				if (distanceInKm) {
					if (distance < 1000.0) {
						pathDistanceMessage = String
								.format("%.0f", distance) + " m";
					} else {
						pathDistanceMessage = String.format("%.1f",
								distance / 1000.0)
								+ " km";
					}
				} else
					pathDistanceMessage = String.format("%.1f",
							distance * 0.000621371192) + " mile";
				pathDistanceView.setVisibility(View.VISIBLE);
				pathDistanceView.setText(pathDistanceMessage + " - " + durationText);
				return;
			}
			pathDistanceView.setVisibility(View.GONE);
			return;
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pathDistanceView.setVisibility(View.GONE);
	}

	private float bearingBetween(LatLng p1, LatLng p2) {
		// Location.bearingTo gives degrees east of true north, from -180 to 180.
		return toLocation(p1).bearingTo(toLocation(p2));
	}

	/**
	 * Fetches the Directions API response for the given url
	 */
	private class DirectionsFetchTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs downloadText off the main thread; any failure is logged and an empty string is
		 * returned instead.
		 */
		@Override
		protected String doInBackground(String... url) {
			String data = "";
			try {
				data = downloadText(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The downloaded text is handed to DirectionsTask, which runs the retry path when it
			// cannot be parsed.
			if (result != null)
				new DirectionsTask().execute(result);

			// While the route is being parsed the route button is disabled and the playback,
			// street view and speed controls are hidden; DirectionsTask shows the play button
			// again on success.
			showDrawRouteLabel = false;
			routeButton.setEnabled(false);
			routeButton.setText(getString(R.string.nearbySelectMarker));
			routeButton
					.setBackgroundColor(ContextCompat.getColor(
							NearByActivity.this,
							R.color.nearby_button_bg_light));
			routeButton.setTextColor(Color.LTGRAY);
			routePlayButton.setVisibility(View.GONE);
			streetViewButton.setVisibility(View.GONE);
			speedButton.setVisibility(View.GONE);
			categoryButton.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the Directions JSON in a background thread
	 */
	private class DirectionsTask extends
			AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
		/**
		 * Index in the parsed path where the avatar starts; it stays 0, the origin.
		 */
		protected int routeStartIndex = 0;
		private ArrayList<LatLng> pathPoints;
		private float segmentLength;
		private LatLng lastPoint;
		private double segmentHeading;

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(
				String... jsonData) {
			// DirectionsParser turns the JSON into routes of point maps; a parse failure returns
			// null, which onPostExecute treats as a failed download.
			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;
			try {
				jObject = new JSONObject(jsonData[0]);
				DirectionsParser parser = new DirectionsParser();
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			PolylineOptions polyLineOptions = null;
			List<HashMap<String, String>> path;
			if (result != null) {
				// Each route replaces pathPoints and the polyline options, so when several routes
				// come back only the last one is drawn and played.
				for (int i = 0; i < result.size(); i++) {
					pathPoints = new ArrayList<LatLng>();
					polyLineOptions = new PolylineOptions();
					path = result.get(i);
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);

						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);
						try {
							// Every point overwrites routeDuration and routeDistance, so the
							// values of the last point remain for updateDistanceLabel.
							routeDuration = point.get("duration");
							routeDistance = point.get("distance");
						} catch (Exception e) {
							e.printStackTrace();
						}
						pathPoints.add(position);
					}
					polyLineOptions.addAll(pathPoints);
					polyLineOptions.width(4);
					polyLineOptions.color(Color.BLUE);
				}
			}
			// pathPoints stays null when nothing was parsed, which leads to the retry branch.
			if (pathPoints != null) {
				routePlayButton.setVisibility(View.VISIBLE);
				googleMap.addPolyline(polyLineOptions);

				// Start marker for the route
				routeStartOptions = new MarkerOptions();
				routeStartOptions.position(pathPoints.get(routeStartIndex));
				routeStartOptions.draggable(true);

				// Generating points at fixed intervals along the path
				routePoints = new ArrayList<LatLng>();
				// Resampling: the first path point is kept, then each segment is cut into steps of
				// routeStepMeters. A 40 m segment gives ceil(40/15) = 3 steps: points at 15 m and
				// 30 m, then the segment end, because 45 m is past it.
				routePoints.add(pathPoints.get(0));
				int i = 0;
				while (i < pathPoints.size() - 1) {
					LatLng p1 = pathPoints.get(i); // First data point of the segment
					i++;
					LatLng p2 = pathPoints.get(i); // Second data point of the segment
					segmentLength = toLocation(p1).distanceTo(toLocation(p2));
					// Step count for this segment; a zero-length segment gives 0 and adds no
					// points.
					int numberOfPoints = (int) Math.ceil(segmentLength / routeStepMeters);
					LatLng currentPoint = null; // Point generated at 'routeStepMeters' from the previous one
					for (int j = 1; j <= numberOfPoints; j++) {
						lastPoint = p1;
						// segmentHeading holds the compass heading from p1 to p2,
						// and computeOffset uses it as the direction.
						segmentHeading = SphericalUtil.computeHeading(p1, p2);
						// Offsets are added while still short of the segment end, each one
						// measured from the previous offset along the same heading.
						if (routeStepMeters * j < segmentLength) {
							try {
								// Each segment's start is already in the list as the previous
								// segment's end (or the path's first point).
								if (currentPoint == null) {
									currentPoint = SphericalUtil.computeOffset(lastPoint,
											routeStepMeters, segmentHeading);
								} else {
									currentPoint = SphericalUtil.computeOffset(currentPoint,
											routeStepMeters, segmentHeading);
								}
								routePoints.add(currentPoint);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Add the end of the segment instead of a point too close to it
							routePoints.add(p2);
						}
					}
				}
				// Shows distance and time once a path has been resampled.
				updateDistanceLabel();
			} else {
				// After a failed download the camera is nudged by 0.00001 degrees at zoom 13,
				// markers are redrawn and drawSelectedMarkers requests the route again, up to
				// three times. The fourth failure resets the counter, shows a message and clears
				// the map.
				routeRetryCount++;
				if (routeRetryCount <= 3) {
					LatLng c = googleMap.getCameraPosition().target;
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(c.latitude + 0.00001,
									c.longitude + 0.00001),
							13));
					if (hasLocation) {

						googleMap.clear();
						refreshNearbyMarkers();
					}
					drawSelectedMarkers();
				} else { // exceeds retry limit
					routeRetryCount = 0;
					routePlayButton.setVisibility(View.GONE);
					AppUtils.showToast(NearByActivity.this, getResources()
							.getString(R.string.routePathNotDrawMgs),
							Toast.LENGTH_LONG);
					resetMapState();
				}
			}
			// An itinerary search hid the itinerary button; it comes back here once parsing ends.
			if (refreshingRoute) {
				refreshingRoute = false;
				if (getResources().getBoolean(R.bool.show_iternary))
					itineraryButton.setVisibility(View.VISIBLE);
				else
					itineraryButton.setVisibility(View.GONE);
			}
			// Marks the route as on the map, so the next route button tap resets; both the success
			// and failure paths end here.
			circleDrawn = true;
			routeReady = false;
			progressBar.setVisibility(View.GONE);
		}
	}

	private void addMarkersInPolygon(Polygon polygon) {
		// Rebuilds the map from scratch and adds markers only for the first 200 nearby places that
		// lie inside the drawn polygon, testing geodesic edges.
		googleMap.clear();
		for (int i = 0; i < nearbyPlaces.size() && i < 200; i++) {
			MarkerOptions meetingPlaceOptions = new MarkerOptions();
			if (PolyUtil.containsLocation(nearbyPlaces.get(i).getLatLng(),
					polygon.getPoints(), true)) {
				meetingPlaceOptions.position(nearbyPlaces.get(i).getLatLng());
				// Places grouping several entries get the multiple-place icon and fall back to the
				// plain marker if that asset fails to load; single places use the icon named after
				// their table.
				if (nearbyPlaces.get(i).getPlaceCount() > 1) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater
							.inflate(R.layout.custom_marker, null);

					TextView txt = (TextView) view
							.findViewById(R.id.markerTxt);
					int places = nearbyPlaces.get(i).getPlaceCount();
					if (places > 99) {
						txt.setText("99+");
						txt.setTextSize(12);
					} else {
						txt.setText("" + nearbyPlaces.get(i).getPlaceCount());
						txt.setTextSize(15);
					}

					try {
						meetingPlaceOptions.icon(BitmapDescriptorFactory
								.fromAsset(markerFolder
										+ "/currentMultipleMarker1.png"));
					} catch (Exception e) {
						e.printStackTrace();
						meetingPlaceOptions.icon(BitmapDescriptorFactory
								.fromAsset(markerFolder + "/Marker.png"));
					}
				} else
					meetingPlaceOptions.icon(
							BitmapDescriptorFactory.fromAsset(markerFolder
									+ "/"
									+ nearbyPlaces.get(i).getTableName()
									+ "Marker.png")).title(nearbyPlaces.get(i).getName());

				googleMap.addMarker(meetingPlaceOptions);
			}
		}

	}

	// Draw shape while dragging on the map
	private void drawPolyline(ArrayList<LatLng> shapePoints) {
		// Draws the whole trace each time it is called; earlier partial traces stay on the map
		// until the next clear.
		try {
			googleMap
					.addPolyline(new PolylineOptions()
							.addAll(shapePoints)
							.width(3)
							.color(ContextCompat.getColor(
									NearByActivity.this,
									R.color.shape_lineColor)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawPolygonShape(ArrayList<LatLng> shapePoints) {
		// Builds the filled polygon, shows only the markers inside it, and switches the buttons to
		// redraw mode with routing enabled.
		try {
			PolygonOptions polygonOptions = new PolygonOptions();
			polygonOptions.addAll(shapePoints);
			polygonOptions.strokeColor(ContextCompat.getColor(
					NearByActivity.this, R.color.shape_lineColor));
			polygonOptions.strokeWidth(3);
			polygonOptions.fillColor(ContextCompat.getColor(
					NearByActivity.this, R.color.shape_bg));
			addMarkersInPolygon(googleMap.addPolygon(polygonOptions));
			drawShapeButton.setTextColor(ContextCompat.getColor(
					NearByActivity.this,
					R.color.text_color_black_white));
			drawShapeButton.setText(getString(R.string.reDrawShape));
			drawShapeButton
					.setBackgroundColor(ContextCompat.getColor(
							NearByActivity.this,
							R.color.nearby_button_bg_light));
			routeButton.setTextColor(ContextCompat.getColor(
					NearByActivity.this,
					R.color.text_color_black_white));
			routeButton.setEnabled(true);
			// addMarkersInPolygon clears the map, which also removes the polygon it was given, so
			// the polygon is added again to stay visible.
			googleMap.addPolygon(polygonOptions);
			drawingShape = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Flat approximation of the distance in km, 111 km per degree
	private double getDistance(LatLng from, LatLng to) {
		// Longitude degrees shrink by the cosine of the latitude; for example (0,0) to (0,1) gives
		// 111 × cos 0 = 111 km east and 0 km north, so 111 km.
		double kmPerLngDegree = Math.cos(to.latitude * Math.PI / 180.0) * 111.0;
		double dx = Math.abs(to.longitude - from.longitude) * kmPerLngDegree;
		double dy = Math.abs(to.latitude - from.latitude) * 111.0;
		return Math.sqrt(dx * dx + dy * dy);
	}

	private Drawable getDrawableCompat(int resId) {
		// From Lollipop on, the drawable is resolved with the activity theme; earlier releases go
		// through AppCompatResources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getResources().getDrawable(resId, getTheme());
		}
		return AppCompatResources.getDrawable(this, resId);
	}

	private LatLng screenToLatLng(float x, float y) {
		// Rounds the screen coordinates to whole pixels before the projection converts them to a
		// map coordinate.
		Point point = new Point(Integer.parseInt(String.valueOf(Math.round(x))),
				Integer.parseInt(String.valueOf(Math.round(y))));
		return googleMap.getProjection().fromScreenLocation(point);
	}

	// Formats a duration given in seconds
	private static String formatDuration(int duration) {
		String formattedDurationText;
		// For example 45 gives "45 sec", 125 gives "02 min ", and 3725 seconds, which is 62
		// minutes, gives "01 h 02 min ".
		if (duration < 60) {
			formattedDurationText = duration + " sec";
		} else if (duration / 60 < 60) {
			formattedDurationText = ((duration / 60) < 10 ? "0" : "")
					+ (duration / 60) + " min ";
		} else {
			formattedDurationText = (((duration / 60) / 60) < 10 ? "0" : "")
					+ ((duration / 60) / 60)
					+ " h "
					+ ((((duration / 60) - (((duration / 60) / 60) * 60)) < 10) ? "0"
							: "")
					+ ((duration / 60) - (((duration / 60) / 60) * 60))
					+ " min ";
		}
		return formattedDurationText;
	}

	@Override
	protected void onPause() {
		// Leaving the screen pauses a moving avatar, saving its position and releasing the wake
		// lock; routePlaying stays true so onResume can continue.
		super.onPause();
		if (routeRunning && animating) {
			routePlayButton.setImageResource(R.drawable.ic_routeplay);
			if (routeAnimator != null) {
				routeAnimator.pauseRoute();
			}
		}
	}

	public void resumeRouteAnimation() {
		// Restarts playback only when a route is running and the user had it playing, which is the
		// state onPause leaves behind.
		if (routeRunning && routePlaying) {
			routePlayButton.setImageResource(R.drawable.ic_routepause);
			speedButton.setVisibility(View.VISIBLE);
			if (routeAnimator != null) {
				routeAnimator.startAnimation();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeRouteAnimation();
	}

	/**
	 * Moves the avatar along routePoints: each run computes the position for the elapsed time,
	 * sets the marker there and queues the next frame 16 ms later. At the end of a segment it
	 * moves to the next pair of points, updates nearby place markers, street view and the camera,
	 * and at the last point stops and shows a completion dialog.
	 */
	public class RouteAnimator implements Runnable {

		/**
		 * A linear interpolator returns the time fraction unchanged, so the avatar moves at
		 * constant speed within a step.
		 */
		private final Interpolator interpolator = new LinearInterpolator();
		/**
		 * Index of the route point the current segment starts from.
		 */
		int segmentIndex = 0;

		long segmentStartTime = SystemClock.uptimeMillis();
		LatLng fromPoint = null, toPoint = null;

		/**
		 * Time the current segment had already run when pauseRoute stopped it.
		 */
		private long pausedElapsed;

		private LatLng currentPoint() {
			// Reads routePoints directly, so routePoints must hold the index or an
			// IndexOutOfBoundsException is thrown.
			return routePoints.get(segmentIndex);
		}

		private LatLng nextPoint() {
			return routePoints.get(segmentIndex + 1);
		}

		/**
		 * Checks every route marker against the avatar position; within 30 m the marker turns rose
		 * and, the first time only, the place's dialog opens and playback pauses. Index i
		 * addresses both poiMarkers and selectedPois, which drawSelectedMarkers keeps in the same
		 * order.
		 */
		private void updatePoiHighlights(LatLng nextPointCoord) {
			// Highlight selected POIs near the avatar
			Location avatar = new Location("Avatar"), Pois = new Location(
					"Pois");
			avatar.setLatitude(nextPointCoord.latitude);
			avatar.setLongitude(nextPointCoord.longitude);
			for (int i = 0; i < poiMarkers.size(); i++) {

				Pois.setLatitude(poiMarkers.get(i).getPosition().latitude);
				Pois.setLongitude(poiMarkers.get(i).getPosition().longitude);
				float distanceInMeters = avatar.distanceTo(Pois);
				if (distanceInMeters >= 0 && distanceInMeters < 30) {
					try {
						poiMarkers.get(i).setIcon(
								BitmapDescriptorFactory
										.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
					} catch (Exception e) {
						e.printStackTrace();
					}
					Bundle args = new Bundle();
					// The same description fills both the long and short text of the dialog.
					args.putString("rt_poiName", selectedPois.get(i).getName());
					args.putString("rt_poiLongDesc", selectedPois.get(i).getDescription());
					args.putString("rt_poiShortDesc", selectedPois.get(i).getDescription());
					// The visited flag limits the dialog to one showing per place per run;
					// stopRoute clears it.
					if (!selectedPois.get(i).isVisited()) {
						routeInfoDialog = new RoutePoiInfoDialog();
						routeInfoDialog.setArguments(args);
						try {
							// A finishing activity cannot show the dialog, and showing after state
							// has been saved throws IllegalStateException, which is caught here.
							if (!NearByActivity.this
									.isFinishing())
								routeInfoDialog
										.show(getSupportFragmentManager(),
												"showRoutePoiInfoDialog");
						} catch (IllegalStateException il) {
							il.printStackTrace();
						}

						if (routeRunning && animating) {
							routePlayButton
									.setImageResource(R.drawable.ic_routeplay);
							// Pauses so the user can read the dialog; the play button then shows
							// the play icon.
							routeAnimator.pauseRoute();
						}
						selectedPois.get(i).setVisited(Boolean.TRUE);
					}
				}
			}

		}

		private void startAnimation() {
			// pausedElapsed is the time the segment had run when pauseRoute stopped it, so the
			// avatar goes on from where it stood.
			segmentStartTime = SystemClock.uptimeMillis() - pausedElapsed;
			// Resumes from the segment and time offset that pauseRoute saved.
			segmentIndex = routeSegmentIndex;
			if (avatarPosition == null)
				avatarPosition = avatarMarker.getPosition();
			avatarMarker.setPosition(avatarPosition);
			// Queues the first frame on a new main-thread handler and marks the avatar as moving.
			new Handler().postDelayed(this, 16);
			animating = true;
			if (wakeLock != null)
				wakeLock.acquire();
		}

		private void startAvatarAnimation(LatLng start, LatLng dest,
				MarkerOptions snippet) {
			// Initial camera heading comes from the first two route points.
			float bearing = bearingBetween(start, dest);
			avatarMarker = googleMap.addMarker(snippet
					.icon(BitmapDescriptorFactory.fromAsset(markerFolder
									+ "/selectedMarkerRunning.png")));
			try {
				avatarMarker.setIcon(BitmapDescriptorFactory
						.fromAsset(markerFolder
								+ "/selectedMarkerRunning.png"));
			} catch (Exception e) {
				avatarMarker
						.setIcon(BitmapDescriptorFactory
								.fromAsset(markerFolder
										+ "/selectedMarkerRunning.png"));
			}

			// Camera points along the first step, 20 degrees off, tilted 45 degrees, and zooms to
			// at least 16 while keeping any closer zoom.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(start).bearing(bearing + 20).tilt(45)
					.zoom(googleMap.getCameraPosition().zoom >= 16 ? googleMap
							.getCameraPosition().zoom : 16).build();

			googleMap.animateCamera(
					CameraUpdateFactory.newCameraPosition(cameraPosition), 500,
					new GoogleMap.CancelableCallback() {

						@Override
						public void onFinish() {
							// Frames start only after the 500 ms camera animation finishes; if it
							// is cancelled, playback does not start.
							routeAnimator.resetSegment();
							new Handler().post(routeAnimator);
						}

						@Override
						public void onCancel() {
						}
					});
		}

		public void startRoute(MarkerOptions snippet) {
			// Resets the segment clock and index before adding the avatar at the first route
			// point.
			resetSegment();
			startAvatarAnimation(routePoints.get(0), routePoints.get(1),
					snippet);
		}

		public void pauseRoute() {
			// Saves elapsed time, avatar position and segment index for startAnimation, and
			// releases the wake lock.
			animating = false;
			// Removes the next frame if it was queued through handler.
			handler.removeCallbacks(routeAnimator);
			pausedElapsed = SystemClock.uptimeMillis() - segmentStartTime;
			avatarPosition = avatarMarker.getPosition();
			routeSegmentIndex = segmentIndex;
			if (wakeLock != null)
				wakeLock.release();
		}

		/**
		 * Needs at least two route points, because nextPoint reads index 1. startRouteIfReady
		 * therefore requires two points before starting.
		 */
		public void resetSegment() {
			segmentStartTime = SystemClock.uptimeMillis();
			segmentIndex = 0;
			// fromPoint is the segment end and toPoint its start, because run weights fromPoint by
			// the progress, so progress 0 sits at toPoint.
			fromPoint = nextPoint();
			toPoint = currentPoint();
		}

		public void startRouteIfReady(MarkerOptions snippet) {
			// Fewer than two points would make resetSegment read past the end of routePoints, so
			// nothing starts.
			if (routePoints.size() >= 2) {
				routeAnimator.startRoute(snippet);
			}
		}

		/**
		 * Stops the route playback. Once stopped can not be resumed.
		 */
		public void stopRoute() {
			// Takes the avatar off the map, cancels queued frames, rewinds to the first segment
			// and clears the running flags.
			avatarMarker.remove();
			avatarMarker.setPosition(routePoints.get(0));
			handler.removeCallbacks(routeAnimator);
			resetSegment();
			routeRunning = false;
			animating = false;
			speedButton.setVisibility(View.GONE);
			routePlaying = false;
			routePlayButton.setImageResource(R.drawable.ic_routeplay);
			if (wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
			// Every selected place becomes unvisited again and gets back the plain selected icon,
			// so a replay shows all dialogs again.
			for (int i = 0; i < selectedPois.size(); i++) {
				selectedPois.get(i).setVisited(Boolean.FALSE);
				poiMarkers.get(i).setIcon(
						BitmapDescriptorFactory.fromAsset(markerFolder
								+ "/selectedMarker.png"));
			}
		}

		public void resetRoute() {
			// Used by other methods to stop playback before the map or route is replaced.
			routeAnimator.stopRoute();
		}

		@Override
		public void run() {
			// Progress in the current step: with animationDurationMs at 3000 and 1500 ms elapsed,
			// t is 0.5 and the avatar sits midway between toPoint and fromPoint.
			long elapsed = SystemClock.uptimeMillis() - segmentStartTime;
			float t = elapsed / (float) animationDurationMs;
			double v = interpolator.getInterpolation(t);
			double latitude = fromPoint.latitude * v + (1 - v)
					* toPoint.latitude;

			double longitude = fromPoint.longitude * v + (1 - v)
					* toPoint.longitude;

			LatLng nextPointCoord = new LatLng(latitude, longitude);

			avatarMarker.setPosition(nextPointCoord);

			// Repeat till progress is complete.
			if (v < 1) {
				// Progress under 1 means the step is not yet finished, so the next frame is queued
				// 16 ms later.
				handler.postDelayed(this, 16);
			} else {
				// Next location
				if (segmentIndex < routePoints.size() - 2) {

					// Moves to the next step while one remains: with 5 points, steps 0–1 up to 3–4
					// play, and once the step starting at index 3 ends, the route is over.
					segmentIndex++;
					fromPoint = nextPoint();
					toPoint = currentPoint();
					segmentStartTime = SystemClock.uptimeMillis();
					// Checked at the point just reached; this can show a dialog and pause the
					// route.
					updatePoiHighlights(nextPointCoord);
					// While the street view dialog is ready, its panorama jumps to the new step's
					// start, facing the next point.
					if (streetViewReady) {
						streetViewAllowed = true;
						try {
							streetViewDialog.showAt(routePoints
									.get(segmentIndex), computeBearing(
									routePoints.get(segmentIndex),
									routePoints.get(segmentIndex + 1)), 0,
									streetViewAllowed);
						} catch (IndexOutOfBoundsException oe) {
							oe.printStackTrace();
						}
					}
					// Camera follows the avatar to the end of the new step at the current zoom.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(fromPoint)
							.zoom(googleMap.getCameraPosition().zoom).build();
					googleMap.animateCamera(
							CameraUpdateFactory.newCameraPosition(cameraPosition), 500,
							null);

					// A local copy combining both flags, so a pause triggered by the place check
					// above stops the next step from being queued.
					final boolean routeRunning = NearByActivity.this.routeRunning
							&& animating;
					if (routeRunning) {
						segmentStartTime = SystemClock.uptimeMillis();
						handler.postDelayed(routeAnimator, 16);
					}
				}

				else {
					// End of route
					segmentIndex++;
					// Last step done: resetRoute stops everything and rewinds, then a completion
					// dialog is shown and only the play button stays visible.
					resetRoute();
					AlertDialog.Builder alert = new AlertDialog.Builder(
							NearByActivity.this);
					TextView textView = new TextView(NearByActivity.this);
					textView.setText("Congratulations!");
					textView.setBackgroundColor(Color.BLACK);
					textView.setPadding(10, 10, 10, 10);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(22);
					alert.setCancelable(false)
							.setCustomTitle(textView)
							.setMessage(
									"You have completed an enthralling walk on one of the most-walked routes of the Buildings. But there's a lot more to be explored. So take a deep breathe, have rest for a while, then replay to have another exciting ride!")
							.setCancelable(false)
							.setNegativeButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									}).show();

					streetViewButton.setVisibility(View.GONE);
					speedButton.setVisibility(View.GONE);
					routePlayButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public boolean isPixelDevice() {
		// Returns true when the device model name contains the text checked here; callers then
		// keep the street view button hidden.
		String deviceName = Build.MODEL;
		boolean isPixel = false;
		if (deviceName.contains("Pixel")) {
			System.out.println("Device name : Yes Its a pixel device");
			isPixel = true;
		}
		return isPixel;
	}

	@Override
	public void onBackPressed() {
		// Each back press raises the count that decides when an interstitial is shown.
		backPressCount++;
		// A playing route is paused first and the user is asked to confirm; "Not Now" resumes it.
		if (routeRunning && animating) {
			routePlayButton.setImageResource(R.drawable.ic_routeplay);
			if (routeAnimator != null) {
				routeAnimator.pauseRoute();
			}
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// From the fifth press on, if ads may be shown, an interstitial is
							// tried before leaving; otherwise the count is saved and the screen
							// closes.
							if (backPressCount >= 5 && AppUtils.canShowAds(NearByActivity.this)) {
								System.out.println("SubCat Interstitial : count : if : "
										+ backPressCount + " : show");
								showInterstitialThenFinish();
							} else {
								// Saved so loadInterstitialAd can restore it on the next visit.
								prefsEditor.putInt("nearbyInterstitial",
										backPressCount).apply();

								System.out.println("SubCat Interstitial : count : else : "
										+ backPressCount);
								NearByActivity.this.finish();
							}

						}

					})

					.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							resumeRouteAnimation();
							dialog.dismiss();
						}
					})
					.setMessage(getResources().getString(R.string.routeRunningWhileBackMsg));

			alertbox.show();
		} else if (backPressCount >= 5 && AppUtils.canShowAds(NearByActivity.this)) {
			System.out.println("SubCat Interstitial : count : if : "
					+ backPressCount + " : show");
			showInterstitialThenFinish();
		} else {
			prefsEditor.putInt("nearbyInterstitial",
					backPressCount).apply();
			System.out.println("SubCat Interstitial : count : else : "
					+ backPressCount);
			super.onBackPressed();
		}
	}

	public boolean isLocationEnabled() {
		// Location counts as on when either GPS or network location is enabled.
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Connection callback of locationApiClient; it centres the map when the map exists, location
	 * is on and no centre has been chosen yet.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Before the map is ready, the map-loaded settings check centres it instead.
		if (googleMap != null && isLocationEnabled() && (userLatLng == null)) {
			centerOnUserLocation();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		System.out.println("Connection failed");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		System.out.println("Connection Suspended");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 5 matches the request made in checkLocationPermission.
		if (requestCode == 5) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setupMap();
			} else {
				// user denied
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
					// On Android 10 and later denials are counted in preferences: the first denial
					// shows a message and closes the screen, the second and later ones open the
					// settings dialog.
					int location_permission_deny_count = prefs.getInt("location_permission_deny_count", 0);
					location_permission_deny_count++;
					prefsEditor.putInt("location_permission_deny_count", location_permission_deny_count).apply();
					System.out.println("Contribute update : fragment : place : denied");
					if (location_permission_deny_count >= 2) {
						showPermissionDialog(false);
					} else {
						AppUtils.showToast(NearByActivity.this,
								"Permission Denied, You cannot access location data.",
								Toast.LENGTH_LONG);
						finish();
					}
				} else {
					AppUtils.showToast(NearByActivity.this,
							"Permission Denied, You cannot access location data.",
							Toast.LENGTH_LONG);
					finish();
				}
			}
		}
	}

	public void checkLocationPermission() {

		// Below Android 6 permissions are granted at install, so setupMap runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(NearByActivity.this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					5);
		} else {
			setupMap();
		}
	}

	private void showPermissionDialog(boolean isMedia) {
		// The message is HTML and is rendered with Html.fromHtml; the media variant is not used by
		// this activity.
		String message = "";
		if (isMedia) {
			message = "Please give permission to access media and camera of your device by allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";
		} else {
			message = "Please give permission to access location of your device by allowing <b>Location</b> permission";
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NearByActivity.this);
		TextView textView = new TextView(NearByActivity.this);
		textView.setText("Permission required");
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		alertDialogBuilder
				.setCancelable(false)
				.setCustomTitle(textView)
				.setMessage(Html.fromHtml(message))
				.setPositiveButton(
						"Open Settings",
						(dialog, id) -> {
							openAppSettings(dialog, id);
						})
				.setNegativeButton(
						"Cancel",
						(dialog, id) -> {
							onLocationDenied(dialog, id);
						});

		AlertDialog alertDialog = alertDialogBuilder.show();

		// Clearing the transformation method shows the button text as given instead of in
		// capitals.
		Button positiveButton = (Button) alertDialog.findViewById(android.R.id.button1);
		positiveButton.setTransformationMethod(null);

		Button negativeButton = (Button) alertDialog.findViewById(android.R.id.button2);
		negativeButton.setTransformationMethod(null);

		TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
		alertMessage.setGravity(Gravity.CENTER);

		alertDialog.show();
	}

	private void openAppSettings(DialogInterface dialog, int id) {
		// Opens this app's system settings page; request code 12345 brings control back to
		// onActivityResult, which checks the permission again.
		dialog.dismiss();
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivityForResult(intent, 12345);
	}

	private void onLocationDenied(DialogInterface dialog, int id) {
		// Declining the settings dialog closes the screen, as the map needs location.
		dialog.dismiss();
		AppUtils.showToast(this, "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG);
		finish();
	}

	@Override
	public void onStart() {
		// Connects both location clients; apiClient is built in the map-loaded callback and may
		// still be null here.
		try {
			locationApiClient.connect();
			if (apiClient != null)
				apiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Screen tracking starts each time the activity becomes visible and ends in onStop.
		try {
			AppUtils.getInstance(NearByActivity.this).startTracking(NearByActivity.this);
			AppUtils.getInstance(NearByActivity.this).trackScreenStart("Near by View");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			// Disconnects in the reverse step to onStart; failures are only logged.
			locationApiClient.disconnect();
			if (apiClient != null)
				apiClient.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AppUtils.getInstance(NearByActivity.this).trackScreenEnd("Near by View");
			AppUtils.getInstance(NearByActivity.this).stopTracking(NearByActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private void setupMap() {
		// Enables the buttons and sets map controls, then stops early without location permission,
		// which leaves every listener below unset.
		resetButton.setEnabled(true);
		drawShapeButton.setEnabled(true);
		routeButton.setEnabled(true);

		googleMap.getUiSettings().setMyLocationButtonEnabled(false);// hiding myLocation icon
		googleMap.setBuildingsEnabled(true);
		googleMap.setIndoorEnabled(false);
		googleMap.setTrafficEnabled(false);

		googleMap.getUiSettings().setZoomControlsEnabled(false);// hiding zoom controls
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		googleMap.setMyLocationEnabled(true);

		// Created here, so clearMapState and the listeners can use it only after setupMap has
		// passed the permission check.
		userPlaces = new ArrayList<CategoryItem2>();
		placesClient = Places.createClient(this);
		placeSearchFragment = (AutocompleteSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.search_place_autocomplete);
		// Specify the types of place data to return.
		List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.NAME);
		// Only id, position and name are requested for a picked place.
		placeSearchFragment.setPlaceFields(placeFields);
		placeSearchFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
			@Override
			public void onError(Status status) {
				Log.i(logTag, "An error occurred: " + status);
			}

			@Override
			public void onPlaceSelected(Place place) {
				// A searched place replaces the previous user place: the old marker goes and
				// user-added entries leave nearbyPlaces. Unlike the long-press handler, this does
				// not add the place to nearbyPlaces; refreshNearbyMarkers appends userPlaces on
				// the next rebuild.
				if (userMarker != null)
					userMarker.remove();
				userPlaces.clear();
				if (nearbyPlaces != null)
					for (int i = 0; i < nearbyPlaces.size(); i++) {
						if (nearbyPlaces.get(i).isUserAdded()) {
							nearbyPlaces.remove(i);
						}
					}
				Log.i(logTag, "Place: " + place.getName());
				Log.i(logTag, "Coordinate: " + place.getLatLng());
				CategoryItem2 p = new CategoryItem2();
				// Id 0 marks a user-added place; openPlaceDetail opens the contribution form for
				// it.
				p.setId(0);
				p.setName(place.getName().toString());
				p.setLatitude(String.valueOf(place.getLatLng().latitude));
				p.setLongitude(String.valueOf(place.getLatLng().longitude));
				p.setUserAdded(true);
				userPlaces.add(p);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						place.getLatLng(), 11));
				final MarkerOptions currentPlaceOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromAsset(markerFolder + "/user_position.png"))
						.title(place.getName().toString())
						.position(place.getLatLng());
				userMarker = googleMap.addMarker(currentPlaceOptions);
			}
		});

		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// Long press adds a "Your place" entry to both userPlaces and nearbyPlaces, so
				// tapping its marker can reach the contribution form.
				if (userMarker != null)
					userMarker.remove();
				userPlaces.clear();
				if (nearbyPlaces != null)
					for (int i = 0; i < nearbyPlaces.size(); i++) {
						if (nearbyPlaces.get(i).isUserAdded()) {
							nearbyPlaces.remove(i);
						}
					}
				CategoryItem2 p = new CategoryItem2();
				p.setId(0);
				p.setName("Your place");
				p.setLatitude(String.valueOf(point.latitude));
				p.setLongitude(String.valueOf(point.longitude));
				p.setUserAdded(true);
				userPlaces.add(p);
				if (nearbyPlaces == null) {
					nearbyPlaces = new ArrayList<CategoryItem2>();
				}
				nearbyPlaces.addAll(userPlaces);
				final MarkerOptions currentPlaceOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromAsset(markerFolder + "/user_position.png"))
						.title("Add place").position(point);
				userMarker = googleMap.addMarker(currentPlaceOptions);
			}
		});

		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// When the map tiles have loaded, the progress bar is hidden and the controls
				// enabled.
				progressBar.setVisibility(View.GONE);
				if (getResources().getBoolean(R.bool.show_iternary))
					itineraryButton.setVisibility(View.VISIBLE);
				else
					itineraryButton.setVisibility(View.GONE);
				if (!AppConfig.is_mainCat)
					categoryButton.setVisibility(View.VISIBLE);

				// enabling buttons
				drawShapeButton.setEnabled(true);
				resetButton.setEnabled(true);
				routeButton.setEnabled(true);

				// A second location client, connected at once and also connected and disconnected
				// in onStart and onStop from then on; its callbacks only log.
				apiClient = new GoogleApiClient.Builder(NearByActivity.this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
							@Override
							public void onConnected(Bundle bundle) {
								System.out
										.print("Connected google api client");
							}

							@Override
							public void onConnectionSuspended(int i) {
								System.out
										.print("Connection Suspended google api client");
							}

						})
						.addOnConnectionFailedListener(
								new GoogleApiClient.OnConnectionFailedListener() {
									@Override
									public void onConnectionFailed(
											ConnectionResult result) {
										System.out
												.print("Connection Failed google api client");
									}
								}).build();
				apiClient.connect();
				// Asks the system whether high-accuracy location with 30 s updates, 5 s at the
				// fastest, is possible; setAlwaysShow shows the enable dialog without a "never"
				// choice.
				LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				locationRequest.setInterval(30 * 1000);
				locationRequest.setFastestInterval(5 * 1000);
				LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
						.addLocationRequest(locationRequest);

				builder.setAlwaysShow(true);
				Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(NearByActivity.this)
						.checkLocationSettings(builder.build());
				result.addOnCompleteListener(
						new OnCompleteListener<LocationSettingsResponse>() {
							@Override
							public void onComplete(Task<LocationSettingsResponse> task) {
								try {
									LocationSettingsResponse response =
											task.getResult(ApiException.class);
									// All location settings are satisfied.
									hasLocation = true;
									// Settings are satisfied, so location is marked available and
									// the map is centred if no centre exists yet.
									if (userLatLng == null) {
										centerOnUserLocation();
									}
								} catch (ApiException exception) {
									switch (exception.getStatusCode()) {
										case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
											// Settings can be fixed by showing the user a dialog.
											try {
												// When the user can fix the settings, a system
												// dialog opens; request code 555 brings the answer
												// to onActivityResult. Other failures leave the map
												// uncentred.
												ResolvableApiException resolvable = (ResolvableApiException) exception;
												// The result is checked in onActivityResult().
												resolvable.startResolutionForResult(NearByActivity.this, 555);
											} catch (IntentSender.SendIntentException ignored) {
											} catch (ClassCastException ignored) {
											}
									}

								}
							}
						}
				);
			}
		});

		// In selection mode a tap toggles the place in selectedPois and redraws its marker;
		// otherwise a grouped marker opens a list and a single one its info window. In both cases
		// the route button is then updated from the number of selected places.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				if (selectingMarkers) {

					for (int i = 0; i < nearbyPlaces.size(); i++) {
						MarkerOptions mpmarker = new MarkerOptions();
						// Marker and place are matched by exactly equal coordinates.
						if ((Double.compare(
								clickedMarker.getPosition().latitude,
								nearbyPlaces.get(i).getLatitude()) == 0 && Double
								.compare(clickedMarker.getPosition().longitude,
										nearbyPlaces.get(i).getLongitude()
												.doubleValue()) == 0)) {
							if (selectedPois.size() != 0) {

								boolean pExist = false;
								int itemToRemove = 0;
								for (int p = 0; p < selectedPois.size(); p++) {
									if (Double.compare(
											clickedMarker.getPosition().latitude,
											selectedPois.get(p).getLatitude()) == 0
											&& Double.compare(
													clickedMarker.getPosition().longitude,
													selectedPois.get(p).getLongitude()) == 0) {
										pExist = true;
										itemToRemove = p;
										break;
									}
								}
								if (!pExist) {
									// At most 10 places can be selected; the eleventh tap shows a
									// message and leaves the loop.
									if (selectedPois.size() >= 10) {
										AppUtils.showToast(
												NearByActivity.this,
												getString(R.string.maxPoiAddMsg),
												Toast.LENGTH_SHORT);
										break;
									}
									selectedPois.add(new Poi(nearbyPlaces.get(i).getName(),
											nearbyPlaces.get(i).getDescription(),
											nearbyPlaces.get(i).getLatitude(),
											nearbyPlaces.get(i).getLongitude().doubleValue(),
											true));
									clickedMarker.remove();
									mpmarker.position(nearbyPlaces.get(i).getLatLng())
											.title(nearbyPlaces.get(i)
													.getName())
											.icon(BitmapDescriptorFactory
													.fromAsset(markerFolder
															+ "/selectedMarker.png"));

								} else {
									// Deselecting puts back the place's normal icon: the
									// multiple-place icon for groups or the category icon
									// otherwise.
									selectedPois.remove(itemToRemove);
									clickedMarker.remove();
									mpmarker.position(nearbyPlaces.get(i).getLatLng())
											.title(nearbyPlaces.get(i)
													.getName());
									if (nearbyPlaces.get(i)
											.getPlaceCount() > 1) {
										LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										View view = inflater
												.inflate(R.layout.custom_marker, null);

										TextView txt = (TextView) view
												.findViewById(R.id.markerTxt);
										int places = nearbyPlaces.get(i)
												.getPlaceCount();
										if (places > 99) {
											txt.setText("99+");
											txt.setTextSize(12);
										} else {
											txt.setText(""
													+ nearbyPlaces.get(i)
															.getPlaceCount());
											txt.setTextSize(15);
										}

										try {
											mpmarker.icon(BitmapDescriptorFactory
													.fromAsset(markerFolder
															+ "/currentMultipleMarker1.png"));
										} catch (Exception e) {
											e.printStackTrace();
											mpmarker.icon(BitmapDescriptorFactory
													.fromAsset(markerFolder
															+ "/"
															+ nearbyPlaces
																	.get(i)
																	.getTableName()
															+ "Marker.png"));
										}

									} else
										mpmarker.icon(BitmapDescriptorFactory
												.fromAsset(markerFolder
														+ "/"
														+ nearbyPlaces.get(i)
																.getTableName()
														+ "Marker.png"));
								}

								googleMap.addMarker(mpmarker);

							} else {
								// The first selection needs no duplicate check and simply marks
								// the place as selected.
								contributeNameField.setText("");
								clickedMarker.remove();
								mpmarker.position(nearbyPlaces.get(i).getLatLng())
										.title(nearbyPlaces.get(i).getName())
										.icon(BitmapDescriptorFactory
												.fromAsset(markerFolder
														+ "/selectedMarker.png"));
								googleMap.addMarker(mpmarker);
								selectedPois.add(new Poi(nearbyPlaces
										.get(i).getName(), nearbyPlaces
										.get(i).getDescription(), nearbyPlaces
										.get(i).getLatitude(), nearbyPlaces
										.get(i).getLongitude().doubleValue(), true));
							}
							break;
						}
					}
					// Any selection change means no finished route is on the map.
					circleDrawn = false;
				} else {
					for (int i = 0; i < nearbyPlaces.size(); i++) {

						if (clickedMarker.getPosition().latitude == nearbyPlaces
								.get(i).getLatitude()
								&& clickedMarker.getPosition().longitude == nearbyPlaces
										.get(i).getLongitude().doubleValue()) {
							// A grouped marker opens a list of places near it from the database;
							// with no category selected the query uses the table of the first
							// nearby place.
							if (nearbyPlaces.get(i).getPlaceCount() > 1) {
								placeClickListener = new PlaceAdapter.ItemClickListener() {

									@Override
									public void onItemClick(View view, int position) {
										openPlaceDetail(dialogPlaces.get(position).getId(), dialogPlaces.get(position).getTableName(), dialogPlaces.get(position).getName(), dialogPlaces.get(position).getLatLng());

									}
								};
								ArrayList<CategoryItem> dialogSelectedCategories = new ArrayList<CategoryItem>();
								if (selectedCategories.size() == 0) {
									dialogSelectedCategories.add(new CategoryItem(
											"", nearbyPlaces.get(0).getTableName()));
									dialogPlaces = DatabaseHelper
											.getInstance()
											.getPlacesNear(nearbyPlaces.get(i),
													dialogSelectedCategories);

								} else {
									dialogPlaces = DatabaseHelper
											.getInstance()
											.getPlacesNear(nearbyPlaces.get(i),
													selectedCategories);
								}

								AlertDialog.Builder builder = new AlertDialog.Builder(
										NearByActivity.this);
								TextView textView = new TextView(NearByActivity.this);
								textView.setText("Select Location");
								textView.setTextColor(getApplicationContext()
										.getResources().getColor(R.color.white));
								textView.setPadding(10, 10, 10, 10);
								textView.setGravity(Gravity.CENTER);
								textView.setBackgroundColor(ContextCompat.getColor(
										NearByActivity.this, R.color.title_bg));
								textView.setTextSize(20);
								PlaceListAdapter adapter = new PlaceListAdapter(
										NearByActivity.this, dialogPlaces, extras != null ? extras.getString("term_name") : null,
										markerFolder);
								builder.setCancelable(true)
										.setCustomTitle(textView)
										.setAdapter(
												adapter,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int item) {
														openPlaceDetail(dialogPlaces.get(item).getId(), dialogPlaces.get(item).getTableName(), dialogPlaces.get(item).getName(), dialogPlaces.get(item).getLatLng());
													}
												});
								AlertDialog alert = builder.show();
								alert.show();
							} else {

								// A single place shows its info window, whose click opens the
								// place's details.
								infoWindowAdapter = new PoiInfoWindowAdapter(NearByActivity.this);
								googleMap.setInfoWindowAdapter(infoWindowAdapter);
								clickedMarker.showInfoWindow();
							}
						}
					}
				}
				// Two or more selected places make the route drawable; the "Draw Route" label
				// appears only before the first route download of this selection.
				if (selectedPois.size() >= 2) {
					if (showDrawRouteLabel) {
						routeButton.setText("Draw Route");
						routeButton.setTextColor(Color.BLUE);
					}
					routeReady = true;
				} else {
					routeButton.setText(getString(R.string.nearbySelectMarker));
					routeButton.setTextColor(ContextCompat.getColor(NearByActivity.this,
							R.color.text_color_black_white));
					routeReady = false;
				}
				// Returning true consumes the tap, so the map does not add its own info window or
				// camera move.
				return true;
			}


		});

		cameraMoved = false;
		// Camera movement sets a flag that the idle listener consumes, so markers are rebuilt once
		// per movement.
		googleMap
				.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

					@Override
					public void onCameraMoveStarted(int reason) {
						cameraMoved = true;
					}
				});
		googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

			@Override
			public void onCameraIdle() {
				if (googleMap != null && cameraMoved) {
					cameraMoved = false;
					// Markers reload only in plain browsing, so a selection, shape or route is not
					// wiped by panning; zoom below 10 is raised back to 10.
					if (!(routeReady || selectingMarkers || circleDrawn || drawingShape)) {
						float zoom = googleMap.getCameraPosition().zoom;
						if (zoom < 10)
							googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
						googleMap.clear();
						if (hasLocation) {
							refreshNearbyMarkers();
						}
					}
				}
			}
		});

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// The tapped info window is matched to a place within 1 m of its marker.
				for (int i = 0; i < nearbyPlaces.size(); i++) {
					if (SphericalUtil.computeDistanceBetween(marker.getPosition(), nearbyPlaces.get(i).getLatLng()) < 1) {
						openPlaceDetail(nearbyPlaces.get(i).getId(), nearbyPlaces.get(i).getTableName(), nearbyPlaces.get(i).getName(), nearbyPlaces.get(i).getLatLng());
						break;
					}
				}
			}
		});

	}

	private void centerOnUserLocation() {
		// Needs fine or coarse location permission; without either it does nothing.
		if ((ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat
				.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		// A place passed in the extras is used as the centre without asking for the device
		// location.
		if (termLatLng != null) {
			userLatLng = termLatLng;
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng,
					11));
			hasLocation = true;

			if (userLatLng != null)
				refreshNearbyMarkers();
		} else {
			FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
			// Last known location from the fused location client; it can be null if no fix is
			// cached.
			Task<Location> task = client.getLastLocation();
			task.addOnSuccessListener(
					NearByActivity.this,
					new OnSuccessListener<Location>() {
						@Override
						public void onSuccess(Location location) {
							if (location != null) {
								userLatLng = new LatLng(location.getLatitude(),
										location.getLongitude());
								googleMap
										.moveCamera(CameraUpdateFactory
												.newLatLngZoom(userLatLng, 11));
								hasLocation = true;

								if (userLatLng != null)
									refreshNearbyMarkers();
							} else {
								// Without a known location the screen closes.
								finish();
							}
						}
					});
		}
	}

	/**
	 * Places listed in the grouped-marker dialog; its click handlers index into this list.
	 */
	private ArrayList<CategoryItem2> dialogPlaces;

	private void searchNearbyPlaces(double radiusMeters, final int maxPoiLimit, final float zoom, boolean queryAll) {
		// Builds an itinerary from the map centre: clears prior selections, selects up to
		// maxPoiLimit places within radiusMeters, and with at least two requests a route and draws
		// the search circle.
		selectedPois = new ArrayList<Poi>();
		selectedPois.clear();
		drawnShapePoints = new ArrayList<LatLng>();
		drawnShapePoints.clear();
		circleDrawn = false;
		refreshingRoute = true;
		itineraryButton.setVisibility(View.GONE);
		LatLng centerOfCircle = googleMap.getCameraPosition().target;
		if (hasLocation) {
			// With a location the map is cleared and the camera re-centred at the new zoom, nudged
			// by 0.000001 degrees.
			googleMap.clear();
			// shift slightly so the center does not coincide with the user marker
			double latShift = centerOfCircle.latitude + 0.000001;
			double longShift = centerOfCircle.longitude + 0.000001;
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(latShift, longShift),
					zoom));
		}

		circleDrawn = true;
		// getDistance returns km, so it is multiplied by 1000 before comparison with
		// radiusMeters. The same value is later used as the circle radius.
		if (termLatLng != null
				&& getDistance(termLatLng, centerOfCircle) * 1000 <= radiusMeters) {
			// The place from the extras, if it lies inside the radius, is selected first.
			drawnShapePoints.add(termLatLng);
			selectedPois.add(new Poi(extras.getString("term_name"), "",
					termLatLng.latitude, termLatLng.longitude, true));
		}
		for (int i = 0; nearbyPlaces != null && i < nearbyPlaces.size(); i++) {
			if (getDistance(nearbyPlaces.get(i).getLatLng(), centerOfCircle) * 1000 <= radiusMeters) {
				// A place already selected with exactly the same coordinates is skipped.
				if (selectedPois != null && selectedPois.size() > 0) {
					boolean addPlace = true;
					for (int c = 0; c < selectedPois.size(); c++) {
						if (Double.compare(selectedPois.get(c).getLatitude(),
								nearbyPlaces.get(i).getLatitude()) == 0
								&& Double.compare(selectedPois.get(c).getLongitude(),
										nearbyPlaces.get(i).getLongitude().doubleValue()) == 0)
							addPlace = false;
					}
					if (addPlace) {
						drawnShapePoints.add(nearbyPlaces.get(i).getLatLng());
						selectedPois.add(new Poi(nearbyPlaces.get(i).getName(),
								nearbyPlaces.get(i).getDescription(), nearbyPlaces.get(i).getLatitude(),
								nearbyPlaces.get(i).getLongitude().doubleValue(), true));
					}
				} else {
					drawnShapePoints.add(nearbyPlaces.get(i).getLatLng());
					selectedPois.add(new Poi(nearbyPlaces.get(i).getName(),
							nearbyPlaces.get(i).getDescription(), nearbyPlaces.get(i).getLatitude(),
							nearbyPlaces.get(i).getLongitude().doubleValue(), true));

				}
				// Stops at the limit; with a limit of 6 and a place from the extras selected, the
				// first 5 nearby places within the radius follow it.
				if (selectedPois.size() >= maxPoiLimit) {
					break;
				}
			}
		}
		if (selectedPois.size() >= 2) {
			// Orders places by the text of their coordinates before the route is built, so this
			// order sets origin, waypoints and destination.
			Collections.sort(selectedPois, new PoiNameComparator(queryAll));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom),
					300, null);
			drawSelectedMarkers();
			int storedPlanCount = 0;
			selectingMarkers = false;
			drawShapeButton.setEnabled(false);
			drawShapeButton.setTextColor(Color.LTGRAY);
			routeButton.setEnabled(false);
			routeButton.setTextColor(Color.LTGRAY);
			// Counts itineraries in preferences; at the fifth one the rate dialog is shown and 0
			// is stored, so the dialog comes on every fifth itinerary.
			int planCount = prefs6.getInt("appirater_plan_iternary_count", 0) + 1;
			System.out.println("contribute count : " + planCount);
			if (planCount == 5)
				AppUtils.showRateDialog(NearByActivity.this);
			else
				storedPlanCount = planCount;
			prefsEditor.putInt("appirater_plan_iternary_count", storedPlanCount).apply();
		} else {
			// Fewer than two places cannot form a route, so the map is reset and a message shown.
			resetMapState();
			AppUtils.showToast(NearByActivity.this, getResources()
					.getString(R.string.routePathNeedTwoPointMgs),
					Toast.LENGTH_LONG);
		}
		// The search circle is drawn in both cases, after any reset.
		CircleOptions circleOptions = new CircleOptions().center(centerOfCircle)
				.radius(radiusMeters)
				.strokeColor(ContextCompat.getColor(NearByActivity.this, R.color.shape_lineColor)).strokeWidth(3);

		googleMap.addCircle(circleOptions);
	}

	/**
	 * Orders places by the text form of their coordinates, comparing characters, so "lat/lng:
	 * (10.5" comes before "lat/lng: (9.5"; passing true reverses the order.
	 */
	class PoiNameComparator implements Comparator<Poi> {
		boolean ascending = false;

		public PoiNameComparator(boolean ascending) {
			this.ascending = ascending;
		}

		@Override
		public int compare(Poi lhs, Poi rhs) {
			if (ascending)
				return String.valueOf(rhs.getLatLng()).compareTo(String.valueOf(lhs.getLatLng()));
			else
				return String.valueOf(lhs.getLatLng()).compareTo(String.valueOf(rhs.getLatLng()));

		}
	}

	private void openPlaceDetail(int termId, String tableName, String placeName, LatLng coordinate) {

		// Id 0 marks a place the user added, which opens the contribution form instead of the
		// detail page.
		if (termId == 0) {
			showContributeForm(placeName, coordinate);
		} else {
			// A locked place opens the premium dialog unless either premium preference is set.
			boolean needPayment = !DatabaseHelper.getInstance().isTermUnlocked(
					termId, tableName)
					&& !prefs6.getBoolean("is_premium_all", false)
					&& !prefs6.getBoolean("is_premium_place", false);
			if (needPayment) {
				showPremiumLockedDialog();
			} else {
				Intent intent = new Intent(NearByActivity.this, MapViewDetailActivityNew.class);
				intent.putExtra("term_id", termId);
				intent.putExtra("table_name", tableName);
				intent.putExtra("intentFromNearby", true);
				startActivity(intent);
			}
		}

	}

	private void toggleRoutePlayback() {
		// Three states: not running starts the route from the first point, running and moving
		// pauses it, and running but paused resumes it.
		if (routePoints != null && routePoints.size() >= 2) {
			if (!routeRunning) {
				routePlaying = true;
				routeAnimator.startRouteIfReady(routeStartOptions);
				routeRunning = true;
				animating = true;
				speedButton.setVisibility(View.VISIBLE);
				routePlayButton.setImageResource(R.drawable.ic_routepause);
				if (!isPixelDevice())
					streetViewButton.setVisibility(View.VISIBLE);
				if (wakeLock != null)
					wakeLock.acquire();
			} else {
				if (animating) {
					routePlaying = false;
					routePlayButton.setImageResource(R.drawable.ic_routeplay);
					speedButton.setVisibility(View.GONE);
					streetViewButton.setVisibility(View.GONE);
					routeAnimator.pauseRoute();
				} else {
					routePlaying = true;
					routePlayButton.setImageResource(R.drawable.ic_routepause);
					speedButton.setVisibility(View.VISIBLE);
					if (!isPixelDevice())
						streetViewButton.setVisibility(View.VISIBLE);
					routeAnimator.startAnimation();
				}
			}
		}
	}

	private void reloadNearbyData() {
		// Hands both flags as true to the base class's account sync.
		linkAndSyncAccount(true, true);
	}

	private void initContributionForm() {
		// Starts a fresh form with the same fixed fields as onCreate and a new timestamp,
		// discarding the last contribution's text.
		contributionForm = new ContributionForm();
		contributionForm.setAppName("Buildings");
		contributionForm.setAppId("487");
		String TimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		contributionForm.setTimestamp(TimeStamp);
		if (!AppConfig.is_mainCat)
			if (AppConfig.is_primarycat)
				contributionForm
						.setPrimarySource("Buildings");
			else
				contributionForm
						.setSecondarySource("Buildings");
	}

	private void showContributionSubmitted() {
		// Called after success, failure and errors alike, so the form is reset each time.
		initContributionForm();
		AppUtils.showToast(this, getResources().getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
	}

	private void showContributeForm(String placeName, final LatLng coord) {
		// Clears both fields and records the coordinate, then binds the submit and cancel buttons
		// again for this place.
		contributeLayout.setVisibility(View.VISIBLE);
		contributeNameField.setText("");
		contributeLatLng = coord;
		contributeDetailField.setText("");
		System.out.println("contri check : " + contributeDetailField.getText().toString());
		DatabaseHelper.getInstance().logEvent("map_view");

		contributeNowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String placeNameData = contributeNameField.getText().toString()
						.trim();
				// An empty name keeps the form open and focuses the name field.
				if (placeNameData == null
						|| placeNameData.equalsIgnoreCase("")) {
					AppUtils.showErrorAndFocus(NearByActivity.this,
							"Enter place name first!", Toast.LENGTH_LONG,
							contributeNameField);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Signed-in users submit at once; others see the login dialog, when a
					// connection exists.
					if (firebaseAuth.getCurrentUser() != null)
						submitContribution();
					else {
						if (AppUtils.checkConnection(NearByActivity.this, Boolean.TRUE, null)) {
							showLoginDialog();
						}
					}
				}

			}
		});
		contributeCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contributeLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	private void showLoginDialog() {
		String message = getResources()
				.getString(R.string.contribute_recipe_login_dialog_message);
		// Shown only when no Firebase user is signed in; all three buttons dismiss it.
		if (FirebaseAuth.getInstance().getCurrentUser() == null) {
			final Dialog dialog = new Dialog(new ContextThemeWrapper(this,
					R.style.MyCustomDialogThemeWithParentWidth));
			dialog.setContentView(R.layout.dialog_firebase_login);
			((TextView) dialog.findViewById(R.id.login_title))
					.setText(R.string.user_login_text);
			((TextView) dialog.findViewById(R.id.login_msg))
					.setText(message == null
							? getString(R.string.edubank_login_advantage_alert) : message);
			LinearLayout emailLoginLayout = (LinearLayout) dialog.findViewById(R.id.ll_login_email);
			((TextView) dialog.findViewById(R.id.login_email))
					.setText(R.string.sign_in);
			LinearLayout guestLoginLayout = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
			((TextView) dialog.findViewById(R.id.login_guest))
					.setText(R.string.sign_in_guest_login_text);
			LinearLayout laterLayout = (LinearLayout) dialog.findViewById(R.id.ll_later);
			((TextView) dialog.findViewById(R.id.login_later))
					.setText(getString(R.string.later));
			emailLoginLayout.setOnClickListener(view -> onEmailLoginClick(dialog, view));
			guestLoginLayout.setOnClickListener(view -> onGuestLoginClick(dialog, view));
			laterLayout.setOnClickListener(view -> dialog.dismiss());
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void onEmailLoginClick(Dialog dialog, View view) {
		startFirebaseUiLogin();
		dialog.dismiss();
	}

	private void onGuestLoginClick(Dialog dialog, View view) {
		signInAsGuest();
		dialog.dismiss();
	}

	private void signInAsGuest() {
		// Anonymous sign-in; on success the pending contribution is sent and the account data
		// synced.
		if (AppUtils.checkConnection(this, Boolean.TRUE, null)) {
			FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
				@Override
				public void onComplete(Task<AuthResult> task) {
					if (task.isSuccessful()) {
						submitContribution();
						reloadNearbyData();
					}
				}
			});
		}
	}

	private void showInterstitialThenFinish() {
		// The interstitial is shown only when ads are allowed, the user is not premium and there
		// have been at least five back presses; its close listener then finishes the screen.
		// Without a loaded ad, or when the rule fails, the normal back action runs.
		if (AppUtils.canShowAds(NearByActivity.this) && !premiumAd
				&& backPressCount >= 5
				&& !prefs6.getBoolean("is_premium_ad", false)) {
			try {
				if (interstitialAd != null && interstitialAd.isLoaded())
					interstitialAd.show();
				else
					super.onBackPressed();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}

	private void loadCategoryDialog() {
		// Adds one grid item per category whose marker icon loads from assets; a failing icon
		// skips the category in both the grid and categoryListForDialog, so positions stay
		// aligned.
		categoryDialog = new CategoryGridAdapter(NearByActivity.this, 1);

		for (int i = 0; i < allCategories.size(); i++) {
			try {
				InputStream markerStream = getAssets().open(
						"markers/" + allCategories.get(i).getTableName() + "Marker.png");
				Drawable d = Drawable.createFromStream(markerStream, null);
				markerStream.close();
				categoryDialog.addItem(new MenuItem2(1, allCategories.get(i)
						.getName(), d));
				categoryListForDialog.add(allCategories.get(i));

				// Names are compared without case to decide whether the new item shows a tick.
				boolean categorySelected = false;
				for (int j = 0; j < selectedCategories.size(); j++) {
					if (allCategories
							.get(i)
							.getName()
							.equalsIgnoreCase(
									selectedCategories.get(j).getName()))
						categorySelected = true;
				}
				if (categorySelected) {
					ImageView chk = (ImageView) categoryDialog.getView(categoryListForDialog.size() - 1)
							.findViewById(R.id.chk_icon);
					chk.setImageResource(R.drawable.selected_tick);
				} else {
					ImageView chk = (ImageView) categoryDialog.getView(categoryListForDialog.size() - 1)
							.findViewById(R.id.chk_icon);
					chk.setImageResource(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		categoryDialog.setOnItemClickListener(new CategoryGridAdapter.ListItemClickListener() {

			@Override
			public void onItemClick(final CategoryGridAdapter adapter,
					int position, int row) {

				// A tap toggles the category in selectedCategories by table name and updates its
				// tick, then clears the map and selected places and reloads markers for the new
				// set.
				adapter.setSelectedPosition(position);
				boolean gotcategory = false;
				CategoryItem searchCategory = categoryListForDialog
						.get(position);
				if (selectedCategories.size() > 0) {
					for (int j = 0; j < selectedCategories.size(); j++) {
						if (selectedCategories.get(j).getTableName()
								.equalsIgnoreCase(searchCategory.getTableName())) {
							gotcategory = true;
							selectedCategories.remove(j);
							ImageView chk = (ImageView) adapter
									.getView(position).findViewById(
											R.id.chk_icon);
							chk.setImageResource(0);
						}
					}
					if (!gotcategory) {
						selectedCategories.add(categoryListForDialog
								.get(position));
						ImageView chk = (ImageView) adapter.getView(position)
								.findViewById(R.id.chk_icon);
						chk.setImageResource(R.drawable.selected_tick);
					}
				} else {
					selectedCategories.add(categoryListForDialog.get(position));
					ImageView chk = (ImageView) adapter.getView(position)
							.findViewById(R.id.chk_icon);
					chk.setImageResource(R.drawable.selected_tick);
				}

				googleMap.clear();
				selectedPois.clear();
				if (hasLocation && userLatLng != null)
					refreshNearbyMarkers();

			}
		}, false);

	}

	private float computeBearing(LatLng start, LatLng end) {
		// Bearing in degrees from the coordinate differences per quadrant: (0,0) to (1,1) gives
		// atan(1) = 45, and (1,0) to (0,1) gives 90 − 45 + 90 = 135.
		double latDiff = Math.abs(start.latitude - end.latitude);
		double longDiff = Math.abs(start.longitude - end.longitude);
		if (start.latitude < end.latitude
				&& start.longitude < end.longitude) {
			return (float) Math.toDegrees(Math.atan(longDiff / latDiff));
		} else if (start.latitude >= end.latitude
				&& start.longitude < end.longitude) {
			return (float) ((90 - Math.toDegrees(Math.atan(longDiff
					/ latDiff))) + 90);
		} else if (start.latitude >= end.latitude
				&& start.longitude >= end.longitude) {
			return (float) (Math.toDegrees(Math.atan(longDiff / latDiff)) + 180);
		} else if (start.latitude < end.latitude
				&& start.longitude >= end.longitude) {
			return (float) ((90 - Math.toDegrees(Math.atan(longDiff
					/ latDiff))) + 270);
		}
		return -1;
	}

	// Fetches data from the given url
	private String downloadText(String strUrl) throws IOException {
		// Reads the whole response body into one string, lines joined without separators; errors
		// are logged and an empty string returned. The connection is wrapped for performance
		// monitoring.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iStream != null)
				iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	private String buildDirectionsUrl(List<Poi> points) {
		// Origin of route
		LatLng origin = selectedPois.get(0).getLatLng();

		// Destination of route
		LatLng dest = selectedPois.get(selectedPois.size() - 1).getLatLng();

		// The URL asks for JSON from the base address in resources with the origin, destination
		// and waypoints joined by "|".
		String sensor = "sensor=false&";
		String parameters = "origin=" + origin.latitude + ","
				+ origin.longitude;
		parameters += "&destination=" + dest.latitude + "," + dest.longitude;

		// Waypoints, at most ten
		String waypoints = "";
		// Waypoints are the points between origin and destination, at most 10: with 3 selected
		// places only the middle one becomes a waypoint.
		for (int i = 1; i < points.size(); i++) {
			if (i == points.size() - 1 || i > 10)
				break; // last point is destination

			LatLng temp_point = new LatLng(points.get(i).getLatitude(), points.get(i)
					.getLongitude());
			if (i == 1)
				waypoints = "waypoints=";
			waypoints += temp_point.latitude + "," + temp_point.longitude + "|";
		}

		parameters += "&" + sensor + waypoints;

		// Key read from the "app_server_key" preference.
		String key = "&key=" + prefs6.getString("app_server_key", "");

		// Output format
		String output = "json";

		String url = getString(R.string.directions_base_url) + output
				+ "?" + parameters + key;

		return url;
	}

	private void drawSelectedMarkers() {
		// With two or more places, redraws the map with one marker per selected place, the one
		// from the extras using the current-location icon, and downloads the route if online. The
		// order of poiMarkers matches selectedPois.
		if (selectedPois.size() >= 2) {
			pathDistanceView.setVisibility(View.GONE);
			poiMarkers = new ArrayList<Marker>();
			googleMap.clear();
			for (int i = 0; i < selectedPois.size(); i++) {
				MarkerOptions poiMarkerOptions = new MarkerOptions();
				if (termLatLng != null
						&& Double.compare(termLatLng.latitude,
								selectedPois.get(i).getLatitude()) == 0
						&& Double.compare(termLatLng.longitude,
								selectedPois.get(i).getLongitude()) == 0)
					poiMarkerOptions
							.position(selectedPois.get(i).getLatLng())
							.title(selectedPois.get(i).getName())
							.icon(BitmapDescriptorFactory
									.fromAsset(markerFolder
											+ "/currentMarker.png"));
				else
					poiMarkerOptions
							.position(selectedPois.get(i).getLatLng())
							.title(selectedPois.get(i).getName())
							.icon(BitmapDescriptorFactory
									.fromAsset(markerFolder
											+ "/selectedMarker.png"));
				poiMarkers.add(googleMap.addMarker(poiMarkerOptions));
			}

			// Route from origin to destination through the selected markers
			String url = null;
			try {
				url = buildDirectionsUrl(selectedPois);
				DirectionsFetchTask downloadTask = new DirectionsFetchTask();
				if (AppUtils.checkConnection(NearByActivity.this, Boolean.TRUE,
						null))
					downloadTask.execute(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Taps keep toggling selections after the request, and routeReady is cleared until two
			// places are selected again.
			selectingMarkers = true;
			routeReady = false;
		}
	}

	public void refreshNearbyMarkers() {
		// These four probes are the midpoints of the screen edges, not corners:
		// the top and bottom midpoints give latitudes, while the right and left midpoints
		// give longitudes. This holds only while the map is unrotated and untilted.
		LatLng topEdgeMid = screenToLatLng(mapWidthPx / 2, 0);
		LatLng bottomEdgeMid = screenToLatLng(mapWidthPx / 2, mapHeightPx);
		LatLng rightEdgeMid = screenToLatLng(mapWidthPx, mapHeightPx / 2);
		LatLng leftEdgeMid = screenToLatLng(0, mapHeightPx / 2);

		// With no category selected, the only place is the user's own location; otherwise the
		// database returns places of the selected categories inside the visible edges.
		if (selectedCategories.size() == 0 || selectedCategories == null) {
			nearbyPlaces = new ArrayList<CategoryItem2>();
			CategoryItem2 userItem = new CategoryItem2(0, "Your Location", 0,
					Double.toString(userLatLng.latitude),
					Double.toString(userLatLng.longitude), "", "", 0, 0);
			nearbyPlaces.add(userItem);
		} else if (selectedCategories != null && selectedCategories.size() > 0)
			nearbyPlaces = DatabaseHelper.getInstance().getPlacesInBounds(selectedCategories,
					(float) topEdgeMid.latitude,
					(float) bottomEdgeMid.latitude,
					(float) rightEdgeMid.longitude,
					(float) leftEdgeMid.longitude);
		// The user-added place is appended so it gets a marker too.
		if (userPlaces != null && userPlaces.size() > 0)
			nearbyPlaces.addAll(userPlaces);
		// Markers are added for the first 200 places only.
		for (int i = 0; i < nearbyPlaces.size() && i < 200; i++) {
			MarkerOptions mapMarkers = new MarkerOptions();
			mapMarkers.position(new LatLng(nearbyPlaces.get(i).getLatitude(), nearbyPlaces
					.get(i).getLongitude()));
			if (nearbyPlaces.get(i).isUserAdded()) {// user added
				if (nearbyPlaces.get(i).getPlaceCount() > 1) {
					int places = nearbyPlaces.get(i).getPlaceCount();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.custom_marker_current, null);
					TextView txt = (TextView) view
							.findViewById(R.id.markerTxt);

					if (places > 99)
						txt.setText("99+");
					else
						txt.setText("" + nearbyPlaces.get(i).getPlaceCount());
					txt.setTextSize(15);
				} else {
					mapMarkers.icon(BitmapDescriptorFactory
							.fromAsset(markerFolder + "/user_position.png"));
					mapMarkers.title(nearbyPlaces.get(i).getName());
				}
			} else {
				// A place at exactly the user's coordinates gets the current-location icon; other
				// places get their category icon or the multiple-place icon.
				if (Double.compare(userLatLng.latitude,
						nearbyPlaces.get(i).getLatitude()) == 0
						&& Double.compare(userLatLng.longitude,
								nearbyPlaces.get(i).getLongitude().doubleValue()) == 0) {
					if (nearbyPlaces.get(i).getPlaceCount() > 1) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(
								R.layout.custom_marker_current, null);

						TextView txt = (TextView) view
								.findViewById(R.id.markerTxt);
						int places = nearbyPlaces.get(i).getPlaceCount();
						if (places > 99) {
							txt.setText("99+");
							txt.setTextSize(12);
						} else {
							txt.setText("" + nearbyPlaces.get(i).getPlaceCount());
							txt.setTextSize(15);
						}

						try {
							mapMarkers
									.icon(BitmapDescriptorFactory
											.fromAsset(markerFolder
													+ "/currentMultipleMarker1.png"));
						} catch (Exception e) {
							e.printStackTrace();
							mapMarkers.icon(BitmapDescriptorFactory
									.fromAsset(markerFolder
											+ "/currentMultipleMarker.png"));
						}
					} else {
						mapMarkers.icon(BitmapDescriptorFactory
								.fromAsset(markerFolder + "/currentMarker.png"));
						mapMarkers.title(nearbyPlaces.get(i).getName());
					}
				} else {
					if (nearbyPlaces.get(i).getPlaceCount() > 1) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(
								R.layout.custom_marker, null);

						TextView txt = (TextView) view
								.findViewById(R.id.markerTxt);
						int places = nearbyPlaces.get(i).getPlaceCount();
						if (places > 99) {
							txt.setText("99+");
							txt.setTextSize(12);
						} else {
							txt.setText("" + nearbyPlaces.get(i).getPlaceCount());
							txt.setTextSize(15);
						}

						try {
							mapMarkers
									.icon(BitmapDescriptorFactory
											.fromAsset(markerFolder
													+ "/currentMultipleMarker1.png"));
						} catch (Exception e) {
							e.printStackTrace();
							mapMarkers
									.icon(BitmapDescriptorFactory
											.fromAsset(markerFolder
													+ "/Marker.png"));
						}
					} else {
						mapMarkers
								.icon(BitmapDescriptorFactory
										.fromAsset(markerFolder
												+ "/"
												+ nearbyPlaces.get(i).getTableName()
												+ "Marker.png"));
						mapMarkers.title(nearbyPlaces.get(i).getName());
					}
				}
			}

			googleMap.addMarker(mapMarkers);

		}
	}

	/**
	 * Route duration in seconds and distance in metres as text, set by DirectionsTask and read by
	 * updateDistanceLabel.
	 */
	private String routeDuration = null, routeDistance = null;
	private boolean distanceInKm = true;
	/**
	 * Failed route downloads in a row; DirectionsTask allows three retries.
	 */
	private int routeRetryCount = 0;

	public void startFirebaseUiLogin() {
		// Email sign-in through FirebaseUI; request code 990 sends the result to onActivityResult.
		List<AuthUI.IdpConfig> providers = new ArrayList<>();
		providers.add(
				new AuthUI.IdpConfig.EmailBuilder().build());
		try {
			startActivityForResult(
					AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php").setLogo(R.drawable.logo).setTheme(R.style.AppTheme)
							.build(),
					990);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 555 is the location-settings dialog: if location is now on, the map is centred when
		// needed; if not, the screen closes.
		if (requestCode == 555) {
			if (isLocationEnabled()) {
				if (userLatLng == null)
					centerOnUserLocation();
				return;
			}
		} else {
			if (requestCode == 990) {
				if (resultCode == Activity.RESULT_OK) {
					// The response is read, but its error is not used.
					IdpResponse response = IdpResponse.fromResultIntent(data);
					if (response != null) {
						response.getError();
					}
					if (firebaseAuth != null) {
						if (currentUser == null)
							currentUser = firebaseAuth.getCurrentUser();
						if (currentUser != null) {
							// After login a progress dialog is shown, the email and id are saved,
							// and one batch writes the app record and the login profile under the
							// user's document.
							progressDialog = new ProgressDialog(NearByActivity.this);
							progressDialog.setMessage(getResources().getString(
									R.string.processing_data));
							progressDialog.setCancelable(false);
							progressDialog.show();
							prefsEditor.putString("userEmailId", currentUser.getEmail());
							prefsEditor.apply();
							prefsEditor.putString("firebase_user_id", currentUser.getUid()).apply();
							ContributionRecord record = new ContributionRecord(
									"80", "Buildings", "com.seltavik.ed.historic.building", null);
							FirebaseFirestore firestore = FirebaseFirestore.getInstance();
							WriteBatch batch = firestore.batch();
							Map<String, Object> contributionRecord = record.toMap();
							batch.set(firestore.collection(userCollection)
									.document(currentUser.getUid()).collection("app_collection")
									.document("487"), contributionRecord);
							UserProfile userProfile = new UserProfile(currentUser
									.getUid(), currentUser.getDisplayName(), currentUser
									.getEmail(), String.valueOf(currentUser.getPhotoUrl()));
							Map<String, Object> profileMap = userProfile
									.toMap();
							batch.set(firestore.collection(userCollection)
									.document(currentUser.getUid()).collection("profile")
									.document("login_info"), profileMap);

							try {
								batch.commit()
										.addOnCompleteListener(
												NearByActivity.this,
												new OnCompleteListener<Void>() {
													@Override
													public void onComplete(
															Task<Void> task) {
														// The preference records whether the batch write
														// succeeded.
														if (task.isSuccessful()) {
															prefsEditor
																	.putBoolean(
																			"is_firebase_login",
																			true).apply();
														} else {
															prefsEditor
																	.putBoolean(
																			"is_firebase_login",
																			false).apply();
														}
													}
												});

							} catch (Exception e) {
								e.printStackTrace();
							}
							// The contribution is sent without waiting for the batch.
							submitContribution();
							reloadNearbyData();
						}
					}
				}
				return;
			}
			// Any other code is ignored; 12345 comes back from app settings and opens the map if
			// fine location is now granted.
			if (requestCode != 12345)
				return;
			if (ContextCompat
					.checkSelfPermission(
							this,
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				setupMap();
				return;
			}
			AppUtils.showToast(this,
					"Permission Denied, You cannot access location data.",
					Toast.LENGTH_LONG);
		}
		// Reached when location stays off after 555 or the permission is still missing after
		// 12345.
		finish();
	}

	private void submitContribution() {
		// Copies the form fields, names the contributor or uses the guest label, sets status 0 and
		// origin "nearby", then hands the form to the save service.
		fillContributionFields();
		if (firebaseAuth.getCurrentUser() != null)
			this.contributionForm.setContributorName(AppUtils
					.getUserName(NearByActivity.this));
		else
			this.contributionForm.setContributorName(getResources().getString(R.string.sign_in_guest_text));
		this.contributionForm.setStatus(0);
		this.contributionForm.setOrigin("nearby");
		try {
			Intent intent = new Intent(this,
					SaveContributionToFirebaseService.class);
			// The service callbacks may come off the main thread, so every UI change is posted
			// with runOnUiThread.
			SaveContributionToFirebaseService.saveContribution(this, System.currentTimeMillis(),
					AppUtils.getCollectionName("Places"), intent, new SyncCallback() {

						@Override
						public void onStart() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (progressBar != null)
										progressBar
												.setVisibility(View.VISIBLE);
									contributeDetailField.setText("");
								}
							});
						}

						@Override
						public void onComplete() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (progressBar != null)
										progressBar
												.setVisibility(View.GONE);
									showContributionSubmitted();
								}
							});
						}

						@Override
						public void onFailure() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (progressBar != null)
										progressBar
												.setVisibility(View.GONE);
									// On failure the fields are cleared, the form text set to "NA"
									// and the submitted message still shown.
									contributeNameField.setText("");
									contributeDetailField.setText("");
									contributionForm.setPlaceName("NA");
									contributionForm.setDetail("NA");
									showContributionSubmitted();
								}
							});
						}
					}, contributionForm);
		} catch (Exception e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
			showContributionSubmitted();
		}
		// Closes the login progress dialog from onActivityResult and hides the form right away,
		// without waiting for the save.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		contributeLayout.setVisibility(View.GONE);
	}

	private void fillContributionFields() {
		// Detail defaults to "NA" unless the detail field has text.
		contributionForm.setDetail("NA");
		String placeName = contributeNameField.getText().toString()
				.trim();
		String detail = contributeDetailField.getText().toString()
				.trim();
		System.out.println("contri check : data : " + detail);
		if (placeName != null || placeName != "")
			contributionForm.setPlaceName(placeName);
		if (detail != null && detail != "" && detail.length() != 0)
			contributionForm.setDetail(detail);
		else
			contributionForm.setDetail("NA");
		if (contributeLatLng != null
				&& !contributeLatLng.toString().trim()
						.equalsIgnoreCase("")) {
			// The coordinate is stored without its label: "lat/lng: (1.5,2.5)" becomes "1.5,2.5".
			String contributeLatLngStr = "" + contributeLatLng;
			String location = contributeLatLngStr.replace("(", "")
					.replace(")", "").replace("lat/lng: ", "")
					.trim();
			contributionForm.setLocation(location);
		}
	}

	private Location toLocation(LatLng latLng) {
		// Wraps a coordinate in a Location so the platform's distance and bearing methods can be
		// used.
		Location loc = new Location("someLoc");
		loc.setLatitude(latLng.latitude);
		loc.setLongitude(latLng.longitude);
		return loc;
	}

	private void resetMapState() {
		// Returns the map to browsing: reloads markers, zooms to the place from the extras or to
		// 11, resets buttons, flags, fields and speed, hides route controls and stops any
		// playback.
		clearMapState();
		if (termLatLng != null)
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(termLatLng, 10));
		else
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
		routeButton.setText(getString(R.string.nearbySelectMarker));
		routeButton.setTextColor(ContextCompat.getColor(NearByActivity.this, R.color.text_color_black_white));
		drawShapeButton.setText(getString(R.string.drawShape));
		drawShapeButton
				.setTextColor(ContextCompat.getColor(
						NearByActivity.this,
						R.color.text_color_black_white));
		if (getResources().getBoolean(R.bool.show_iternary)) {
			itineraryButton.setVisibility(View.VISIBLE);
			itineraryButton.setImageResource(R.drawable.ic_map_itinerary);
		} else {
			itineraryButton.setVisibility(View.GONE);
		}
		drawShapeButton
				.setBackgroundColor(ContextCompat.getColor(
						NearByActivity.this,
						R.color.nearby_button_bg_light));
		routeButton.setBackgroundColor(ContextCompat.getColor(
				NearByActivity.this, R.color.nearby_button_bg_light));

		routeReady = false;
		selectingMarkers = false;
		circleDrawn = false;
		drawingShape = false;
		showDrawRouteLabel = true;

		contributeNameField.setText("");
		contributeDetailField.setText("");
		drawnShapePoints.clear();
		drawShapeButton.setEnabled(true);
		routeButton.setEnabled(true);

		animationDurationMs = 3000;
		speedButton.setImageResource(R.drawable.ic_onex);

		selectedPois.clear();
		routePlayButton.setVisibility(View.GONE);
		streetViewButton.setVisibility(View.GONE);
		speedButton.setVisibility(View.GONE);
		pathDistanceView.setVisibility(View.GONE);
		// Playback is stopped last, after the selection lists have been cleared.
		if (routeRunning || animating)
			routeAnimator.resetRoute();
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	private void clearMapState() {
		// Clears the map, the selected places and the user-added place, then reloads nearby
		// markers when a location is known.
		googleMap.clear();
		selectedPois.clear();
		userPlaces.clear();
		if (hasLocation && userLatLng != null)
			refreshNearbyMarkers();
		if (!AppConfig.is_mainCat)
			categoryButton.setVisibility(View.VISIBLE);
	}

	private void setInterstitialListener() {
		// Sets a listener on the interstitial only when ads may be shown and the user is not
		// premium.
		if (premiumAd
				|| !AppUtils.canShowAds(NearByActivity.this))
			return;

		try {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Closing the ad resets the stored back-press count and closes the screen.
					prefsEditor.putInt("nearbyInterstitial", 0).apply();
					finish();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	private void loadInterstitialAd() {
		// Only when ads are allowed and the user is not premium is backPressCount restored from
		// preferences; the ad is loaded when it is at least 4. For example a stored 4 loads the
		// ad, and the next back press makes 5, which shows it.
		if (AppUtils.canShowAds(NearByActivity.this) && !premiumAd
				&& (backPressCount = prefs6.getInt("nearbyInterstitial", 0)) >= 4
				&& !premiumAd) {
			interstitialAd = getInterstitialAd();
			setInterstitialListener();
		}
	}


}
