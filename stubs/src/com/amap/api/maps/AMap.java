// Plain stand-in for the AMap map renderer: keeps markers and the camera in memory, draws nothing but the info window view; camera listeners hear of each move on the main thread, the location source is activated when "my location" is switched on.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;
    private static final int LOCATION_TYPE_SHOW = 0;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The renderer's own start: Beijing, zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private boolean located;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean destroyed;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker)) {
                view.showInfoView(infoWindowFor(marker));
            }
        }
    };

    private final Runnable cameraFinished = new Runnable() {
        @Override
        public void run() {
            OnCameraChangeListener listener = cameraListener;
            if (!destroyed && listener != null) {
                CameraPosition position = camera;
                // onCameraChange is heard once, with the settled position, right before the
                // finish, unlike AMap, which calls it repeatedly while the camera is moving.
                listener.onCameraChange(position);
                listener.onCameraChangeFinish(position);
            }
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!sourceActive || location == null) {
                return;
            }
            // "Locate" centres the map on the first fix; the following types keep centring on each fix.
            boolean first = !located;
            located = true;
            if (myLocationType != LOCATION_TYPE_SHOW && (first || myLocationType != LOCATION_TYPE_LOCATE)) {
                moveTo(new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        markers.clear();
        view.showInfoView(null);
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    public Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: the map is taken to fill the screen.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return new Projection(camera, width, height, metrics.density);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        stopSource();
        locationSource = source;
        if (myLocationEnabled) {
            startSource();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startSource();
        } else {
            stopSource();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) {
            myLocationType = style.getMyLocationType();
        }
    }

    boolean click(float x, float y) {
        OnMapClickListener listener = mapClickListener;
        if (listener == null || destroyed) {
            return false;
        }
        listener.onMapClick(getProjection().at(x, y));
        return true;
    }

    boolean hasClickListener() {
        return mapClickListener != null;
    }

    void destroy() {
        stopSource();
        destroyed = true;
        mainHandler.removeCallbacks(cameraFinished);
        markers.clear();
    }

    private void moveTo(LatLng target, float zoom) {
        LatLng newTarget = target != null ? target : camera.target;
        float newZoom = Float.isNaN(zoom) ? camera.zoom : Math.max(3f, Math.min(20f, zoom));
        camera = new CameraPosition(newTarget, newZoom, camera.tilt, camera.bearing);
        // Moves made in one turn of the main loop end in one "finish", as the renderer reports a settled camera.
        mainHandler.removeCallbacks(cameraFinished);
        if (!destroyed) {
            mainHandler.post(cameraFinished);
        }
    }

    private void startSource() {
        if (sourceActive || locationSource == null || destroyed) {
            return;
        }
        sourceActive = true;
        located = false;
        locationSource.activate(locationListener);
    }

    private void stopSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private View infoWindowFor(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && (marker.getTitle() != null || marker.getSnippet() != null)) {
            TextView text = new TextView(view.getContext());
            StringBuilder content = new StringBuilder();
            if (marker.getTitle() != null) {
                content.append(marker.getTitle());
            }
            if (marker.getSnippet() != null) {
                content.append(content.length() > 0 ? "\n" : "").append(marker.getSnippet());
            }
            text.setText(content);
            text.setBackgroundColor(0xFFFFFFFF);
            text.setTextColor(0xFF333333);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        return window;
    }
}
