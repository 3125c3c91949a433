/* Stand-in for the AMap SDK's CameraUpdate (the SDK's native renderer and AMap's servers can't be had
 * here): a camera move made by CameraUpdateFactory and applied by AMap.moveCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
