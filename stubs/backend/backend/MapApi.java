/*
 * Stand-in backend (see Backend): the map of nearby shops.
 * Lbs/getNearbyShopList answers the shops within seed.map.radius_km of a point, nearest first, with
 * their distance in km; Lbs/getShopInfo answers one shop by its uid (the shop owner's uid, as the
 * map's markers and the merchant's own "manage shop" entry post it), with whether the signed-in user
 * praised it; shopplus/ups records the user's praise of a shop, once per user.
 * Shops come from seed.map.shops (their images are seed.map.files, base64, served under /files/) and
 * from UnionApi: the approved merchant shops.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapApi {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /** The seeded shops (seed.map.shops). */
    public final List<JSONObject> shops = new ArrayList<>();
    /** Uids of the users who praised a shop, by the shop's uid. */
    public final Map<String, Set<String>> praises = new HashMap<>();
    private final Backend backend;

    MapApi(Backend backend) {
        this.backend = backend;
        backend.onReset(this::reset);
        backend.route("Lbs/getNearbyShopList", this::getNearbyShopList);
        backend.route("Lbs/getShopInfo", this::getShopInfo);
        backend.route("shopplus/ups", this::ups);
    }

    private void reset() {
        shops.clear();
        praises.clear();
        JSONObject map = backend.seed.getJSONObject("map");
        for (Object shop : map.getJSONArray("shops")) {
            shops.add((JSONObject) shop);
        }
        JSONObject files = map.getJSONObject("files");
        for (String name : files.keySet()) {
            backend.uploads.put(name, Base64.getDecoder().decode(files.getString(name)));
        }
    }

    /** Every shop the map shows, each with uid, name, lat, lng, catebigid, head_img, shop_img ... */
    private List<JSONObject> allShops() {
        List<JSONObject> all = new ArrayList<>(shops);
        // The approved merchant shops of UnionApi (status 1), with their merchant's name and avatar.
        for (JSONObject shop : backend.api(UnionApi.class).shops) {
            JSONObject owner = backend.users.get(shop.getString("uid"));
            if (shop.getIntValue("status") == 1 && owner != null) {
                JSONObject row = new JSONObject(true);
                row.putAll(shop);
                row.put("catebigid", shop.getString("cateid"));
                row.put("nick_name", owner.getString("nick_name"));
                row.put("head_img", owner.getString("head_img"));
                all.add(row);
            }
        }
        return all;
    }

    private JSONObject shopByUid(String uid) {
        for (JSONObject shop : allShops()) {
            if (uid.equals(shop.getString("uid"))) {
                return shop;
            }
        }
        return null;
    }

    private Object getNearbyShopList(Backend.Req req) {
        double lat = coordinate(req.required("lat", "请先定位"));
        double lng = coordinate(req.required("lng", "请先定位"));
        double radius = backend.seed.getJSONObject("map").getDoubleValue("radius_km");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject shop : allShops()) {
            double distance = distanceKm(lat, lng, shop.getDoubleValue("lat"), shop.getDoubleValue("lng"));
            if (distance <= radius) {
                JSONObject row = new JSONObject(true);
                row.put("uid", shop.getString("uid"));
                row.put("name", shop.getString("name"));
                row.put("lat", shop.getString("lat"));
                row.put("lng", shop.getString("lng"));
                row.put("catebigid", shop.getString("catebigid"));
                row.put("distance", BigDecimal.valueOf(distance).setScale(2, RoundingMode.HALF_UP).toPlainString());
                near.add(row);
            }
        }
        near.sort(Comparator.comparing(row -> new BigDecimal(row.getString("distance"))));
        JSONObject data = new JSONObject();
        data.put("list", new JSONArray(new ArrayList<Object>(near)));
        return data;
    }

    private Object getShopInfo(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject shop = shopByUid(req.required("uid", "没有该商家信息。"));
        if (shop == null) {
            throw new Backend.Fail("没有该商家信息。");
        }
        String uid = shop.getString("uid");
        Set<String> praisers = praises.getOrDefault(uid, new LinkedHashSet<>());
        JSONObject data = new JSONObject(true);
        data.put("shopuid", uid);
        data.put("name", shop.getString("name"));
        data.put("nick_name", shop.getString("nick_name"));
        data.put("head_img", fileUrl(shop.getString("head_img")));
        data.put("des", shop.getString("des"));
        data.put("ups", String.valueOf(shop.getIntValue("ups") + praisers.size()));
        data.put("is_ups", praisers.contains(user.getString("uid")) ? "1" : "0");
        data.put("flows", String.valueOf(shop.getIntValue("flows")));
        data.put("edit_total", String.valueOf(shop.getIntValue("edit_total")));
        data.put("edit_count", String.valueOf(shop.getIntValue("edit_count")));
        JSONArray images = new JSONArray();
        JSONArray names = shop.getJSONArray("shop_img");
        for (int i = 0; names != null && i < names.size(); i++) {
            JSONObject image = new JSONObject(true);
            image.put("upload_url", names.getString(i));
            image.put("view_url", fileUrl(names.getString(i)));
            images.add(image);
        }
        data.put("shop_img", images);
        return data;
    }

    private Object ups(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject shop = shopByUid(req.required("shopuid", "没有该商家信息。"));
        if (shop == null) {
            throw new Backend.Fail("没有该商家信息。");
        }
        String uid = shop.getString("uid");
        Set<String> praisers = praises.computeIfAbsent(uid, key -> new LinkedHashSet<>());
        if (!praisers.add(user.getString("uid"))) {
            throw new Backend.Fail("您已经赞过了");
        }
        JSONObject data = new JSONObject();
        data.put("ups", String.valueOf(shop.getIntValue("ups") + praisers.size()));
        return data;
    }

    /** A stored file's name as the URL it is served under; full URLs and "" stay as they are. */
    private String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return backend.baseUrl() + "files/" + name;
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Backend.Fail("位置信息有误");
        }
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
