/* Stand-in for the AMap SDK's CameraUpdateFactory (the SDK's native renderer and AMap's servers can't
 * be had here): makes the camera moves the app asks for. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
