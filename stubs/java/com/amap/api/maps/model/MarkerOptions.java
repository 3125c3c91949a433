/* Stand-in for the AMap SDK's MarkerOptions (the SDK's native renderer and AMap's servers can't be
 * had here): collects a marker's settings for AMap.addMarker; each setter returns this. */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	boolean draggable;
	BitmapDescriptor icon;
	boolean flat;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}
