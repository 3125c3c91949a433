/* Stand-in for the AMap search SDK's RegeocodeAddress (AMap's servers can't be had here): the address
 * GeocodeSearch found for a point in the stand-in's table (StandInPlaces), with the places around it. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String province;
	private final String city;
	private final String district;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, String province, String city, String district, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.district = district;
		this.pois = pois;
	}

	/** The whole address in one line; outside the table's city, the point's coordinates. */
	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** The places around the point, nearest first; empty outside the table's city. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
