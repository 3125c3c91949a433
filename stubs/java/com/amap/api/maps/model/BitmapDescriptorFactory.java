/* Stand-in for the AMap SDK's BitmapDescriptorFactory (the SDK's native renderer and AMap's servers
 * can't be had here): wraps a drawable resource id or a bitmap in a BitmapDescriptor. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}
