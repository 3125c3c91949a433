/*
 * Drives the map tab, the shop dialog, the open-shop button and the location picker under
 * Robolectric against the in-process backend, arranging data by editing the backend's users and
 * shop lists directly. HTTP answers arrive on other threads, so each step polls with waitFor until
 * the screen changes, while frames() advances the main looper so lists and dialogs lay out.
 * Markers are found by the uid of the BussinessInfo each carries, screens are compared as
 * ScreenText's '|'-joined strings, and started activities are read one intent at a time from the
 * starting activity's shadow.
 */
package com.ixrator.llim.amap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.unit.BussinessInfo;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.agent.activity.AgentOpenActivity;
import com.ixrator.llim.me.agent.activity.AgentResultingActivity;
import com.ixrator.llim.me.unionnum.activity.MchDetailManageActivity;
import com.ixrator.llim.me.unionnum.activity.MchOpenActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultingAgentActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionNotOpenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import backend.LoginApi;
import backend.MapApi;
import backend.UnionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nearby shops on the map tab, the shop dialog, the open-shop entry, the location picker. */
public class MapTest extends AppTestCase {

    /** Opens the main screen and selects the map page, as a user does. */
    private static TabMainActivity openMapTab() {
        TabMainActivity tab = start(TabMainActivity.class, null);
        tab.findViewById(R.id.main_3_tv).performClick();
        return tab;
    }

    private static AMap mapOf(Activity activity, int frame) {
        // Expects the MapView as the first child of the given frame.
        return ((MapView) ((ViewGroup) activity.findViewById(frame)).getChildAt(0)).getMap();
    }

    private static Marker marker(AMap map, String uid) {
        for (Marker marker : map.getMapScreenMarkers()) {
            // Every on-screen marker is expected to carry a BussinessInfo; null means no marker
            // with that uid is on screen yet, which the waitFor loops poll on.
            if (uid.equals(((BussinessInfo) marker.getObject()).getUid())) {
                return marker;
            }
        }
        return null;
    }

