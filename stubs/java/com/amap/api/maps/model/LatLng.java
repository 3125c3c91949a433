/* Stand-in for the AMap SDK's LatLng (the SDK's native renderer and AMap's servers can't be had here):
 * a plain latitude/longitude pair in degrees. */
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
