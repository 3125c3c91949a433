/* Stand-in for the AMap search SDK's PoiItem (AMap's servers can't be had here): one named place of
 * the stand-in's own table (StandInPlaces), as reverse geocoding and POI search hand it out. */
package com.amap.api.services.core;

public class PoiItem {

	private final String title;
	private final LatLonPoint latLonPoint;
	private final String snippet;
	private final String provinceName;
	private final String cityName;
	private final String adName;

	PoiItem(String title, LatLonPoint latLonPoint, String snippet, String provinceName, String cityName, String adName) {
		this.title = title;
		this.latLonPoint = latLonPoint;
		this.snippet = snippet;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	/** The street address. */
	public String getSnippet() {
		return snippet;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}
}
