/*
 * Lets the user pick a place on an AMap map and returns it to the calling screen. The map view is
 * built in code inside a frame. Each time the camera stops moving, the centre pin bounces and the
 * centre is reverse-geocoded asynchronously. The result rebuilds the list below the map: the
 * centre comes first, then its nearby POIs. Tapping a list entry moves the camera there and sets
 * isClickPoiItem, so the next geocode result keeps the list and selects that entry instead. The
 * confirm button sends the selected location back through setResult. State is shared through
 * locationInfoList, isClickPoiItem and selectLocation.
 */
package com.ixrator.llim.amap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.adapter.MyLocationAdapter;
import com.ixrator.llim.amap.unit.MyLocationInfo;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity {
    /**
     * Used both for the starting camera and in toPosition, so moving to a list entry keeps the
     * same zoom.
     */
    private final float ZOOM_SCALE = 17.5f; // 地图缩放级别
    private final float CAMERA_TILT=0;//相机的偏斜度
    /**
     * Passed to setResult as the result code, so callers compare resultCode with this value, not
     * with a request code.
     */
    public static final int MYLOCATIONCODE_RESULT=1063;
    private MapView mMapView = null;//地图控件，放在mylocation_frame中
    private AMap aMap;//定义 AMap 对象
    private PoiSearch.Query query;//搜索条件
    private MyLocationAdapter adapter;
    /**
     * Used as the Context when loading the pin animation.
     */
    private MyLocationActivity mContext;
    /**
     * This same list instance is handed to the adapter, so it is always cleared and filled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<MyLocationInfo> locationInfoList = new ArrayList<>();
    private ImageView mylocation_radio, mylocation_pin;
    private FrameLayout mylocation_frame;
    private RecyclerView mylocation_recycler;
    /**
     * Set by a list tap and read and cleared by the next reverse-geocode result.
     */
    private boolean isClickPoiItem = false;//是否点击列表选中item
    /**
     * Stays null until a reverse-geocode result arrives, and is nulled again when each new lookup
     * starts; confirm does nothing while it is null.
     */
    private MyLocationInfo selectLocation = null;//返回的信息

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_my_location);
        mContext = MyLocationActivity.this;

        // Asks for location permission with request code 1089, but map setup below runs whether or
        // not it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // 权限还没有授予，申请定位权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1089);
        }
        // Must run before getMap, because mMapView is created inside toMapView.
        toMapView(savedInstanceState);

        if(aMap==null){
            aMap = mMapView.getMap();
        }
        // Both calls need aMap, so they come after it is fetched.
        toLocation();
        settingMap();
    }

    /**
     * 初始化地图空间，设置地图缩放比例，根据固定经纬度获取地图
     *
     * @param mapBundle
     */
    private void toMapView(Bundle mapBundle) {

        //初始化地图容器
        mylocation_frame = (FrameLayout) findViewById(R.id.mylocation_frame);
        final LatLng mapCenter = new LatLng(34.773355,113.735096);//地图初始中心点
        // Arguments are target, zoom, tilt and bearing; a bearing of 0 keeps north up.
        CameraPosition cameraPosition = new CameraPosition(mapCenter,ZOOM_SCALE,CAMERA_TILT,0);//相机
        AMapOptions aMapOptions = new AMapOptions();//配置
        aMapOptions.camera(cameraPosition);
        // The view is built with options so the initial camera applies from creation rather than
        // after a later move.
        mMapView = new MapView(this,aMapOptions);//创建地图
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMapView.setLayoutParams(layoutParams);
        mylocation_frame.addView(mMapView);//添加地图到布局的FrameLayout
        // The saved bundle must reach the map view, just as the lifecycle overrides below forward
        // each event.
        mMapView.onCreate(mapBundle);//创建地图
    }

    @Override
    protected void find() {
        DefaultTopView dtv = new DefaultTopView(this.findViewById(R.id.mylocation_top));
        dtv.initTop("返回", "选择位置", "确定");
        dtv.top_right_tv.setOnClickListener(this);
        dtv.top_left_ll.setOnClickListener(this);
        mylocation_radio = (ImageView) findViewById(R.id.mylocation_radio);
        mylocation_pin= (ImageView) findViewById(R.id.mylocation_pin);
        mylocation_recycler = (RecyclerView) findViewById(R.id.mylocation_recycler);
        mylocation_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyLocationAdapter(locationInfoList);
        mylocation_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Bounds check against the current list, which a geocode result may have cleared
                // and refilled.
                if (locationInfoList.size() > i) {
                    MyLocationInfo info = locationInfoList.get(i);
                    // The selection is recorded before the camera moves because the geocode result
                    // reads adapter.getSelectId() to choose selectLocation.
                    MyLocationActivity.this.adapter.setSelectId(i);
                    toPosition(info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude());
                    // The geocode triggered by this camera move replies asynchronously, so this
                    // flag is already set when its result arrives.
                    isClickPoiItem = true;
                }
            }
        });
        // Integer math: a 1920-pixel-high screen gives 1920 * 3 / 5 = 1152 pixels.
        final int heightRecycle = getResources().getDisplayMetrics().heightPixels * 3 / 5;//recyler高度
        // Posted so the height is set after the view is attached; the cast requires its parent to
        // be a RelativeLayout.
        mylocation_recycler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mylocation_recycler.getLayoutParams();
                layoutParams.height = heightRecycle;
                mylocation_recycler.setLayoutParams(layoutParams);
            }
        });
    }



    @Override
    public void setListener() {
        mylocation_radio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the locate button and both top-bar views.
        switch (view.getId()) {
            case R.id.mylocation_radio:
                // Re-applies the location style and listeners, which enables locating again.
                toLocation();
                break;
            case R.id.top_left_ll:
                finish();
                break;
            case R.id.top_right_tv:
                onBackResult();
                break;
        }

    }

    /**
     * 定位
     */
    private void toLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);//设置定位监听间隔
        // With this type, location runs as a locate mode rather than continuous follow.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.radio_location_icon));
        // The accuracy circle's outline and fill are both transparent, so only the icon shows.
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        //定位的小蓝点的监听，激活定位
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {


            }
        });
        // Fires after every camera move: a user drag, toPosition from a list tap, or a location
        // update.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if(cameraPosition==null) return;
                double la=cameraPosition.target.latitude;
                double lon=cameraPosition.target.longitude;

                pinAnimation();
                // The reverse-geocode of the new camera centre drives the list and selection.
                getRegeocod(new LatLonPoint(la,lon));
            }
        });

    }

    private void settingMap() {

        UiSettings uiSettings=aMap.getUiSettings();//获取地图的相关设置
        uiSettings.setCompassEnabled(true);//指南针设置
        uiSettings.setZoomControlsEnabled(false);//地图缩放按钮设置
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 搜索附近位置POI
     * @param SearchText 搜索关键字
     * @param pageNum  当前分页
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void searchPOI(String SearchText,int pageNum,double latitude,double longitude){
        query = new PoiSearch.Query(SearchText, "190000", "");
        // Requests page pageNum of 20 results.
        query.setPageSize(20);//每页20条数据
        query.setPageNum(pageNum);//当前分页
        PoiSearch poiSearch = new PoiSearch(this, query);
        //设置周边搜索的中心点以及半径
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null) return;//结果返回为空

                ArrayList<PoiItem> poiItems = poiResult.getPois();
                if (poiItems == null) return;//集合poiItems返回为空
                // Results are appended to the existing list, which is not cleared here; ids start
                // at 1.
                for (int j = 0, n = poiItems.size(); j < n; j++) {
                    PoiItem item = poiItems.get(j);
                    MyLocationInfo info = new MyLocationInfo();
                    info.setId(j+1);
                    info.setTitle(item.getTitle());
                    info.setLatLonPoint(item.getLatLonPoint());
                    info.setAddress(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
                    info.setAdName(item.getAdName());
                    info.setSelect(false);
                    info.setSlef(false);
                    locationInfoList.add(info);
                }
                adapter.setSelectId(0);

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();


    }

    /**
     * 移动到选定的位置
     * @param latitude
     * @param longitude
     */
    private void toPosition(double latitude, double longitude) {

        LatLng pos = new LatLng(latitude, longitude);
        // The camera moves without animation and the bearing resets to 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pos, ZOOM_SCALE, CAMERA_TILT, 0)));

    }

    /**
     * 动画效果
     */
    private void  pinAnimation(){
       Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.location_pin);
       mylocation_pin.startAnimation(animation);

    }
    //逆地理编码
    private void getRegeocod(final LatLonPoint lt){
        GeocodeSearch geocoderSearch=new GeocodeSearch(this);
        //设置查询范围为1000米
        RegeocodeQuery query=new RegeocodeQuery(lt, 1000, GeocodeSearch.AMAP);
        //异步查询
        geocoderSearch.getFromLocationAsyn(query);
        // Prevents confirm from returning the previous centre while this lookup is pending.
        selectLocation = null;//清空
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                if (result == null) return;
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (regeocodeAddress == null) return;

                selectLocation = new MyLocationInfo();
                // Null when the address has no POI list or the list is empty.
                PoiItem firsItem=regeocodeAddress.getPois()==null||regeocodeAddress.getPois().isEmpty()?null:regeocodeAddress.getPois().get(0);
                // With no nearby POI, the title falls back to the formatted address.
                selectLocation.setTitle(firsItem==null?regeocodeAddress.getFormatAddress():firsItem.getTitle());
                // Province, city and district are joined without separators; the first POI's
                // snippet is added only when there is one.
                selectLocation.setAddress(regeocodeAddress.getProvince()+regeocodeAddress.getCity()+regeocodeAddress.getDistrict()+(firsItem==null?"":firsItem.getSnippet()));
                selectLocation.setLatLonPoint(lt);
                selectLocation.setSlef(true);
                // Id 0 and the self flag mark this as the map-centre entry, which always sits at
                // index 0; POI entries get ids from 1.
                selectLocation.setId(0);
                // A true flag means this camera move came from tapping a list item, so the list is
                // kept, the tapped item becomes what confirm returns and only the selection is
                // redrawn. Otherwise the list is rebuilt with the geocoded map centre as entry 0,
                // followed by its nearby POIs.
                if(isClickPoiItem==false) {
                    locationInfoList.clear();
                    locationInfoList.add(selectLocation);
                    List<PoiItem> poiItems=regeocodeAddress.getPois();
                    // With no POI list, the list keeps only the centre entry, and the method
                    // returns before the flag reset below.
                    if(poiItems==null) return;
                    for (int j = 0, n = poiItems.size(); j < n; j++) {
                        PoiItem item = poiItems.get(j);
                        MyLocationInfo info = new MyLocationInfo();
                        info.setId(j+1);
                        info.setTitle(item.getTitle());
                        info.setLatLonPoint(item.getLatLonPoint());
                        info.setAddress(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
                        info.setAdName(item.getAdName());
                        info.setSelect(false);
                        info.setSlef(false);
                        locationInfoList.add(info);
                    }
                    adapter.setSelectId(0);

                }else {
                    // The tapped entry replaces the freshly geocoded centre, so confirm returns
                    // that POI's own coordinates, title and address.
                    selectLocation = locationInfoList.get(adapter.getSelectId());
                    adapter.notifyDataSetChanged();
                }
                // The flag is consumed by one result, so later drags rebuild the list again.
                isClickPoiItem=false;
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

    }

    /**
     *     同步地图控件的生命周期
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each lifecycle event here is forwarded to the map view.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void onBackResult() {
        // Confirm is ignored until a geocode result or list tap has given a location.
        if(selectLocation==null||selectLocation.getLatLonPoint()==null) return;
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putDouble("latitude", selectLocation.getLatLonPoint().getLatitude());
        bundle.putDouble("longitude", selectLocation.getLatLonPoint().getLongitude());
        bundle.putString("title", selectLocation.getTitle());
        bundle.putString("address",selectLocation.getAddress());
        intent.putExtras(bundle);
        // Extras are latitude and longitude as doubles, plus title and address as strings.
        setResult(MYLOCATIONCODE_RESULT, intent);
        finish();
    }
}
