package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.seltavik.ed.historic.building.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import directions.DirectionsServer;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The nearby map, opened from a building's detail screen, as a user reaches it from the start. */
@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

    static final LatLng TOWN_HALL = new LatLng(48.2082, 16.3738);
    static final LatLng BRIDGE_GATE = new LatLng(48.2101, 16.3770);
    static final LatLng GRAIN_EXCHANGE = new LatLng(48.2065, 16.3702);
    NearByActivity nearby;
    GoogleMap map;

    @BeforeClass
    public static void startDirectionsStandIn() throws IOException {
        DirectionsServer.start();
    }

    @Before
    public void openMapFromTownHallDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((GridView) home.findViewById(R.id.gridView_home)).performItemClick(null, 0, 0);
        RecyclerView terms = home.findViewById(R.id.home_recycler_view);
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
        idle(1000);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Set<LatLng> markerPositions() {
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
        throw new AssertionError("no marker at " + position);
    }

    /** Picks the places by tapping their markers and draws the route through them. */
    Polyline drawRoute(LatLng... stops) throws InterruptedException {
        nearby.findViewById(R.id.selectDrawMarker).performClick();
        for (LatLng stop : stops) {
            map.onMarkerClickListener.onMarkerClick(markerAt(stop));
        }
        nearby.findViewById(R.id.selectDrawMarker).performClick();
        for (int i = 0; i < 100 && map.polylines.isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        return map.polylines.get(0);
    }

    View popupItem(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        return content.getChildAt(index);
    }

    @Test
    public void placesOfSelectedCategoriesInsideTheBoundsAreMarked() {
        Set<LatLng> shown = markerPositions();
        assertEquals(8, shown.size());
        assertTrue(shown.contains(TOWN_HALL));
        assertTrue(shown.contains(new LatLng(48.2082, 16.4610)));
        assertTrue(!shown.contains(new LatLng(47.0707, 15.4395)));

        nearby.findViewById(R.id.select_category).performClick();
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
        assertEquals(2, choice.getListView().getAdapter().getCount());

        map.onMarkerClickListener.onMarkerClick(markerAt(GRAIN_EXCHANGE));
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        assertEquals(nearby.getString(R.string.premiumTermMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(nearby).getNextStartedActivity());

        map.onMarkerClickListener.onMarkerClick(markerAt(BRIDGE_GATE));
        map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
        Intent detail = shadowOf(nearby).getNextStartedActivity();
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("term_id", 0));
    }

    @Test
    public void pickedPlacesGiveARouteThroughThemLabelledWithItsLength() throws Exception {
        LatLng plagueColumn = new LatLng(48.2087, 16.3712);
        Polyline route = drawRoute(BRIDGE_GATE, GRAIN_EXCHANGE, plagueColumn);
        assertEquals(BRIDGE_GATE, route.getPoints().get(0));
        assertTrue(route.getPoints().contains(GRAIN_EXCHANGE));
        assertEquals(plagueColumn, route.getPoints().get(route.getPoints().size() - 1));

        long metres = Math.round(SphericalUtil.computeDistanceBetween(BRIDGE_GATE, GRAIN_EXCHANGE))
                + Math.round(SphericalUtil.computeDistanceBetween(GRAIN_EXCHANGE, plagueColumn));
        long seconds = Math.round(Math.round(SphericalUtil.computeDistanceBetween(BRIDGE_GATE, GRAIN_EXCHANGE)) / 1.4)
                + Math.round(Math.round(SphericalUtil.computeDistanceBetween(GRAIN_EXCHANGE, plagueColumn)) / 1.4);
        TextView label = nearby.findViewById(R.id.txt_pathDistance);
        assertEquals(String.format("%d m - %02d min ", metres, seconds / 60), label.getText().toString());
        label.performClick();
        assertEquals(String.format("%.1f mile - %02d min ", metres * 0.000621371192, seconds / 60), label.getText().toString());
    }
}
