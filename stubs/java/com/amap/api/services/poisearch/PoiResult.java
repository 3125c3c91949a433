/* Stand-in for the AMap search SDK's PoiResult (AMap's servers can't be had here): one page of the
 * places a PoiSearch found in the stand-in's table (StandInPlaces). */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

	private final ArrayList<PoiItem> pois;

	PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