    /** Lets the pending frames draw (layout of lists, dialogs). */
    private static void frames() {
        // Advances the main looper's clock by 100 ms and runs what falls due, such as posted
        // layout passes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A merchant's shop as UnionApi keeps it (what shop/create and the review leave). */
    private static JSONObject merchantShop(String uid, int status, String ispay, String agentid) {
        // Passing true makes fastjson keep the keys in insertion order.
        JSONObject shop = new JSONObject(true);
        shop.fluentPut("id", backend.nextId()).fluentPut("uid", uid).fluentPut("agentid", agentid)
                .fluentPut("status", status).fluentPut("ispay", ispay).fluentPut("name", "湖畔茶社")
                .fluentPut("lat", "34.773800").fluentPut("lng", "113.735500").fluentPut("cateid", "86")
                .fluentPut("des", "清茶小点").fluentPut("ups", 0).fluentPut("shop_img", new JSONArray());
        // Added straight to UnionApi's list and returned by reference, so later edits to this
        // object are seen by the next request without any HTTP call.
        backend.api(UnionApi.class).shops.add(shop);
        return shop;
    }

    private static Dialog shownDialog() {
        // Polls until the latest dialog is a showing BussinseDialog, since it appears only once
        // the shop's details are in.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BussinseDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mapTabShowsNearbyShopsFromTheCamera() {
        JSONObject merchant = signIn("13900000001");
        // The owner's nick is set on the backend user, and the dialog must show it right after the
        // shop name.
        backend.users.get(merchant.getString("uid")).put("nick_name", "茶老板");
        merchantShop(merchant.getString("uid"), 1, "1", "0");
        // Signed in on the backend only, so this shop's owner never becomes the app's stored user.
        merchantShop(backend.api(LoginApi.class).signIn("13900000009").getString("uid"), 0, "1", "0");
        // The last signIn is the user the app keeps, so the screen is seen by 13900000002, for
        // whom the open-shop button stays gone.
        signIn("13900000002");
        TabMainActivity tab = openMapTab();
        AMap map = mapOf(tab, R.id.fragment_map_frame);
        // Waits for seven markers, the same count the list adapter must report after the pan.
        waitFor(() -> map.getMapScreenMarkers().size() == 7);
        assertEquals(View.GONE, tab.findViewById(R.id.fragment_map_toopenshop).getVisibility());
        map.performMarkerClick(marker(map, merchant.getString("uid")));
        String merchantShown = texts(shownDialog().getWindow().getDecorView());
        assertTrue(merchantShown, merchantShown.startsWith("湖畔茶社|茶老板|"));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> "郑州市".equals(((TextView) tab.findViewById(R.id.fragment_map_city)).getText().toString()));

        // A drag to the south: the list (reopened until the answer is in) starts with the shop nearest there.
        map.performPan(new LatLng(34.7655, 113.7362));
        RecyclerView list = tab.findViewById(R.id.fragment_map_recycle);
        // Each poll taps the panel again and lays it out; the wait ends once the first row is
        // 博学路水果店, the answer for the panned centre.
        waitFor(() -> {
            tab.findViewById(R.id.fragment_map_bussinse).performClick();
            frames();
            return list.getChildCount() > 0 && texts(list.getChildAt(0)).startsWith("博学路水果店|");
        });
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_map_recycle_fragment).getVisibility());
        // The pan reorders the shops but keeps all seven, the merchant's included.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(texts(list), texts(list).contains("湖畔茶社|"));
    }

    @Test
    public void openShopPanelShowsANewAnswer() {
        signIn("13900000010");
        TabMainActivity tab = openMapTab();
        AMap map = mapOf(tab, R.id.fragment_map_frame);
        // Shop 90001 is not added by this test, so it comes from the backend's state after reset.
        waitFor(() -> marker(map, "90001") != null);
        tab.findViewById(R.id.fragment_map_bussinse).performClick();
        RecyclerView list = tab.findViewById(R.id.fragment_map_recycle);
        frames();
        assertTrue(texts(list), texts(list.getChildAt(0)).startsWith("商务内环便利店|"));
        // A drag while the panel is open: its rows follow the answer for the new centre.
        map.performPan(new LatLng(34.7655, 113.7362));
        // No tap here, unlike the test above: only frames run while polling, so the open panel
        // must refresh its rows by itself.
        waitFor(() -> {
            frames();
            return texts(list.getChildAt(0)).startsWith("博学路水果店|");
        });
    }

    @Test
    public void shopDialogPraisesShowsImagesAndNavigates() {
        JSONObject user = signIn("13900000003");
        TabMainActivity tab = openMapTab();
        AMap map = mapOf(tab, R.id.fragment_map_frame);
        waitFor(() -> marker(map, "90001") != null);
        assertTrue(map.performMarkerClick(marker(map, "90001")));
        Dialog dialog = shownDialog();
        frames();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("如意湖咖啡馆|") && shown.contains("湖边老王|") && shown.contains("手冲咖啡与简餐，湖景座位。"));
        TextView praises = dialog.findViewById(R.id.dialog_map_business_praise_num);
        // The praise count comes from the backend; one tap must raise it to 13 and record this
        // user's uid under the shop.
        assertEquals("12", praises.getText().toString());

        dialog.findViewById(R.id.dialog_map_business_praise).performClick();
        waitFor(() -> "13".equals(praises.getText().toString()));
        assertTrue(backend.api(MapApi.class).praises.get("90001").contains(user.getString("uid")));

        RecyclerView images = dialog.findViewById(R.id.dialog_map_business_recycle);
        // Three image rows are laid out; tapping the second must open the viewer at index 1 with
        // the full URL list built on the backend's base URL.
        assertEquals(3, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent show = waitForStart(tab, ImageShowActivity.class);
        assertEquals(1, show.getIntExtra("current_item", -1));
        assertEquals(backend.baseUrl() + "files/map_shop_1b.png", show.getStringArrayListExtra("image_urls").get(1));
        ImageShowActivity viewer = start(ImageShowActivity.class, show);
        ViewPager pager = viewer.findViewById(R.id.image_show_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap, down then up at the same point, on the first attached page must close the viewer.
        View photo = pager.getChildAt(0);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(viewer.isFinishing());

        // With that package present, the route button closes the dialog and starts an intent aimed
        // at it, carrying the shop's coordinates as six-decimal dlat and dlon.
        install("com.autonavi.minimap");
        dialog.findViewById(R.id.dialog_map_business_route).performClick();
        assertFalse(dialog.isShowing());
        Intent route = nextStarted(tab);
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?dlat=34.774500&dlon=113.736000&"));
    }

    /** A merchant of the given user type, stored as the app has it after signing in again. */
    private static JSONObject merchant(String phone, int type) {
        // The app stores the user JSON it gets at sign-in, so after the type is changed on the
        // backend a second signIn is needed for the app to see it.
        JSONObject user = signIn(phone);
        backend.users.get(user.getString("uid")).put("type", type);
        return signIn(phone);
    }

    @Test
    public void openShopButtonTakesAnApprovedMerchantToShopManagement() {
        JSONObject user = merchant("13900000004", 2);
        // User type 2 with a shop of status 1 and ispay "1" makes the button read 商家管理 and open
        // management with the shop, its record and the user config as JSON extras.
        JSONObject shop = merchantShop(user.getString("uid"), 1, "1", "0");
        TabMainActivity tab = openMapTab();
        TextView open = tab.findViewById(R.id.fragment_map_toopenshop);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("商家管理", open.getText().toString());
        open.performClick();
        Intent manage = waitForStart(tab, MchDetailManageActivity.class);
        assertEquals("湖畔茶社", json(manage.getStringExtra("data")).getString("name"));
        assertEquals(shop.getString("id"), json(manage.getStringExtra("mchInfo")).getString("id"));
        assertEquals(2, json(manage.getStringExtra("userConfig")).getIntValue("type"));
    }

    @Test
    public void openShopButtonRoutesEachApplicationState() {
        // Each click re-reads the shop, and waitForStart consumes the intents it reads, so every
        // later wait sees only newer starts.
        JSONObject user = merchant("13900000005", 1);
        TabMainActivity tab = openMapTab();
        TextView open = tab.findViewById(R.id.fragment_map_toopenshop);
        assertEquals("我要入驻", open.getText().toString());
        open.performClick();
        waitForStart(tab, UnionNumFunctionNotOpenActivity.class);

        // Each state is set by editing the shared shop object or through UnionApi: no shop,
        // unpaid, paid, rejected with a reason, and finally given an agentid.
        JSONObject shop = merchantShop(user.getString("uid"), 0, "0", "0");
        open.performClick();
        waitForStart(tab, MchOpenActivity.class);
        shop.put("ispay", "1");
        open.performClick();
        waitForStart(tab, AgentResultingActivity.class);
        backend.api(UnionApi.class).reject(shop.getString("id"), "照片不清晰");
        open.performClick();
        waitForStart(tab, MchResultFailedActivity.class);
        shop.put("agentid", "1001");
        open.performClick();
        waitForStart(tab, MchResultingAgentActivity.class);
    }

    @Test
    public void locationPickerReturnsThePlaceTapped() {
        signIn("13900000006");
        // Location access is granted and GPS given a last known place so the picker can centre on
        // it and list places near it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7729);
        here.setLongitude(113.7336);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        AgentOpenActivity form = start(AgentOpenActivity.class, null);
        // The test starts the picker itself with the intent the form started, so the form can
        // later receive the picker's result.
        Intent pick = openPicker(form);
        MyLocationActivity picker = start(MyLocationActivity.class, pick);
        RecyclerView places = picker.findViewById(R.id.mylocation_recycler);
        waitFor(() -> {
            frames();
            return places.getChildCount() > 2;
        });
        // The first row holds a single text; row 2 shows title then address, which the result
        // extras must match.
        assertEquals("商务内环一号楼|", texts(places.getChildAt(0)));
        String row = texts(places.getChildAt(2));
        places.getChildAt(2).performClick();
        frames();
        picker.findViewById(R.id.top_right_tv).performClick();
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(MyLocationActivity.MYLOCATIONCODE_RESULT, Shadows.shadowOf(picker).getResultCode());
        assertEquals(row, result.getStringExtra("title") + "|" + result.getStringExtra("address") + "|");
        assertEquals(34.7740, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(113.7345, result.getDoubleExtra("longitude", 0), 1e-9);

        // Hands the picker's result back to the form, which must show the chosen address in its
        // location field.
        Shadows.shadowOf(form).receiveResult(pick, MyLocationActivity.MYLOCATIONCODE_RESULT, result);
        assertEquals(result.getStringExtra("address"), ((TextView) form.findViewById(R.id.tv_mch_location)).getText().toString());
    }

    /** The location picker as the merchant form opens it (a tap on "请选择门店位置"). */
    private static Intent openPicker(AgentOpenActivity form) {
        form.findViewById(R.id.tv_mch_location).performClick();
        return nextStarted(form);
    }

    private static void install(String packageName) {
        // Adds the package to Robolectric's package manager so the app finds that map app
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void shopDialogFailuresToastTheReason() {
        signIn("13900000007");
        TabMainActivity tab = openMapTab();
        AMap map = mapOf(tab, R.id.fragment_map_frame);
        // Waiting for 90003 as well ensures its marker exists for the last step, after its shop is
        // removed from the backend.
        waitFor(() -> marker(map, "90003") != null);
        map.performMarkerClick(marker(map, "90002"));
        shownDialog().findViewById(R.id.dialog_map_business_route).performClick();
        // With no map app installed the route button only toasts.
        waitForToast("请安装高德地图或百度地图进行导航");

        // With only Baidu Maps, the shop is the destination (in Baidu's coordinates), the start is the user's place.
        install("com.baidu.BaiduMap");
        map.performMarkerClick(marker(map, "90002"));
        shownDialog().findViewById(R.id.dialog_map_business_route).performClick();
        String route = nextStarted(tab).getDataString();
        assertTrue(route, route.matches("baidumap://map/direction\\?destination=latlng:[0-9.]+,[0-9.]+\\|name:&mode=driving"));
        // GCJ-02 34.7725,113.7368 is BD-09 34.778613,113.743245
        String[] baidu = route.substring(route.indexOf("latlng:") + 7, route.indexOf('|')).split(",");
        // baidu holds the text between "latlng:", seven characters long, and the first '|', split
        // at the comma.
        assertEquals(34.778613, Double.parseDouble(baidu[0]), 1e-6);
        assertEquals(113.743245, Double.parseDouble(baidu[1]), 1e-6);

        // Removed from MapApi only, so the marker stays on the map while the details request finds
        // nothing.
        backend.api(MapApi.class).shops.removeIf(shop -> "90003".equals(shop.getString("uid")));
        map.performMarkerClick(marker(map, "90003"));
        waitForToast("没有该商家信息。");
    }

    @Test
    public void locationPickerConfirmsOnlyAFoundPlaceAndCopesWithNoNearbyPlaces() {
        signIn("13900000008");
        AgentOpenActivity form = start(AgentOpenActivity.class, null);
        MyLocationActivity picker = start(MyLocationActivity.class, openPicker(form));
        // Confirming before any place is found leaves the picker open.
        picker.findViewById(R.id.top_right_tv).performClick();
        assertFalse(picker.isFinishing());

        mapOf(picker, R.id.mylocation_frame).performPan(new LatLng(35.2, 114.2));
        RecyclerView places = picker.findViewById(R.id.mylocation_recycler);
        waitFor(() -> {
            frames();
            return places.getChildCount() == 1;
        });
        // With no places nearby the list holds a single row naming the centre as six-decimal
        // coordinates, and confirming it returns those coordinates with an empty address.
        assertEquals("35.200000,114.200000|", texts(places));
        picker.findViewById(R.id.top_right_tv).performClick();
        assertEquals(MyLocationActivity.MYLOCATIONCODE_RESULT, Shadows.shadowOf(picker).getResultCode());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(35.2, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("", result.getStringExtra("address"));
    }
}
