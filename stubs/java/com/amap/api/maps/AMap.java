/* Stand-in for the AMap SDK's AMap (the SDK's native renderer and AMap's servers can't be had here):
 * the map a MapView owns, without drawing. It keeps the camera and the markers; moveCamera really
 * moves the camera and reports the new position to the OnCameraChangeListener on the main thread, as
 * the SDK does after its frame. With my-location enabled and the map resumed, position fixes come
 * from the device's own LocationManager (when a location permission is granted): each goes to the
 * OnMyLocationChangeListener, and with LOCATION_TYPE_LOCATE the first fix after a style is set moves
 * the camera there.
 * The stand-in's gesture entry, what a user's finger would do on the drawn map:
 * getMapScreenMarkers() (the markers the user sees), performMarkerClick(Marker) (a tap on one) and
 * performPan(LatLng) (a drag that leaves the given point in the centre). */
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private boolean myLocationEnabled;
	private boolean centredOnFix;
	private boolean resumed;
	private boolean destroyed;
	private LocationManager locationManager;
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}
	};

	AMap(Context context, CameraPosition camera) {
		this.context = context;
		this.camera = camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = update.position;
		camera = moved;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = cameraChangeListener;
				if (!destroyed && listener != null) {
					listener.onCameraChange(moved);
					listener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		centredOnFix = false;
		// A new style locates afresh, with its own interval.
		if (locationManager != null) {
			stopLocating();
			startLocating();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startLocating();
		} else {
			stopLocating();
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	/** Gesture entry: the markers the user sees on the map. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Gesture entry: the user taps this marker. Returns whether the app's listener consumed it. */
	public boolean performMarkerClick(Marker marker) {
		return markers.contains(marker) && markerClickListener != null
				&& markerClickListener.onMarkerClick(marker);
	}

	/** Gesture entry: the user drags the map until the given point is in the centre. */
	public void performPan(LatLng target) {
		moveCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)));
	}

	void restoreCamera(CameraPosition saved) {
		camera = saved;
	}

	void setResumed(boolean resumed) {
		this.resumed = resumed;
		if (resumed) {
			startLocating();
		} else {
			stopLocating();
		}
	}

	void destroy() {
		destroyed = true;
		stopLocating();
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void startLocating() {
		if (!myLocationEnabled || !resumed || destroyed || locationManager != null
				|| (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location latest = null;
		for (String provider : locationManager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			locationManager.requestLocationUpdates(provider, myLocationStyle.getInterval(), 0f,
					locationListener, Looper.getMainLooper());
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (latest == null || last.getTime() > latest.getTime())) {
				latest = last;
			}
		}
		if (latest != null) {
			final Location fix = latest;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onFix(fix);
				}
			});
		}
	}

	private void stopLocating() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
	}

	private void onFix(Location location) {
		if (destroyed || locationManager == null) {
			return;
		}
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
		if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE && !centredOnFix) {
			centredOnFix = true;
			performPan(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}
}
