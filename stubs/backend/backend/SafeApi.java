/*
 * Stand-in backend (see Backend): addresses, real-name check, pay password, membership order.
 * Address/*: each user's shipping addresses, at most one default.
 * Aliyun/*: getAliToken / getAliToken2 issue the token the RPSDK stand-in checks; aliAuthStatus records
 * the user's real-name status ("_is_auth") and pays the site_auth reward (chain_num) once.
 * Center/setTwoPass, checkTwoPass, getUserSet: the pay password ("_two_pass"; replacing one needs a
 * checkTwoPass or a getAliToken2 first) and the user's settings as UserConfig reads them.
 * System/getSystemGoodsList, addSystemOrders, Orderpay/goodsOrderPay: the membership order; wallet pay
 * takes the balance and makes the user a member (level 1); Alipay / WeChat answer the order to pay,
 * which nothing here ever pays.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SafeApi {
    /** Addresses by uid, oldest first. */
    public final Map<String, List<JSONObject>> addresses = new LinkedHashMap<>();
    /** Membership orders by orders_id; "_uid" and "_status" (0 unpaid, 1 paid) stay on the server. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Backend backend;

    SafeApi(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            addresses.clear();
            orders.clear();
        });
        backend.route("Address/getAddressList", this::getAddressList);
        backend.route("Address/addAddress", req -> saveAddress(req, new JSONObject(true)));
        backend.route("Address/updateAddress", req -> saveAddress(req, address(req)));
        backend.route("Address/deleteAddress", req -> {
            addressList(req.user()).remove(address(req));
            return null;
        });
        backend.route("Address/setAddressDefault", req -> {
            makeDefault(req.user(), address(req));
            return null;
        });
        backend.route("Address/getDefaultInfo", req -> {
            for (JSONObject address : addressList(req.user())) {
                if (address.getIntValue("is_default") == 1) {
                    return address;
                }
            }
            return null;
        });
        backend.route("Aliyun/getAliToken", req -> token(req.user()));
        backend.route("Aliyun/getAliToken2", this::getAliToken2);
        backend.route("Aliyun/aliAuthStatus", this::aliAuthStatus);
        backend.route("Center/setTwoPass", this::setTwoPass);
        backend.route("Center/checkTwoPass", req -> {
            JSONObject user = req.user();
            checkPass(user, req.param("old_pass"));
            user.put("_pass_reset", true);
            return null;
        });
        backend.route("Center/getUserSet", req -> userSet(req.user()));
        backend.route("System/getSystemGoodsList", req -> {
            req.user();
            JSONObject data = new JSONObject(true);
            data.put("list", safeSeed().getJSONArray("goods"));
            data.put("promotion_price", new BigDecimal(safeSeed().getString("promotion_price")));
            return data;
        });
        backend.route("System/addSystemOrders", this::addSystemOrders);
        backend.route("Orderpay/goodsOrderPay", this::goodsOrderPay);
    }

    private JSONObject safeSeed() {
        return backend.seed.getJSONObject("safe");
    }

    private List<JSONObject> addressList(JSONObject user) {
        return addresses.computeIfAbsent(user.getString("uid"), uid -> new ArrayList<>());
    }

    /** The signed-in user's address named by the "id" param. */
    private JSONObject address(Backend.Req req) {
        String id = req.param("id");
        for (JSONObject address : addressList(req.user())) {
            if (address.getString("id").equals(id)) {
                return address;
            }
        }
        throw new Backend.Fail("收货地址不存在");
    }

    private Object getAddressList(Backend.Req req) {
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<Object>(addressList(req.user()))));
        return data;
    }

    private Object saveAddress(Backend.Req req, JSONObject address) {
        JSONObject user = req.user();
        String contacts = req.required("contacts", "请输入收货人名字");
        String phone = req.required("phone", "请输入收货人手机号码");
        String province = req.required("province", "请选择所在地区");
        String city = req.required("city", "请选择所在地区");
        String area = req.required("area", "请选择所在地区");
        String detail = req.required("detail", "请输入详细地址");
        if (!address.containsKey("id")) {
            address.put("id", backend.nextId());
            address.put("is_default", 0);
            addressList(user).add(address);
        }
        address.put("contacts", contacts);
        address.put("phone", phone);
        address.put("province", province);
        address.put("city", city);
        address.put("area", area);
        address.put("detail", detail);
        if (req.intParam("is_default", 0) == 1) {
            makeDefault(user, address);
        } else {
            address.put("is_default", 0);
        }
        return address;
    }

    private void makeDefault(JSONObject user, JSONObject chosen) {
        for (JSONObject address : addressList(user)) {
            address.put("is_default", address == chosen ? 1 : 0);
        }
    }

    /** A new real-person verification token for the user. */
    private Object token(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("_ali_token", token);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        return data;
    }

    /** Forgotten pay password: a new face check, which then allows a new password. */
    private Object getAliToken2(Backend.Req req) {
        JSONObject user = req.user();
        if (user.getIntValue("_is_auth") != 1) {
            throw new Backend.Fail("请先完成实名认证");
        }
        user.put("_pass_reset", true);
        return token(user);
    }

    private Object aliAuthStatus(Backend.Req req) {
        JSONObject user = req.user();
        if (user.getString("_ali_token") == null) {
            throw new Backend.Fail("请先进行实人认证");
        }
        user.remove("_ali_token");
        if (user.getIntValue("_is_auth") != 1) {
            user.put("_is_auth", 1);
            String reward = backend.seed.getJSONObject("configs").getJSONObject("site_auth").getString("chain_num");
            if (reward != null && new BigDecimal(reward).signum() > 0) {
                backend.addMoney(user, "_chain", new BigDecimal(reward), "实名认证奖励");
            }
        }
        return null;
    }

    private Object setTwoPass(Backend.Req req) {
        JSONObject user = req.user();
        String pass = req.param("two_pass");
        if (!pass.matches("\\d{6}")) {
            throw new Backend.Fail("请输入6位数字支付密码");
        }
        if (user.getIntValue("_is_auth") != 1) {
            throw new Backend.Fail("请先完成实名认证");
        }
        if (user.getString("_two_pass") != null && !user.getBooleanValue("_pass_reset")) {
            throw new Backend.Fail("请先验证原支付密码");
        }
        user.put("_two_pass", pass);
        user.remove("_pass_reset");
        return null;
    }

    /** Answers "您还未设置支付密码" or "支付密码错误" unless pass is the user's pay password. */
    public static void checkPass(JSONObject user, String pass) {
        String stored = user.getString("_two_pass");
        if (stored == null) {
            throw new Backend.Fail("您还未设置支付密码");
        }
        if (!stored.equals(pass)) {
            throw new Backend.Fail("支付密码错误");
        }
    }

    /**
     * The fields me.unit.UserConfig reads. is_receipt / is_withdraw_balance / is_withdraw_chain come
     * from the user when an area has set them there, else from seed safe.user_set.
     */
    private Object userSet(JSONObject user) {
        JSONObject data = new JSONObject(true);
        data.put("is_auth", user.getIntValue("_is_auth"));
        data.put("is_two", user.getString("_two_pass") == null ? 0 : 1);
        data.put("is_agent", user.getIntValue("is_agent"));
        data.put("level", user.getIntValue("level"));
        data.put("type", user.getIntValue("type"));
        JSONObject defaults = safeSeed().getJSONObject("user_set");
        for (String field : new String[]{"is_receipt", "is_withdraw_balance", "is_withdraw_chain"}) {
            data.put(field, user.containsKey(field) ? user.getIntValue(field) : defaults.getIntValue(field));
        }
        return data;
    }

    private Object addSystemOrders(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject order = new JSONObject(true);
        JSONArray goods = safeSeed().getJSONArray("goods");
        if (!goods.isEmpty()) {
            String goodsId = req.param("goods_id");
            boolean found = false;
            for (int i = 0; i < goods.size(); i++) {
                found |= goods.getJSONObject(i).getString("id").equals(goodsId);
            }
            if (!found) {
                throw new Backend.Fail("商品不存在");
            }
            String addressId = req.param("address_id");
            boolean own = false;
            for (JSONObject address : addressList(user)) {
                own |= address.getString("id").equals(addressId);
            }
            if (!own) {
                throw new Backend.Fail("请选择收货地址!");
            }
            order.put("goods_id", goodsId);
            order.put("address_id", addressId);
        }
        order.put("orders_id", backend.nextId());
        order.put("orders_price", new BigDecimal(safeSeed().getString("promotion_price")).setScale(2).toPlainString());
        order.put("create_time", backend.now());
        order.put("_uid", user.getString("uid"));
        order.put("_status", 0);
        orders.put(order.getString("orders_id"), order);
        return LoginApi.publicUser(order);
    }

    private Object goodsOrderPay(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject order = orders.get(req.param("orders_id"));
        if (order == null || !order.getString("_uid").equals(user.getString("uid"))) {
            throw new Backend.Fail("订单不存在");
        }
        if (order.getIntValue("_status") == 1) {
            throw new Backend.Fail("订单已支付");
        }
        BigDecimal price = new BigDecimal(order.getString("orders_price"));
        String ordersId = order.getString("orders_id");
        switch (req.intParam("pay_type", 0)) {
            case 3:
                if (req.params.containsKey("old_pass")) {
                    checkPass(user, req.param("old_pass"));
                }
                backend.addMoney(user, "_balance", price.negate(), "购买会员");
                order.put("_status", 1);
                user.put("level", 1);
                return LoginApi.publicUser(order);
            case 2: {
                JSONObject data = new JSONObject(true);
                // The order string here holds only out_trade_no, total_amount and subject, and its
                // sign is the MD5 hex of the order id followed by the price. A real Alipay
                // alipay.trade.app.pay string also carries app_id, charset, sign_type and
                // timestamp, and is signed with the merchant's RSA key over the sorted parameters.
                data.put("alipayStr", "biz_content={\"out_trade_no\":\"" + ordersId + "\",\"total_amount\":\""
                        + price.toPlainString() + "\",\"subject\":\"会员\"}&method=alipay.trade.app.pay&sign="
                        + sign(ordersId + price.toPlainString()));
                return data;
            }
            case 1: {
                // The prepayid is built locally as "wx" plus the order id, and appid and partnerid
                // are fixed values. WeChat Pay issues the prepayid from its own unified order and
                // checks the app's registered appid and merchant number.
                JSONObject data = new JSONObject(true);
                data.put("appid", "wx_llim");
                data.put("partnerid", "llim");
                data.put("prepayid", "wx" + ordersId);
                data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                data.put("timestamp", String.valueOf(backend.now()));
                // The sign here is the MD5 hex of prepayid, noncestr and timestamp joined, with no
                // package field and no merchant key. WeChat Pay signs the app pay request over all
                // of its fields with the merchant's key.
                data.put("sign", sign(data.getString("prepayid") + data.getString("noncestr") + data.getString("timestamp")));
                return data;
            }
            default:
                throw new Backend.Fail("请选择支付方式");
        }
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
