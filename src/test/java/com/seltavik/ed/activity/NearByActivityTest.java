/*
 * Opens NearByActivity the way a user reaches it and checks the map's markers, the category
 * filter, the premium lock, routes through picked places, search, long-press contributions, the
 * lasso, itinerary presets and the simulated walk. @Before reaches the map from the "Old Town
 * Hall" detail screen, while openFromHome reaches it from the home screen's nearby button with a
 * set device location. Tests drive the map only through the GoogleMap captured by getMapAsync:
 * they read its markers, polylines and circles fields and call its stored listeners directly. Time
 * moves forward by idling the main looper with idle(ms). Route drawing waits on a request to the
 * DirectionsServer, which is started once for the class, so waiting loops alternate a real sleep
 * with idling until a polyline appears.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.maps.android.SphericalUtil;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.historic.building.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import directions.DirectionsServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Locale;
import java.util.Set;

/** The nearby map, opened from a building's detail screen, as a user reaches it from the start. */
@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

    /**
     * These places are compared with marker positions through LatLng.equals, so each one must
     * match the stored coordinates exactly.
     */
    static final LatLng TOWN_HALL = new LatLng(48.2082, 16.3738);
    static final LatLng BRIDGE_GATE = new LatLng(48.2101, 16.3770);
    static final LatLng GRAIN_EXCHANGE = new LatLng(48.2065, 16.3702);
    static final LatLng BRIDGE_SAINT = new LatLng(48.2110, 16.3745);
    /**
     * Both fields are replaced by openFromHome and by the early-connect test; map is only set when
     * the getMapAsync callback runs during idling.
     */
    NearByActivity nearby;
    GoogleMap map;

    @BeforeClass
    public static void startDirectionsStandIn() throws IOException {
        DirectionsServer.start();
    }

    @Before
    public void openMapFromTownHallDetail() {
        // Granting fine location before launch lets the map screen use location without asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((GridView) home.findViewById(R.id.gridView_home)).performItemClick(null, 0, 0);
        RecyclerView terms = home.findViewById(R.id.home_recycler_view);
        // A RecyclerView that is never measured and laid out has no child views, so getChildAt(1)
        // would be null; laying it out as 480×800 makes the rows exist.
        terms.measure(0, 0);
        terms.layout(0, 0, 480, 800);
        terms.getChildAt(1).performClick();
        MapViewDetailActivityNew detail = Robolectric.buildActivity(MapViewDetailActivityNew.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Old Town Hall", ((TextView) detail.findViewById(R.id.tv_entity_name)).getText().toString());
        detail.findViewById(R.id.btn_goto_map).performClick();
        nearby = Robolectric.buildActivity(NearByActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().visible().get();
        ((SupportMapFragment) nearby.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // One second of main-looper time lets the map callback and marker loading complete before
        // any test reads map.
        idle(1000);
    }

    /** Home's round nearby button, with the device's last GPS fix at device. */
    void openFromHome(LatLng device) {
        // The last known location is set before HomeActivity starts, so the map screen finds it
        // when it centres on the device.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(device.latitude);
        fix.setLongitude(device.longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nearby).performClick();
        nearby = Robolectric.buildActivity(NearByActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        ((SupportMapFragment) nearby.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        idle(1000);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Set<LatLng> markerPositions() {
        // A set, so two markers at the same point count once in size checks.
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.markers) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    Marker markerAt(LatLng position) {
        for (Marker marker : map.markers) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        // Fails the test by naming the missing position, instead of returning null.
        throw new AssertionError("no marker at " + position);
    }

    /** Picks the places by tapping their markers and draws the route through them. */
    Polyline drawRoute(LatLng... stops) throws InterruptedException {
        // The first click enters pick mode, each marker click adds a stop in the given order, and
        // the second click ends picking and asks for the route.
        nearby.findViewById(R.id.selectDrawMarker).performClick();
        for (LatLng stop : stops) {
            map.onMarkerClickListener.onMarkerClick(markerAt(stop));
        }
        nearby.findViewById(R.id.selectDrawMarker).performClick();
        // Waits at most 100 rounds: the real sleep lets the background request reach the server,
        // and idling delivers its result on the main thread; get(0) throws if no polyline came.
        for (int i = 0; i < 100 && map.polylines.isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        return map.polylines.get(0);
    }

    LatLng avatar() {
        for (Marker marker : map.markers) {
            // The walking avatar is the marker whose icon equals the running asset's descriptor;
            // null means no walk marker is on the map.
            if (BitmapDescriptorFactory.fromAsset("markers/selectedMarkerRunning.png").equals(marker.getIcon())) {
                return marker.getPosition();
            }
        }
        return null;
    }

    boolean routeEnded() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The end of a route is detected by the latest alert dialog's message text, so an older
        // dialog with that message also counts.
        return dialog != null && shadowOf(dialog).getMessage().toString().startsWith("You have completed");
    }

    View popupItem(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        // Items are the direct children of the latest popup's content view, by index.
        return content.getChildAt(index);
    }

    @Test
    public void placesOfSelectedCategoriesInsideTheBoundsAreMarked() {
        Set<LatLng> shown = markerPositions();
        // Eight distinct positions: a point far east of the town hall is inside the bounds, but
        // one further south is not.
        assertEquals(8, shown.size());
        assertTrue(shown.contains(TOWN_HALL));
        assertTrue(shown.contains(new LatLng(48.2082, 16.4610)));
        assertTrue(!shown.contains(new LatLng(47.0707, 15.4395)));

        nearby.findViewById(R.id.select_category).performClick();
        // A tick drawable marks a selected category; clicking item 1 clears it and drops the
        // markers to 3.
        ImageView monumentTick = popupItem(1).findViewById(R.id.chk_icon);
        assertNotNull(monumentTick.getDrawable());
        popupItem(1).performClick();
        assertEquals(null, monumentTick.getDrawable());
        assertEquals(3, markerPositions().size());
    }

    @Test
    public void aLockedPlaceOpensThePremiumDialogAnUnlockedOneItsDetail() {
        map.onMarkerClickListener.onMarkerClick(markerAt(TOWN_HALL));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // A town hall marker click opens a two-item choice dialog.
        assertEquals(2, choice.getListView().getAdapter().getCount());

        map.onMarkerClickListener.onMarkerClick(markerAt(GRAIN_EXCHANGE));
        // map.infoWindowMarker is the marker whose info window the last marker click opened.
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        assertEquals(nearby.getString(R.string.premiumTermMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A locked place shows only the premium message and starts no activity.
        assertEquals(null, shadowOf(nearby).getNextStartedActivity());

        map.onMarkerClickListener.onMarkerClick(markerAt(BRIDGE_GATE));
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        Intent detail = shadowOf(nearby).getNextStartedActivity();
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // The unlocked place opens its detail screen with term_id 2.
        assertEquals(2, detail.getIntExtra("term_id", 0));
    }

    @Test
    public void pickedPlacesGiveARouteThroughThemLabelledWithItsLength() throws Exception {
        LatLng plagueColumn = new LatLng(48.2087, 16.3712);
        Polyline route = drawRoute(BRIDGE_GATE, GRAIN_EXCHANGE, plagueColumn);
        assertEquals(BRIDGE_GATE, route.getPoints().get(0));
        assertTrue(route.getPoints().contains(GRAIN_EXCHANGE));
        assertEquals(plagueColumn, route.getPoints().get(route.getPoints().size() - 1));

        // Each leg is rounded to whole metres before summing. Seconds per leg are those metres /
        // 1.4, rounded. For example, a 700 m leg gives 500 s, and the label shows whole minutes by
        // integer division, 500 / 60 = 8.
        long metres = Math.round(SphericalUtil.computeDistanceBetween(BRIDGE_GATE, GRAIN_EXCHANGE))
                + Math.round(SphericalUtil.computeDistanceBetween(GRAIN_EXCHANGE, plagueColumn));
        long seconds = Math.round(Math.round(SphericalUtil.computeDistanceBetween(BRIDGE_GATE, GRAIN_EXCHANGE)) / 1.4)
                + Math.round(Math.round(SphericalUtil.computeDistanceBetween(GRAIN_EXCHANGE, plagueColumn)) / 1.4);
        TextView label = nearby.findViewById(R.id.txt_pathDistance);
        assertEquals(String.format("%d m - %02d min ", metres, seconds / 60), label.getText().toString());
        label.performClick();
        // Clicking the label switches to miles at one decimal; for example, 700 m × 0.000621371192
        // ≈ 0.435, shown as "0.4 mile".
        assertEquals(String.format("%.1f mile - %02d min ", metres * 0.000621371192, seconds / 60), label.getText().toString());
    }

    @Test
    public void fromHomeTheMapCentresOnTheDeviceAndMarksThePlacesAroundIt() {
        openFromHome(BRIDGE_SAINT);
        // The camera centres exactly on the device location.
        assertEquals(BRIDGE_SAINT, map.getCameraPosition().target);
        // containsAll, so markers other than these four may also be shown.
        assertTrue(markerPositions().containsAll(Arrays.asList(TOWN_HALL, BRIDGE_GATE, GRAIN_EXCHANGE, BRIDGE_SAINT)));
    }

    @Test
    public void aSearchedNameIsMarkedAndItsMarkerOpensTheContributeForm() {
        openFromHome(BRIDGE_SAINT);
        AutocompleteSupportFragment search = (AutocompleteSupportFragment) nearby.getSupportFragmentManager()
                .findFragmentById(R.id.search_place_autocomplete);
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(48.2077);
        address.setLongitude(16.3721);
        // The geocoder on the search fragment answers with this one address, whatever name is
        // typed.
        shadowOf(search.geocoder).setFromLocation(Collections.singletonList(address));
        EditText field = (EditText) search.getView();
        field.setText("Clock Museum");
        // Only the IME search action triggers the lookup; the camera then moves to the address and
        // a marker is placed there.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        LatLng museum = new LatLng(48.2077, 16.3721);
        assertEquals(museum, map.getCameraPosition().target);
        map.onMarkerClickListener.onMarkerClick(markerAt(museum));
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        // A searched place's info window opens the contribute form instead of a detail screen.
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.contribute_layout).getVisibility());
    }

    @Test
    public void aPlaceAddedByLongPressIsContributedThroughTheSaveService() {
        LatLng spot = new LatLng(48.209, 16.376);
        map.onMapLongClickListener.onMapLongClick(spot);
        map.onMarkerClickListener.onMarkerClick(markerAt(spot));
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        ((EditText) nearby.findViewById(R.id.contribute_name)).setText("Corner Shrine");
        ((EditText) nearby.findViewById(R.id.contribute_detail)).setText("A painted niche");
        nearby.findViewById(R.id.contribute_now).performClick();
        // Chooses the guest option in the login dialog that contributing opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login_guest).performClick();
        idle(100);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so the test builds the service from that
        // intent and runs its start command itself.
        Robolectric.buildService(SaveContributionToFirebaseService.class, started).create().startCommand(0, 1);
        idle(100);
        Map<String, Object> saved = null;
        // Finds the saved document by its name; if none matches, saved stays null and the next
        // line throws.
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance()
                .collection(AppUtils.getCollectionName("Places")).get().getResult()) {
            if ("Corner Shrine".equals(doc.getData().get("place_name"))) {
                saved = doc.getData();
            }
        }
        assertEquals("A painted niche", saved.get("detail"));
        // The location is stored as a single "lat,lng" string.
        assertEquals("48.209,16.376", saved.get("location"));
        assertEquals("nearby", saved.get("origin"));
    }

    @Test
    public void theLassoKeepsOnlyThePlacesInsideIt() {
        // A fixed centre and zoom 15 make the screen-pixel outline below cover a known area around
        // the town hall.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(TOWN_HALL, 15));
        nearby.findViewById(R.id.btn_draw_shape).performClick();
        View frame = nearby.findViewById(R.id.frame_map);
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        // A rectangle from 30 px left to 110 px right and from 85 px up to 30 px down of the frame
        // centre; screen y grows downward, so "up" means north.
        float[][] outline = {{x - 30, y - 85}, {x + 110, y - 85}, {x + 110, y + 30}, {x - 30, y + 30}};
        // The loop runs one step past the last corner: DOWN at the first corner, MOVE at the other
        // three, and UP back at the first corner to close the outline; i also serves as the event
        // time.
        for (int i = 0; i <= outline.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] point = outline[i % outline.length];
            frame.dispatchTouchEvent(MotionEvent.obtain(0, i, action, point[0], point[1], 0));
        }
        // Exact set equality, so any other place left on the map fails the test.
        assertEquals(Set.of(TOWN_HALL, BRIDGE_GATE), markerPositions());
    }

    @Test
    public void anItineraryPresetPicksPlacesWithinItsRadiusUpToItsCount() throws Exception {
        nearby.findViewById(R.id.btnSelectItinerary).performClick();
        // Confirms the dialog that opens before the presets popup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ((ViewGroup) popupItem(0)).getChildAt(0).performClick();
        // The first preset draws one circle of radius 5500 m around the town hall.
        assertEquals(5500, map.circles.get(0).getRadius(), 0);
        assertEquals(6, map.markers.size());
        for (LatLng stop : markerPositions()) {
            assertTrue(SphericalUtil.computeDistanceBetween(TOWN_HALL, stop) <= 5500);
        }
        // Only 6 places are picked even though other places lie within the radius, such as
        // BRIDGE_SAINT, which is left out.
        assertFalse(markerPositions().contains(BRIDGE_SAINT));
        for (int i = 0; i < 100 && map.polylines.isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(1, map.polylines.size());
    }

    @Test
    public void aPausedWalkResumesWhereItStoodAndReachesTheEnd() throws Exception {
        // A point about 10 m north of BRIDGE_GATE, which keeps the walk only a few seconds long.
        LatLng nextDoor = new LatLng(48.21019, 16.3770);
        map.onMapLongClickListener.onMapLongClick(nextDoor);
        drawRoute(BRIDGE_GATE, nextDoor);
        View play = nearby.findViewById(R.id.iv_route_play);
        play.performClick();
        // Two seconds after play the avatar is moving; the next click pauses it.
        idle(500 + 1500);
        play.performClick();
        LatLng pausedAt = avatar();
        idle(10000);
        play.performClick();
        idle(50);
        // After 10 s paused, resuming must start within half a metre of where the avatar stopped,
        // not jump ahead.
        assertTrue(SphericalUtil.computeDistanceBetween(pausedAt, avatar()) < 0.5);
        idle(3000);
        assertTrue(routeEnded());
        // The wake lock taken for the walk must be released once the route ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withLocationOffAnItineraryBeforeAnyPlaceIsListedAsksForTwoPlaces() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no device location to start an itinerary from.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openFromHome(BRIDGE_SAINT);
        nearby.findViewById(R.id.btnSelectItinerary).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ((ViewGroup) popupItem(0)).getChildAt(0).performClick();
        // The preset then cannot make a route and shows the "need two points" toast.
        assertEquals(nearby.getString(R.string.routePathNeedTwoPointMgs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationClientConnectedBeforeTheMapLeavesTheCentringToTheLoadedMap() {
        ActivityController<NearByActivity> early = Robolectric.buildActivity(NearByActivity.class, nearby.getIntent()).create();
        // onConnected is called before start, so the location client reports in before the map has
        // loaded.
        early.get().onConnected(null);
        nearby = early.start().resume().visible().get();
        ((SupportMapFragment) nearby.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        idle(1000);
        // The camera still ends up on the town hall the screen was opened for, meaning the loaded
        // map, not the early callback, did the centring.
        assertEquals(TOWN_HALL, map.getCameraPosition().target);
    }

    @Test
    public void theWalkNeverStandsStillAtARouteCorner() throws Exception {
        drawRoute(BRIDGE_GATE, BRIDGE_SAINT, TOWN_HALL);
        View play = nearby.findViewById(R.id.iv_route_play);
        play.performClick();
        LatLng last = null;
        int still = 0;
        // At most 600 ticks of 500 ms, about five minutes of looper time, or until the end dialog
        // appears.
        for (int i = 0; i < 600 && !routeEnded(); i++) {
            idle(500);
            DialogFragment poi = (DialogFragment) nearby.getSupportFragmentManager().findFragmentByTag("showRoutePoiInfoDialog");
            if (poi != null) {
                // A place-info dialog pauses the walk; it is closed, play is pressed again, and
                // last is cleared so the pause isn't counted as standing still.
                poi.getView().findViewById(R.id.rt_poi_close).performClick();
                nearby.getSupportFragmentManager().executePendingTransactions();
                play.performClick();
                last = null;
                continue;
            }
            LatLng now = avatar();
            // Counts consecutive ticks at the same spot; three in a row, 1.5 s, fails the test.
            still = now != null && now.equals(last) ? still + 1 : 0;
            assertTrue("stood still at " + now, still < 3);
            last = now;
        }
        assertTrue(routeEnded());
    }
}
