// Stand-in for play-services-maps' GoogleMap (the maps SDK is not served here): draws nothing and
// keeps what it is given. The markers, polylines, polygons and circles added, the listeners and
// the info-window adapter are kept in public fields so that a test can read them or fire them.
// moveCamera and animateCamera change the camera at once; an animation's CancelableCallback gets
// onFinish once the duration has passed on the main looper. Each camera change is reported as a
// map reports it, on the main looper: the move starts, then the camera is idle once the move (and
// any that followed it) has ended. The stand-in has no gestures, so there are no user pans. With
// no tiles to render, an OnMapLoadedCallback is called as soon as the main looper runs.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Polygon> polygons = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();

    public InfoWindowAdapter infoWindowAdapter;
    /** The marker whose info window is shown, and the view the adapter gave for it. */
    public Marker infoWindowMarker;
    public View infoWindowView;

    public OnCameraIdleListener onCameraIdleListener;
    public OnCameraMoveStartedListener onCameraMoveStartedListener;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnMapLoadedCallback onMapLoadedCallback;
    public OnMapLongClickListener onMapLongClickListener;
    public OnMarkerClickListener onMarkerClickListener;

    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    // The whole world, before the app moves the camera.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        reportCameraMove(0);
    }

    public final void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        reportCameraMove(0);
    }

    public final void animateCamera(CameraUpdate update, int durationMs,
            final CancelableCallback callback) {
        cameraPosition = update.applyTo(cameraPosition);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
        reportCameraMove(durationMs);
    }

    /** A move by the app (reason 3, REASON_DEVELOPER_ANIMATION) starts now and ends after durationMs. */
    private void reportCameraMove(int durationMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(3);
                }
            }
        });
        handler.removeCallbacks(cameraIdle);
        handler.postDelayed(cameraIdle, durationMs);
    }

    public final Projection getProjection() {
        View view = fragment.getView();
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        return new Projection(cameraPosition, width, height);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setBuildingsEnabled(boolean enabled) {
    }

    public final boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    public final void setTrafficEnabled(boolean enabled) {
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
