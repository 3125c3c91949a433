/* Part of the stand-in for the AMap search SDK (AMap's servers can't be had here), not an SDK class:
 * the stand-in's own small table of named places, all in one city around the app's default map centre
 * (34.773355, 113.735096). GeocodeSearch and PoiSearch answer from it: places within a distance,
 * nearest first, and the nearest place as long as it lies within the city's reach. */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {

	/** A point farther than this from every place is outside the table's city. */
	public static final double CITY_REACH_METRES = 5000;

	private static final double EARTH_RADIUS_METRES = 6371000;

	private static final List<PoiItem> PLACES = Collections.unmodifiableList(Arrays.asList(
			place("如意湖广场", 34.7740, 113.7345, "金水区", "商务内环路与如意湖交叉口"),
			place("商务内环一号楼", 34.7729, 113.7336, "金水区", "商务内环路1号"),
			place("会展中心", 34.7722, 113.7372, "金水区", "商务外环路1号"),
			place("艺术中心", 34.7751, 113.7320, "金水区", "商务外环路6号"),
			place("如意湖小学", 34.7765, 113.7402, "金水区", "商务西七街3号"),
			place("东风渠公园", 34.7788, 113.7390, "金水区", "东风南路88号"),
			place("中州大道地铁站", 34.7705, 113.7295, "金水区", "中州大道与金水东路交叉口"),
			place("东区图书馆", 34.7680, 113.7420, "金水区", "商务外环路28号"),
			place("金融岛", 34.7796, 113.7285, "金水区", "金融岛中环路2号"),
			place("众意公园", 34.7815, 113.7440, "金水区", "众意路66号"),
			place("龙湖外环医院", 34.7838, 113.7312, "金水区", "龙湖外环路9号"),
			place("博学路菜市场", 34.7652, 113.7361, "管城回族区", "博学路116号")));

	private StandInPlaces() {
	}

	private static PoiItem place(String title, double latitude, double longitude, String district, String street) {
		return new PoiItem(title, new LatLonPoint(latitude, longitude), street, "河南省", "郑州市", district);
	}

	/** Every place in the table, in table order. */
	public static List<PoiItem> all() {
		return PLACES;
	}

	/** The places no farther than radiusMetres from the point, nearest first. */
	public static List<PoiItem> within(LatLonPoint point, double radiusMetres) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : byDistance(point)) {
			if (distance(point, item.getLatLonPoint()) <= radiusMetres) {
				found.add(item);
			}
		}
		return found;
	}

	/** The count nearest places, nearest first, or none when the point is outside the city's reach. */
	public static List<PoiItem> nearest(LatLonPoint point, int count) {
		List<PoiItem> sorted = byDistance(point);
		if (distance(point, sorted.get(0).getLatLonPoint()) > CITY_REACH_METRES) {
			return new ArrayList<PoiItem>();
		}
		return new ArrayList<PoiItem>(sorted.subList(0, Math.min(count, sorted.size())));
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static List<PoiItem> byDistance(final LatLonPoint point) {
		List<PoiItem> sorted = new ArrayList<PoiItem>(PLACES);
		Collections.sort(sorted, new Comparator<PoiItem>() {
			@Override
			public int compare(PoiItem a, PoiItem b) {
				return Double.compare(distance(point, a.getLatLonPoint()), distance(point, b.getLatLonPoint()));
			}
		});
		return sorted;
	}
}
