/*
 * Shows a map that loads the shops near wherever the camera stops, draws one marker per new shop,
 * and lets the user open a shop's details, navigate to it, or enter the merchant flow. initData
 * builds the MapView and its AMap first, then installs the location and camera listeners. Each
 * finished camera move posts the camera centre to the nearby-shop endpoint and reverse-geocodes it
 * for the city label. The results refill the shared bussinessInfos list, which both the marker
 * pass and the slide-out list adapter read, while markedBussiness records which shop uids already
 * have markers. Tapping a marker or a list row fetches that shop and shows a BussinseDialog, and
 * the open-shop button chains two requests to choose a merchant screen.
 */
package com.ixrator.llim.amap;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.adapter.ShopListAdapter;
import com.ixrator.llim.amap.unit.BussinessInfo;
import com.ixrator.llim.amap.unit.MyLocationInfo;
import com.ixrator.llim.amap.unit.ShopInfo;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StatusBarUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.agent.activity.AgentResultingActivity;
import com.ixrator.llim.me.unionnum.activity.MchDetailManageActivity;
import com.ixrator.llim.me.unionnum.activity.MchOpenActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultingAgentActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionNotOpenActivity;
import com.ixrator.llim.me.unionnum.unit.MchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends BaseFragment {

	/**
	 * Host activity captured in setContentView; it is the context for the map, the geocoder, the
	 * HTTP client and the dialogs.
	 */
	private Activity mContext;
	private DisplayMetrics metrics;
	private MapView mMapView;
	private FrameLayout fragment_map_frame, fragment_map_recycle_fragment;
	private RecyclerView fragment_map_recycle;
	private ShopListAdapter shopListAdapter;
	private AMap aMap;
	private View fragment_map_bar, fragment_map_marker;
	private TextView fragment_map_city, fragment_map_toopenshop;
	private SimpleDraweeView fragment_map_header;
	private ImageView fragment_map_location, fragment_map_bussinse;
	private BussinseDialog bussinseDialog;
	MyLocationStyle myLocationStyle;
	/**
	 * Zoom and tilt shared by every camera position built here (the initial options, toPosition
	 * and the compass reset), so each jump keeps the same view angle.
	 */
	private final float ZOOM_SCALE = 16.5f;
	private final float CAMERA_TILT = 59.1f;
	/**
	 * Fallback point for the initial camera, locationPoint and centerLatLng before any location
	 * fix or camera move arrives.
	 */
	private final double DEFAULT_LAT = 34.773355;
	private final double DEFAULT_LNG = 113.735096;
	/**
	 * Cleared on the first location fix, so only that fix recentres the camera; later fixes just
	 * refresh locationPoint.
	 */
	private boolean isFristLoaction = true;
	/**
	 * Cleared the first time the fragment becomes visible, so the camera jumps to the default
	 * point once rather than on every later visibility change.
	 */
	private boolean isFristEntry = true;
	private MyLocationInfo selectLocation = null;
	/**
	 * Shops from the latest nearby query. handData clears and refills this list in place, so the
	 * adapter, which holds this same instance, sees the new contents.
	 */
	private List<BussinessInfo> bussinessInfos = new ArrayList<BussinessInfo>();
	private ImageView iv_compass;
	/**
	 * Last known device position, updated by the location listener; the location button moves the
	 * camera here.
	 */
	private LatLonPoint locationPoint = new LatLonPoint(DEFAULT_LAT, DEFAULT_LNG);// 定位中心的城市位置
	/**
	 * Camera target after the last finished move; the compass button recentres on it with bearing
	 * 0.
	 */
	private LatLng centerLatLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);// 覆盖物所在中心
	/**
	 * Shops that already have a marker. handData checks uids against this list so repeated queries
	 * over the same area add no duplicate markers. It is never cleared here, so it grows with each
	 * new shop.
	 */
	private LinkedList<BussinessInfo> markedBussiness = new LinkedList<BussinessInfo>();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int setContentView() {
		// mContext and metrics are read later by find() and initData().
		mContext = getActivity();
		metrics = mContext.getResources().getDisplayMetrics();
		return R.layout.fragment_map;
	}

	@Override
	protected void find() {
		fragment_map_recycle_fragment = (FrameLayout) view
				.findViewById(R.id.fragment_map_recycle_fragment);
		fragment_map_bar = view.findViewById(R.id.fragment_map_bar);
		fragment_map_marker = view.findViewById(R.id.fragment_map_marker);
		fragment_map_city = (TextView) view.findViewById(R.id.fragment_map_city);
		fragment_map_header = (SimpleDraweeView) view
				.findViewById(R.id.fragment_map_header);
		fragment_map_location = (ImageView) view
				.findViewById(R.id.fragment_map_location);
		fragment_map_bussinse = (ImageView) view
				.findViewById(R.id.fragment_map_bussinse);
		fragment_map_recycle = (RecyclerView) view
				.findViewById(R.id.fragment_map_recycle);
		fragment_map_toopenshop = (TextView) view
				.findViewById(R.id.fragment_map_toopenshop);
		// 指南针
		iv_compass = (ImageView) view.findViewById(R.id.iv_compass);
		fragment_map_recycle.setLayoutManager(new LinearLayoutManager(mContext));
		// post defers the sizing until the panel has layout params, and the cast needs a
		// RelativeLayout parent. Example: on a 1080×1920 screen the panel becomes 540×960.
		fragment_map_recycle_fragment.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment_map_recycle_fragment
						.getLayoutParams();
				params.width = metrics.widthPixels / 2;
				params.height = metrics.heightPixels / 2;
				fragment_map_recycle_fragment.setLayoutParams(params);
			}
		});
		updateUserType();
		// Only coarse location is requested; the result arrives in onRequestPermissionsResult
		// under code 1089.
		if (ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mContext,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					1089);
		}
	}

	@Override
	public void setListener() {
		fragment_map_city.setOnClickListener(this);
		fragment_map_location.setOnClickListener(this);
		fragment_map_bussinse.setOnClickListener(this);
		fragment_map_toopenshop.setOnClickListener(this);
		iv_compass.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// toMapView must run first, because it creates aMap, which toLocation, settingMap and
		// toPosition all dereference.
		toMapView(savedInstanceState);
		toLocation();
		settingMap();
		toPosition(DEFAULT_LAT, DEFAULT_LNG);
		initBarHeight();
		initMarker();
	}

	@Override
	public void reFresh() {
		LogUtil.i("mapfragment**********refresh*****");
		updateUserType();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, the status bar text is set dark and the location
		// style and listeners are reinstalled.
		if (isVisibleToUser) {
			StatusBarUtil.toStatusBarTextDark(getActivity());
			toLocation();
			if (isFristEntry) {
				isFristEntry = false;
				toPosition(DEFAULT_LAT, DEFAULT_LNG);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_map_bussinse:
			// The adapter is built lazily on the first open, over the shared bussinessInfos list.
			// Later opens only notify it, since handData refills that same list.
			showAnimationBussinse();
			if (shopListAdapter == null) {
				shopListAdapter = new ShopListAdapter(bussinessInfos);
				fragment_map_recycle.setAdapter(shopListAdapter);
				shopListAdapter
						.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(BaseQuickAdapter adapter,
									View view, int position) {
								// position indexes bussinessInfos, the list the adapter shows, so
								// the row and the shop match as long as the list changes only
								// through handData followed by a notify.
								httpGetBussinessDetail(bussinessInfos
										.get(position));
								dismissAnimationBussinse();
							}
						});
			} else {
				shopListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.fragment_map_location:
			// Until a fix arrives, locationPoint still holds the default point, so the button
			// returns there.
			toPosition(locationPoint.getLatitude(), locationPoint.getLongitude());
			break;
		case R.id.fragment_map_toopenshop:
			startMch();
			break;
		case R.id.iv_compass:// 指南针恢复
			// Bearing 0 turns the map back to north while keeping the current centre, zoom and
			// tilt.
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
					new CameraPosition(centerLatLng, ZOOM_SCALE,
							CAMERA_TILT, 0)));
			break;
		}
	}

	/**
	 * Builds the MapView in code with its starting camera already on the default point, adds it to
	 * fragment_map_frame and hands it the saved state.
	 */
	private void toMapView(Bundle savedInstanceState) {
		fragment_map_frame = (FrameLayout) view
				.findViewById(R.id.fragment_map_frame);
		LatLng latLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);
		AMapOptions options = new AMapOptions();
		options.camera(new CameraPosition(latLng, ZOOM_SCALE, CAMERA_TILT, 0));
		mMapView = new MapView(mContext, options);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mMapView.setLayoutParams(params);
		fragment_map_frame.addView(mMapView);
		// MapView needs onCreate before getMap is used; the other lifecycle calls are forwarded in
		// onResume, onPause, onSaveInstanceState and onDestroy.
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
	}

	private void settingMap() {
		UiSettings uiSettings = aMap
				.getUiSettings();
		// The built-in compass is hidden because iv_compass is rotated from the camera bearing
		// instead.
		uiSettings.setCompassEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Installs the location style and both map listeners. It is called from initData and again on
	 * each visible change, and each call replaces the style object and the listeners.
	 */
	private void toLocation() {
		myLocationStyle = new MyLocationStyle();
		// Location updates arrive every 5000 ms. The ROTATE_NO_CENTER type shows the position
		// without moving the camera, which is why the first fix recentres by hand below.
		myLocationStyle.interval(5000);
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
		myLocationStyle.showMyLocation(true);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.mipmap.radio_location_icon));
		// A transparent stroke and fill hide the accuracy circle, so only the icon shows.
		myLocationStyle.strokeColor(getResources().getColor(
				R.color.transparent));
		myLocationStyle.radiusFillColor(getResources().getColor(
				R.color.transparent));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				locationPoint = new LatLonPoint(location.getLatitude(),
						location.getLongitude());
				if (isFristLoaction) {
					isFristLoaction = false;
					toPosition(location.getLatitude(), location.getLongitude());
				}
			}
		});
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			// Fires repeatedly during a move; each call rotates the compass to the current
			// bearing.
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// 获取方向角
				startIvCompass(cameraPosition.bearing);
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				if (cameraPosition == null) {
					return;
				}
				// Each settled camera move stores its centre, then queries the shops near it and
				// reverse-geocodes it for the city label. The coordinates are sent as decimal
				// strings, e.g. "34.773355".
				centerLatLng = cameraPosition.target;
				double lat = cameraPosition.target.latitude;
				double lng = cameraPosition.target.longitude;
				httpGeList("" + lat, "" + lng);
				getRegeocod(new LatLonPoint(lat, lng));
			}
		});
	}

	/**
	 * Reapplies the saved style and turns location on again; toLocation must have run first so
	 * that myLocationStyle is set.
	 */
	private void replaceLocation() {
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Moves without animation and resets the bearing to 0, using the shared zoom and tilt.
	 */
	private void toPosition(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, ZOOM_SCALE, CAMERA_TILT, 0)));
	}

	private void getRegeocod(LatLonPoint lp) {
		// Reverse-geocodes the point with a 200 metre radius in AMap coordinates; the reply
		// arrives asynchronously through the listener below.
		GeocodeSearch search = new GeocodeSearch(mContext);
		search.getFromLocationAsyn(new RegeocodeQuery(lp,
				200, GeocodeSearch.AMAP));
		selectLocation = null;
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
					int i) {
				// A null result or address leaves the current city label unchanged.
				if (regeocodeResult == null) {
					return;
				}
				RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
				if (address == null) {
					return;
				}
				fragment_map_city.setText(address.getCity());
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
			}
		});
	}

	private void initBarHeight() {
		// Sizes the placeholder bar to the status bar height so the content under it starts below
		// the status bar.
		fragment_map_bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tool.getStatusHeight(mContext)));
	}

	private void showAnimationBussinse() {
		// Grows from nothing to full size about a pivot at 90% of the width on the top edge, so
		// the panel opens from near its top-right corner over 150 ms.
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
				0f);
		animation.setDuration(150);
		fragment_map_recycle_fragment.setVisibility(View.VISIBLE);
		// fragment_map_marker is shown along with the panel as a layer that closes the panel when
		// tapped.
		fragment_map_marker.setVisibility(View.VISIBLE);
		fragment_map_recycle_fragment.startAnimation(animation);
	}

	private void dismissAnimationBussinse() {
		// Mirror of the opening animation, shrinking back toward the same pivot.
		ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
				0f);
		animation.setDuration(150);
		fragment_map_recycle_fragment.setVisibility(View.GONE);
		fragment_map_marker.setVisibility(View.GONE);
		fragment_map_recycle_fragment.startAnimation(animation);
	}

	private void initMarker() {
		fragment_map_marker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the map underneath does not react while
				// the panel is open; only the finger lift closes it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismissAnimationBussinse();
				}
				return true;
			}
		});
	}

	/**
	 * Fetches the shops near the given centre; on success the body goes to handData, and on
	 * failure the message is shown.
	 */
	private void httpGeList(String lat, String lng) {
		HashMap<String, Object> request = new HashMap<>();
		request.put("lat", lat);
		request.put("lng", lng);
		UIApplication.getInstance().getClient()
				.post(mContext, "Lbs/getNearbyShopList", request, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						handData(result);
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						showToast(result.getMessage());
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * Expects the data string to be a JSON object holding a "list" array of shop objects.
	 */
	private void handData(HttpResult result) {
		JSONObject object = null;
		JSONArray array = null;
		try {
			object = new JSONObject(result.getData());
			array = object.optJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is emptied rather than reassigned because the adapter holds this instance.
		bussinessInfos.clear();
		if (array != null) {
			BussinessInfo bInfo;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				bInfo = JSON.parseObject(array.optString(i), BussinessInfo.class);
				// Markers persist between queries, so only uids not yet in markedBussiness get a
				// marker, while the list still receives every shop. Example: if one query returns
				// A and B and the next returns B and C, only C gets a new marker and the list
				// holds B and C.
				if (!isHavingMarker(bInfo.getUid())) {
					toMapMarker(bInfo);
				}
				bussinessInfos.add(bInfo);
			}
		}
		// The open shop panel shows the new list at once.
		if (shopListAdapter != null) {
			shopListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取商户的信息
	 * @param info
	 */
	private void httpGetBussinessDetail(final BussinessInfo info) {
		// A progress dialog covers the request, and every callback dismisses it.
		showDialog();
		HashMap<String, Object> request = new HashMap<>();
		request.put("uid", info.getUid());
		UIApplication.getInstance().getClient()
				.post(mContext, "Lbs/getShopInfo", request, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						// A null body shows a "no such shop" toast instead of a dialog.
						if (result.getData() != null) {
							ShopInfo shopInfo = JSON.parseObject(result.getData(), ShopInfo.class);
							// The clicked shop's uid is copied onto the parsed detail.
							shopInfo.setShopuid(info.getUid());
							// Kept in a field so onDestroy can dismiss it; its toRounte callback
							// forwards to toRoute.
							bussinseDialog = new BussinseDialog(mContext) {
								@Override
								public void toRounte(String lat, String lng) {
									toRoute(lat, lng);
								}
							};
							// The dialog uses the coordinates from the list entry, not from the
							// detail response.
							bussinseDialog.setLocation(info.getLat(), info.getLng());
							bussinseDialog.setShopInfo(shopInfo);
							bussinseDialog.show();
						} else {
							showToast("没有该商家信息。");
						}
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						showToast(result.getMessage());
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * 自定义的Marker
	 */
	private void toMapMarker(BussinessInfo info) {
		MarkerOptions markerOptions = new MarkerOptions();
		// Coordinates arrive as strings, and a non-numeric value makes Double.valueOf throw.
		markerOptions.position(new LatLng(Double.valueOf(info.getLat()), Double.valueOf(info.getLng())));
		markerOptions.draggable(false);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_shop_icon)));
		markerOptions.setFlat(false);
		Marker marker = aMap.addMarker(markerOptions);
		AnimationSet animationSet = new AnimationSet(true);
		// Swings the marker from 45 degrees past its angle back to that angle over 200 ms, about
		// its centre.
		RotateAnimation rotate = new RotateAnimation(marker.getRotateAngle() + 45, marker.getRotateAngle(), 0, 0.5f, 0.5f);
		rotate.setDuration(200);
		rotate.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(rotate);
		// The BussinessInfo rides on the marker, so the click listener can fetch details without a
		// lookup.
		marker.setObject(info);
		marker.setAnimation(animationSet);
		marker.startAnimation();
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				httpGetBussinessDetail((BussinessInfo) marker.getObject());
				// Returning true marks the click as handled, so the map skips its default
				// marker-click behaviour.
				return true;
			}
		});
		markedBussiness.add(info);
	}

	/**
	 * Linear scan by uid over markedBussiness, whose cost grows with every shop ever marked.
	 */
	private boolean isHavingMarker(String id) {
		for (BussinessInfo info : markedBussiness) {
			if (id.equals(info.getUid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two chained requests. The user-settings body is kept as a string, then the shop detail
	 * decides which screen opens, and both bodies go into the bundle as "userConfig" and
	 * "mchInfo".
	 */
	private void startMch() {
		showDialog();
		HashMap<String, Object> request = new HashMap<>();
		UIApplication.getInstance().getClient()
				.post(getActivity(), "Center/getUserSet", request, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						final String strUserConfig = result.getData();
						HashMap<String, Object> request = new HashMap<>();
						UIApplication.getInstance().getClient()
								.post(getActivity(), "shop/detail", request, new HttpCallBack() {
									@Override
									public void onSuccess(HttpResult result) {
										dismissDialog();
										MchInfo info = new MchInfo();
										String strMchInfo = "";
										// A null, "[]" or "{}" body keeps a freshly constructed
										// MchInfo and an empty "mchInfo" string, and the checks
										// below run on that.
										if (result.getData() != null && !result.getData().equals("[]") && !result.getData().equals("{}")) {
											info = JSON.parseObject(result.getData(), MchInfo.class);
											strMchInfo = result.getData();
										}
										Bundle bundle = new Bundle();
										bundle.putString("userConfig", strUserConfig);
										bundle.putString("mchInfo", strMchInfo);
										// The checks run in order and the first match wins. A
										// non-"0" agentid with an id opens the agent result screen
										// unless the status is 1, which opens the detail manager.
										// With no id, the not-open screen is shown. Otherwise an
										// ispay of "0" opens the sign-up screen, and status 0, 1
										// or 2 chooses the pending, detail or failed screen.
										// Example: agentid "0", id set, ispay "1" and status 2
										// open MchResultFailedActivity. Any other status opens
										// nothing.
										if (info.getAgentid() != null && !info.getAgentid().equals("0") && info.getId() != null && info.getStatus() != 1) {
											jump(MchResultingAgentActivity.class, bundle);
										} else if (info.getAgentid() != null && !info.getAgentid().equals("0") && info.getId() != null && info.getStatus() == 1) {
											startMchDetail(bundle);
										} else if (info.getId() == null) {
											jump(UnionNumFunctionNotOpenActivity.class, bundle);
										} else if (info.getIspay().equals("0")) {
											jump(MchOpenActivity.class, bundle);
										} else if (info.getStatus() == 0) {
											jump(AgentResultingActivity.class, bundle);
										} else if (info.getStatus() == 1) {
											startMchDetail(bundle);
										} else if (info.getStatus() == 2) {
											jump(MchResultFailedActivity.class, bundle);
										}
									}

									@Override
									public void onFailure(HttpResult result) {
										dismissDialog();
										showToast(result.getMessage());
									}

									@Override
									public void onFailure(String msg) {
										dismissDialog();
										showToast(msg);
									}
								});
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						showToast(result.getMessage());
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * 此时商家的信息
	 * @param bundleNew
	 */
	private void startMchDetail(final Bundle bundleNew) {
		// Fetches the shop record for the logged-in user's uid and passes it as "data" along with
		// the settings and shop-detail strings from startMch.
		User user = Tool.getUser();
		HashMap<String, Object> request = new HashMap<>();
		request.put("uid",user.getUid());
		UIApplication.getInstance().getClient()
				.post(getActivity(), "Lbs/getShopInfo", request, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						Bundle bundle = new Bundle();
						bundle.putString("data", result.getData());
						// putAll runs after "data" is stored, so a "data" key in bundleNew would
						// win; startMch supplies only "userConfig" and "mchInfo".
						bundle.putAll(bundleNew);
						jump(MchDetailManageActivity.class, bundle);
					}

					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						showToast(result.getMessage());
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * 导航到商家
	 * @param lat
	 * @param lng
	 */
	private void toRoute(String lat, String lng) {
		// Tries two navigation apps by package name in a fixed order: the first takes the
		// coordinates as strings and the second as doubles. If neither is installed, a toast asks
		// the user to install one.
		if (Tool.isAvilible(mContext, "com.autonavi.minimap")) {
			Tool.goToNaviActivity(mContext, "", lat, lng, "0");
		} else if (Tool.isAvilible(mContext, "com.baidu.BaiduMap")) {
			Tool.goToBaiduActivity(mContext, "", Tool.stringToDouble(lat), Tool.stringToDouble(lng));
		} else {
			showToast("请安装高德地图或百度地图进行导航");
		}
	}

	/**
	 * Screen angle where the compass ended last time, used as the start of the next rotation.
	 */
	private float lastBearing = 0f;

	/**
	 * 开始转动指南针
	 */
	private void startIvCompass(float bearing) {
		// Mirrors the camera bearing so the icon counter-rotates: bearing 30 gives 330 and bearing
		// 0 gives 360.
		bearing = 360 - bearing;
		android.view.animation.RotateAnimation ra = new android.view.animation.RotateAnimation(lastBearing, bearing,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// No duration is set, so the image jumps to the new angle, and fillAfter keeps it there
		// after the animation ends.
		ra.setFillAfter(true);
		iv_compass.startAnimation(ra);
		lastBearing = bearing;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Acts only on this fragment's 1089 request, on API 23 and above, with a non-empty result,
		// and checks just the first entry, which is the one coarse-location permission requested.
		if (requestCode == 1089
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& grantResults.length > 0) {
			// Location was switched on before the grant; it is switched on again now that it can run.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				replaceLocation();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards destruction to the MapView created in toMapView and closes any open shop dialog
		// so it does not outlive the activity.
		mMapView.onDestroy();
		if (bussinseDialog != null && bussinseDialog.isShowing()) {
			bussinseDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Re-reads the user type on resume so the open-shop button reflects any change made on
		// another screen.
		updateUserType();
	}

	/**
	 * User type 1 shows the button with the sign-up label and type 2 with the merchant-management
	 * label; any other type, or no user, hides it.
	 */
	private void updateUserType() {
		User user = Tool.getUser();
		if (user != null && user.getType() == 1) {
			fragment_map_toopenshop.setVisibility(View.VISIBLE);
			fragment_map_toopenshop.setText("我要入驻");
		} else if (user != null && user.getType() == 2) {
			fragment_map_toopenshop.setVisibility(View.VISIBLE);
			fragment_map_toopenshop.setText("商家管理");
		} else {
			fragment_map_toopenshop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its own state into outState.
		mMapView.onSaveInstanceState(outState);
	}
}
