/* Stand-in for the AMap search SDK's PoiSearch (AMap's servers can't be had here): searches the
 * stand-in's own table of places (StandInPlaces) and delivers one page to the listener on the main
 * thread with rCode 1000 (success). A place matches when its title or street contains the keyword (an
 * empty keyword matches all), its city starts with the query's city (if one is given) and, with a
 * bound, it lies within the bound's radius; with a bound the places come nearest first. The table's
 * places carry no category, so the category code is not applied. Pages count from 1. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int CODE_SUCCESS = 1000;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {

		final String query;
		final String city;
		int pageSize = 20;
		int pageNum = 1;

		public Query(String query, String category, String city) {
			this.query = query == null ? "" : query;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {

		final LatLonPoint center;
		final int radiusInMeters;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<PoiItem> candidates = bound == null ? StandInPlaces.all()
				: StandInPlaces.within(bound.center, bound.radiusInMeters);
		List<PoiItem> matches = new ArrayList<PoiItem>();
		for (PoiItem item : candidates) {
			if ((item.getTitle().contains(query.query) || item.getSnippet().contains(query.query))
					&& item.getCityName().startsWith(query.city)) {
				matches.add(item);
			}
		}
		int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
		final PoiResult result = new PoiResult(new ArrayList<PoiItem>(
				matches.subList(Math.min(from, matches.size()), Math.min(from + query.pageSize, matches.size()))));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, CODE_SUCCESS);
				}
			}
		});
	}
}
