/* Stand-in for the AMap SDK's Marker (the SDK's native renderer and AMap's servers can't be had
 * here): one marker that AMap.addMarker put on the map, with the object the app ties to it. Its
 * animation is kept but nothing renders it. */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private float rotateAngle;
	private Object object;
	private Animation animation;

	/** Called by the stand-in's AMap.addMarker. */
	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/** No renderer here: the marker simply stands at its end state. */
	public void startAnimation() {
	}
}
