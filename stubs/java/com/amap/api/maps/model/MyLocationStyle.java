/* Stand-in for the AMap SDK's MyLocationStyle (the SDK's native renderer and AMap's servers can't be
 * had here): how the device's position is shown and whether a fix moves the camera. The stand-in's
 * AMap reads the location type and interval; the look is kept but not drawn. */
package com.amap.api.maps.model;

public final class MyLocationStyle {

	/** Locate, and move the camera to the fix once. */
	public static final int LOCATION_TYPE_LOCATE = 1;
	/** Keep locating; the camera stays where the user put it. */
	public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 2;

	private long interval = 1000;
	private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
	private boolean showMyLocation = true;
	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;

	public MyLocationStyle interval(long interval) {
		this.interval = interval;
		return this;
	}

	public MyLocationStyle myLocationType(int myLocationType) {
		this.myLocationType = myLocationType;
		return this;
	}

	public MyLocationStyle showMyLocation(boolean showMyLocation) {
		this.showMyLocation = showMyLocation;
		return this;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		this.myLocationIcon = myLocationIcon;
		return this;
	}

	public MyLocationStyle strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public MyLocationStyle radiusFillColor(int radiusFillColor) {
		this.radiusFillColor = radiusFillColor;
		return this;
	}

	/** Read by the stand-in's AMap. */
	public long getInterval() {
		return interval;
	}

	/** Read by the stand-in's AMap. */
	public int getMyLocationType() {
		return myLocationType;
	}
}
