/* Stand-in for the AMap SDK's marker RotateAnimation (the SDK's native renderer and AMap's servers
 * can't be had here): a turn from one angle to another about a pivot; nothing renders it. */
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {

	final float fromDegrees;
	final float toDegrees;
	final float pivotX;
	final float pivotY;
	final float pivotZ;

	public RotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float pivotZ) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
	}
}
