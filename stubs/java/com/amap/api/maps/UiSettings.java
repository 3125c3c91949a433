/* Stand-in for the AMap SDK's UiSettings (the SDK's native renderer and AMap's servers can't be had
 * here): the map's own controls; the choices are kept, and no control is drawn. */
package com.amap.api.maps;

public final class UiSettings {

	boolean compassEnabled;
	boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
