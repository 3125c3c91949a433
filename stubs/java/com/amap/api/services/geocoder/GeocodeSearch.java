/* Stand-in for the AMap search SDK's GeocodeSearch (AMap's servers can't be had here): reverse
 * geocoding answered from the stand-in's own table of places (StandInPlaces), delivered to the
 * listener on the main thread with rCode 1000 (success), as the SDK does after its server answers.
 * A point within the table's city gets the nearest place's province, city, district and street, and
 * as POIs the places within the query radius, or the three nearest when none is that close. A point
 * outside the city gets empty province, city and district, its coordinates as the formatted address
 * and no POIs. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

	/** Coordinates in AMap's own system, the only one the table uses. */
	public static final String AMAP = "amap";

	private static final int CODE_SUCCESS = 1000;
	private static final int NEAREST_COUNT = 3;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(reverseGeocode(query));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, CODE_SUCCESS);
				}
			}
		});
	}

	private static RegeocodeAddress reverseGeocode(RegeocodeQuery query) {
		LatLonPoint point = query.point;
		List<PoiItem> nearest = StandInPlaces.nearest(point, NEAREST_COUNT);
		if (nearest.isEmpty()) {
			return new RegeocodeAddress(String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude()),
					"", "", "", nearest);
		}
		PoiItem closest = nearest.get(0);
		List<PoiItem> pois = StandInPlaces.within(point, query.radius);
		return new RegeocodeAddress(closest.getProvinceName() + closest.getCityName() + closest.getAdName() + closest.getSnippet(),
				closest.getProvinceName(), closest.getCityName(), closest.getAdName(), pois.isEmpty() ? nearest : pois);
	}
}
