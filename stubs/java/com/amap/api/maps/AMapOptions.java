/* Stand-in for the AMap SDK's AMapOptions (the SDK's native renderer and AMap's servers can't be had
 * here): the settings a MapView built in code starts with; only the starting camera is used. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class AMapOptions {

	CameraPosition camera;

	public AMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}
}
