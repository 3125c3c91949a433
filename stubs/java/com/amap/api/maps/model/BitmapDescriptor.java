/* Stand-in for the AMap SDK's BitmapDescriptor (the SDK's native renderer and AMap's servers can't
 * be had here): holds the image a marker or the my-location dot would be drawn with; nothing draws it. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
