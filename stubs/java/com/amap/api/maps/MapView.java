/* Stand-in for the AMap SDK's MapView (the SDK's native renderer and AMap's servers can't be had
 * here): a plain FrameLayout, usable in code and in XML layouts, that owns one AMap. It draws no
 * tiles; it keeps the camera across onSaveInstanceState/onCreate and follows the device's position
 * only while resumed. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public MapView(Context context, AMapOptions options) {
		this(context, null, options);
	}

	private MapView(Context context, AttributeSet attrs, AMapOptions options) {
		super(context, attrs);
		// A plain land colour stands for the map that no renderer draws here.
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		CameraPosition camera = options != null && options.camera != null ? options.camera
				: new CameraPosition(new LatLng(0, 0), 10, 0, 0);
		map = new AMap(context, camera);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (saved != null) {
			map.restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]),
					(float) saved[2], (float) saved[3], (float) saved[4]));
		}
	}

	public void onResume() {
		map.setResumed(true);
	}

	public void onPause() {
		map.setResumed(false);
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDoubleArray(STATE_CAMERA, new double[] { camera.target.latitude,
				camera.target.longitude, camera.zoom, camera.tilt, camera.bearing });
	}

	public void onDestroy() {
		map.destroy();
	}
}
