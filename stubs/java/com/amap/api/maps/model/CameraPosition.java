/* Stand-in for the AMap SDK's CameraPosition (the SDK's native renderer and AMap's servers can't be
 * had here): where the map camera looks, with its zoom level, tilt and bearing in degrees. */
package com.amap.api.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
