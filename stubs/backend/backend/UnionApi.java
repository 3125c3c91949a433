/*
 * Stand-in backend (see Backend): agents, merchants' shops, alliance numbers and following them.
 * agent/detail, agentshop/create|edit|page|del, shopcate/page, shop/detail|create|edit|pay|editDetail,
 * alliance/getEditDetail|createStep1|createStep2|createStep3|page,
 * allianceflow/alliance|flow|unflow, Basic/uploadImg. Fees and rows come from seed.json "union".
 * Reviews are an admin's work, which the app has none of: tests and the README call approve / reject
 * (shops), approveAlliance / rejectAlliance, setAgent, setMerchant and setEnterprise. Alipay and WeChat orders are
 * recorded and answered but never paid; only the wallet pays at once.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UnionApi {
    /**
     * Every shop, applied for by its merchant (shop/create) or opened for a merchant by an agent
     * (agentshop/create); the map (Lbs/*, shopplus/ups) shows those with status 1. Fields: id, uid
     * (merchant), agentid ("0" when self-applied), status (int 0 pending / 1 approved / 2 rejected),
     * ispay ("1" fee paid), price, name, phone, lat, lng, address, cateid (also the map's catebigid),
     * catename, min, max, normal, brokerage, headimg / businessimg (upload names, see uploadImg) and
     * headimgurl / businessimgurl (their URLs), post_time (s), refudes (reject reason), des, ups (0),
     * shop_img (upload names), edit_total, edit_count; server-only _edit_month.
     */
    public final List<JSONObject> shops = new ArrayList<>();
    /** Alliance numbers: seeded ones and those users register; certified "1" ones can be followed. */
    public final List<JSONObject> alliances = new ArrayList<>();
    /** Follows: {id, uid, allianceid, create_time}, newest last. */
    public final List<JSONObject> flows = new ArrayList<>();
    /** Alipay / WeChat orders for the shop fee and the alliance fee; nothing pays them. */
    public final List<JSONObject> orders = new ArrayList<>();
    private final Backend backend;

    public UnionApi(Backend backend) {
        this.backend = backend;
        backend.onReset(this::reset);
        backend.route("Basic/uploadImg", this::uploadImg);
        backend.route("agent/detail", this::agentDetail);
        backend.route("agentshop/page", this::agentShopPage);
        backend.route("agentshop/create", req -> agentShopSave(req, null));
        backend.route("agentshop/edit", req -> agentShopSave(req, agentShop(req)));
        backend.route("agentshop/del", req -> {
            JSONObject shop = agentShop(req);
            if (shop.getIntValue("status") == 1) {
                throw new Backend.Fail("已开通的商户不能删除");
            }
            shops.remove(shop);
            return null;
        });
        backend.route("shopcate/page", req -> backend.page(union().getJSONArray("industries"), req, req.intParam("length", 30)).getJSONArray("list"));
        backend.route("shop/detail", this::shopDetail);
        backend.route("shop/create", req -> shopSave(req, null));
        backend.route("shop/edit", req -> {
            JSONObject shop = shopOf(req.user().getString("uid"));
            if (shop == null || !shop.getString("id").equals(req.param("id"))) {
                throw new Backend.Fail("商户不存在");
            }
            return shopSave(req, shop);
        });
        backend.route("shop/pay", this::shopPay);
        backend.route("shop/editDetail", this::shopEditDetail);
        backend.route("alliance/getEditDetail", req -> {
            JSONObject alliance = allianceOf(req.user().getString("uid"));
            return alliance == null ? new JSONArray() : LoginApi.publicUser(alliance);
        });
        backend.route("alliance/createStep1", this::createStep1);
        backend.route("alliance/createStep2", this::createStep2);
        backend.route("alliance/createStep3", this::createStep3);
        backend.route("alliance/page", this::alliancePage);
        backend.route("allianceflow/alliance", this::followedPage);
        backend.route("allianceflow/flow", this::flow);
        backend.route("allianceflow/unflow", req -> {
            JSONObject flow = flowOf(req.user().getString("uid"), req.param("allianceid"));
            if (flow == null) {
                throw new Backend.Fail("您还未关注该联盟号");
            }
            flows.remove(flow);
            return null;
        });
    }

    private void reset() {
        shops.clear();
        alliances.clear();
        flows.clear();
        orders.clear();
        for (Object row : union().getJSONArray("alliances")) {
            JSONObject alliance = new JSONObject(true);
            alliance.putAll((JSONObject) row);
            alliances.add(alliance);
        }
    }

    // ---------------------------------------------------------------- admin (tests, README)

    /** Approves a shop: the map shows it and its merchant (now type 2) manages it. */
    public void approve(String shopId) {
        JSONObject shop = shop(shopId);
        shop.put("status", 1);
        shop.put("refudes", "");
        backend.users.get(shop.getString("uid")).put("type", 2);
    }

    public void reject(String shopId, String reason) {
        JSONObject shop = shop(shopId);
        shop.put("status", 2);
        shop.put("refudes", reason);
    }

    public void approveAlliance(String allianceId) {
        JSONObject alliance = alliance(allianceId);
        alliance.put("certified", "1");
        alliance.put("certified_time", String.valueOf(backend.now()));
        alliance.put("update_time", now());
    }

    public void rejectAlliance(String allianceId, String reason) {
        JSONObject alliance = alliance(allianceId);
        alliance.put("certified", "2");
        alliance.put("refuedmsg", reason);
        alliance.put("update_time", now());
    }

    /** Makes a user an agent, who may open up to seed union.agent_shop_max shops for merchants. */
    public void setAgent(String uid) {
        backend.users.get(uid).put("is_agent", 1);
    }

    /** A merchant applicant: type 1 leads from 联盟号管理 and 我要入驻 into the merchant application. */
    public void setMerchant(String uid) {
        backend.users.get(uid).put("type", 1);
    }

    /** An enterprise that customer service signed up: type 3 reaches the alliance number flow. */
    public void setEnterprise(String uid) {
        backend.users.get(uid).put("type", 3);
    }

    public JSONObject shopOf(String uid) {
        for (JSONObject shop : shops) {
            if (shop.getString("uid").equals(uid)) {
                return shop;
            }
        }
        return null;
    }

    public JSONObject allianceOf(String uid) {
        for (JSONObject alliance : alliances) {
            if (uid.equals(alliance.getString("uid"))) {
                return alliance;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- uploads

    /** The first file of the request: imageUrl is its URL, imageUrl2 its name under /files/ (sent back later). */
    private Object uploadImg(Backend.Req req) {
        req.user();
        if (req.files.isEmpty()) {
            throw new Backend.Fail("请选择图片");
        }
        String field = req.files.keySet().iterator().next();
        String type = req.param("type").isEmpty() ? "normal" : req.param("type");
        String url = backend.store(type + "_" + req.fileNames.get(field), req.files.get(field));
        JSONObject data = new JSONObject(true);
        data.put("imageUrl", url);
        data.put("imageUrl2", url.substring((backend.baseUrl() + "files/").length()));
        return data;
    }

    /** The URL of an upload name ("" stays ""). */
    private String view(String path) {
        if (path == null) {
            return "";
        }
        return path.isEmpty() || path.startsWith("http") ? path : backend.baseUrl() + "files/" + path;
    }

    // ---------------------------------------------------------------- agent

    private JSONObject agentUser(Backend.Req req) {
        JSONObject user = req.user();
        if (user.getIntValue("is_agent") != 1) {
            throw new Backend.Fail("您还不是代理商");
        }
        return user;
    }

    private Object agentDetail(Backend.Req req) {
        JSONObject agent = agentUser(req);
        int[] counts = new int[3];
        for (JSONObject shop : shops) {
            if (shop.getString("agentid").equals(agent.getString("uid"))) {
                counts[shop.getIntValue("status")]++;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("id", agent.getString("uid"));
        data.put("level", agent.getIntValue("level"));
        data.put("shop", union().getString("agent_shop_max"));
        data.put("passing", String.valueOf(counts[0]));
        data.put("shoped", String.valueOf(counts[1]));
        data.put("passfail", String.valueOf(counts[2]));
        data.put("brokerage", "0.00");
        return data;
    }

    /** The agent's shops with the status asked for, name or phone containing kw: {data, count}. */
    private Object agentShopPage(Backend.Req req) {
        String uid = agentUser(req).getString("uid");
        String kw = req.param("kw").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = shops.size() - 1; i >= 0; i--) {
            JSONObject shop = shops.get(i);
            if (shop.getString("agentid").equals(uid) && shop.getString("status").equals(req.param("status"))
                    && (shop.getString("name").contains(kw) || shop.getString("phone").contains(kw))) {
                rows.add(LoginApi.publicUser(shop));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("data", backend.page(rows, req, req.intParam("length", 30)).getJSONArray("list"));
        data.put("count", rows.size());
        return data;
    }

    private JSONObject agentShop(Backend.Req req) {
        String uid = agentUser(req).getString("uid");
        for (JSONObject shop : shops) {
            if (shop.getString("id").equals(req.param("id")) && shop.getString("agentid").equals(uid)) {
                return shop;
            }
        }
        throw new Backend.Fail("商户不存在");
    }

    private Object agentShopSave(Backend.Req req, JSONObject shop) {
        JSONObject agent = agentUser(req);
        if (shop != null && shop.getIntValue("status") == 1) {
            throw new Backend.Fail("该商户已开通，不能修改");
        }
        JSONObject merchant = null;
        String phone = req.required("phone", "请输入商户链聊账号");
        for (JSONObject user : backend.users.values()) {
            if (phone.equals(user.getString("phone"))) {
                merchant = user;
            }
        }
        if (merchant == null) {
            throw new Backend.Fail("该链聊账号不存在");
        }
        JSONObject other = shopOf(merchant.getString("uid"));
        if (other != null && other != shop) {
            throw new Backend.Fail("该账号已有商户");
        }
        JSONObject industry = checkShop(req);
        BigDecimal brokerage;
        try {
            brokerage = new BigDecimal(req.required("brokerage", "请输入交易分佣比例"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("请输入正确的交易分佣比例");
        }
        if (brokerage.compareTo(new BigDecimal(industry.getString("min"))) < 0 || brokerage.compareTo(new BigDecimal(industry.getString("max"))) > 0) {
            throw new Backend.Fail("交易分佣比例须在" + industry.getString("min") + "%~" + industry.getString("max") + "%之间");
        }
        if (shop == null) {
            int open = 0;
            for (JSONObject each : shops) {
                open += each.getString("agentid").equals(agent.getString("uid")) && each.getIntValue("status") != 2 ? 1 : 0;
            }
            if (open >= union().getIntValue("agent_shop_max")) {
                throw new Backend.Fail("最多开通" + union().getString("agent_shop_max") + "个商户");
            }
            shop = newShop(merchant, agent.getString("uid"));
            shop.put("ispay", "1");
        }
        fill(shop, req, industry);
        shop.put("uid", merchant.getString("uid"));
        shop.put("phone", phone);
        shop.put("brokerage", brokerage.toPlainString());
        return LoginApi.publicUser(shop);
    }

    // ---------------------------------------------------------------- shops

    private Object shopDetail(Backend.Req req) {
        JSONObject shop = shopOf(req.user().getString("uid"));
        JSONObject data = shop == null ? new JSONObject(true) : LoginApi.publicUser(shop);
        data.put("price", union().getString("shop_price"));
        return data;
    }

    private Object shopSave(Backend.Req req, JSONObject shop) {
        JSONObject user = req.user();
        if (shop == null && shopOf(user.getString("uid")) != null) {
            throw new Backend.Fail("您已提交过商户申请");
        }
        if (shop != null && shop.getIntValue("status") == 1) {
            throw new Backend.Fail("商户已开通");
        }
        JSONObject industry = checkShop(req);
        if (shop == null) {
            shop = newShop(user, "0");
            shop.put("ispay", "0");
            shop.put("phone", user.getString("phone"));
        }
        fill(shop, req, industry);
        shop.put("brokerage", industry.getString("normal"));
        JSONObject data = new JSONObject(true);
        data.put("id", shop.getString("id"));
        return data;
    }

    /** The form checks of a shop, in the app's order; answers the industry picked. */
    private JSONObject checkShop(Backend.Req req) {
        req.required("name", "请输入门店名称");
        req.required("lat", "请选择门店位置");
        req.required("lng", "请选择门店位置");
        req.required("address", "请输入详细地址");
        req.required("headimg", "请上传门头照片");
        req.required("businessimg", "请上传营业执照");
        String cateid = req.required("cateid", "请选择所属行业");
        for (Object row : union().getJSONArray("industries")) {
            if (cateid.equals(((JSONObject) row).getString("id"))) {
                return (JSONObject) row;
            }
        }
        throw new Backend.Fail("所属行业不存在");
    }

    private JSONObject newShop(JSONObject merchant, String agentid) {
        JSONObject shop = new JSONObject(true);
        shop.put("id", backend.nextId());
        shop.put("uid", merchant.getString("uid"));
        shop.put("agentid", agentid);
        shop.put("price", union().getString("shop_price"));
        shop.put("des", "");
        shop.put("ups", 0);
        shop.put("shop_img", new JSONArray());
        shop.put("edit_total", union().getString("shop_edit_total"));
        shop.put("edit_count", "0");
        shops.add(shop);
        // An applicant becomes a merchant, so the Me tab's "联盟号管理" shows the shop's state.
        if (merchant.getIntValue("type") == 0) {
            merchant.put("type", 1);
        }
        return shop;
    }

    /** A new or resubmitted application: the form's fields, pending review. */
    private void fill(JSONObject shop, Backend.Req req, JSONObject industry) {
        for (String field : new String[]{"name", "lat", "lng", "address", "headimg", "businessimg"}) {
            shop.put(field, req.param(field).trim());
        }
        shop.put("headimgurl", view(shop.getString("headimg")));
        shop.put("businessimgurl", view(shop.getString("businessimg")));
        shop.put("cateid", industry.getString("id"));
        for (String field : new String[]{"catename", "min", "max", "normal"}) {
            shop.put(field, industry.getString(field));
        }
        shop.put("status", 0);
        shop.put("refudes", "");
        shop.put("post_time", String.valueOf(backend.now()));
    }

    private Object shopPay(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject shop = shopOf(user.getString("uid"));
        if (shop == null) {
            throw new Backend.Fail("请先提交商户资料");
        }
        int payType = req.intParam("pay_type", -1);
        if ("1".equals(shop.getString("ispay"))) {
            return new JSONObject();
        }
        BigDecimal price = new BigDecimal(shop.getString("price"));
        if (payType == 3) {
            backend.addMoney(user, "_balance", price.negate(), "商户开通费");
            shop.put("ispay", "1");
            shop.put("post_time", String.valueOf(backend.now()));
            return new JSONObject();
        }
        return order(user, payType, price, "商户开通费");
    }

    private Object shopEditDetail(Backend.Req req) {
        JSONObject shop = shopOf(req.user().getString("uid"));
        if (shop == null || shop.getIntValue("status") != 1) {
            throw new Backend.Fail("商户未开通");
        }
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        if (!month.equals(shop.getString("_edit_month"))) {
            shop.put("_edit_month", month);
            shop.put("edit_count", "0");
        }
        String name = req.param("shop_name").trim();
        if (!name.isEmpty() && !name.equals(shop.getString("name"))) {
            if (shop.getIntValue("edit_count") >= shop.getIntValue("edit_total")) {
                throw new Backend.Fail("一个月只能改" + shop.getString("edit_total") + "次名称");
            }
            shop.put("edit_count", String.valueOf(shop.getIntValue("edit_count") + 1));
            shop.put("name", name);
        }
        JSONArray images = new JSONArray();
        for (String image : req.param("img").split(",")) {
            if (!image.trim().isEmpty()) {
                images.add(image.trim());
            }
        }
        if (images.size() > 6) {
            throw new Backend.Fail("最多上传6张图片");
        }
        shop.put("des", req.required("des", "请输入简介"));
        shop.put("shop_img", images);
        return null;
    }

    private JSONObject shop(String id) {
        for (JSONObject shop : shops) {
            if (shop.getString("id").equals(id)) {
                return shop;
            }
        }
        throw new IllegalArgumentException("no shop " + id);
    }

    // ---------------------------------------------------------------- alliance numbers

    /** Step 1 (ID card) starts a record, or restarts a rejected one; it stays rejected until step 3. */
    private Object createStep1(Backend.Req req) {
        JSONObject user = req.user();
        String front = req.required("realcard_front", "请上传身份证正面照");
        String back = req.required("realcard_back", "请上传身份证反面照");
        JSONObject alliance = allianceOf(user.getString("uid"));
        if (alliance == null) {
            alliance = new JSONObject(true);
            alliance.put("id", backend.nextId());
            alliance.put("uid", user.getString("uid"));
            alliance.put("name", "");
            alliance.put("brief", "");
            alliance.put("headimg", "");
            alliance.put("headimg_original", "");
            alliance.put("certified", "0");
            alliance.put("refuedmsg", "");
            alliance.put("ispay", "0");
            alliance.put("post_time", "");
            alliance.put("certified_time", "");
            alliance.put("paymoney", union().getString("alliance_price"));
            alliances.add(alliance);
        } else if ("1".equals(alliance.getString("certified"))) {
            throw new Backend.Fail("联盟号已开通");
        } else if ("0".equals(alliance.getString("certified")) && "1".equals(alliance.getString("ispay"))) {
            throw new Backend.Fail("联盟号正在审核中");
        }
        alliance.put("realcard_front_original", front);
        alliance.put("realcard_back_original", back);
        alliance.put("realcard_front", view(front));
        alliance.put("realcard_back", view(back));
        alliance.put("update_time", now());
        return LoginApi.publicUser(alliance);
    }

    private JSONObject editable(Backend.Req req) {
        JSONObject alliance = allianceOf(req.user().getString("uid"));
        if (alliance == null) {
            throw new Backend.Fail("请先上传身份证照片");
        }
        if ("1".equals(alliance.getString("certified"))) {
            throw new Backend.Fail("联盟号已开通");
        }
        return alliance;
    }

    /** Step 2: avatar, name and brief; answers the record, whose paymoney step 3 shows. */
    private Object createStep2(Backend.Req req) {
        JSONObject alliance = editable(req);
        String headimg = req.required("headimg", "请上传联盟号头像");
        String name = req.required("name", "请输入联盟号名称");
        String brief = req.required("brief", "请输入联盟号简述");
        for (JSONObject other : alliances) {
            if (other != alliance && name.equals(other.getString("name"))) {
                throw new Backend.Fail("该联盟号名称已被使用");
            }
        }
        alliance.put("headimg_original", headimg);
        alliance.put("headimg", view(headimg));
        alliance.put("name", name);
        alliance.put("brief", brief);
        alliance.put("update_time", now());
        return LoginApi.publicUser(alliance);
    }

    /** Step 3: pay the fee (wallet at once; Alipay / WeChat answer an unpaid order), then review. */
    private Object createStep3(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject alliance = editable(req);
        if (alliance.getString("name").isEmpty()) {
            throw new Backend.Fail("请先完善联盟号资料");
        }
        int payType = req.intParam("pay_type", -1);
        if (!"1".equals(alliance.getString("ispay"))) {
            BigDecimal price = new BigDecimal(alliance.getString("paymoney"));
            if (payType != 3) {
                return order(user, payType, price, "联盟号报名费");
            }
            backend.addMoney(user, "_balance", price.negate(), "联盟号报名费");
            alliance.put("ispay", "1");
        }
        alliance.put("certified", "0");
        alliance.put("refuedmsg", "");
        alliance.put("post_time", String.valueOf(backend.now()));
        alliance.put("update_time", now());
        return new JSONObject();
    }

    /** Alliance numbers that are open, name containing kw; flowid is the user's follow or "". */
    private Object alliancePage(Backend.Req req) {
        String uid = req.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject alliance : alliances) {
            if ("1".equals(alliance.getString("certified")) && alliance.getString("name").contains(req.param("kw").trim())) {
                JSONObject flow = flowOf(uid, alliance.getString("id"));
                rows.add(row(alliance, flow == null ? "" : flow.getString("id")));
            }
        }
        return backend.page(rows, req, req.intParam("length", 20)).getJSONArray("list");
    }

    /** The alliance numbers the user follows, newest follow first, name containing kw. */
    private Object followedPage(Backend.Req req) {
        String uid = req.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = flows.size() - 1; i >= 0; i--) {
            JSONObject flow = flows.get(i);
            JSONObject alliance = flow.getString("uid").equals(uid) ? alliance(flow.getString("allianceid")) : null;
            if (alliance != null && alliance.getString("name").contains(req.param("kw").trim())) {
                rows.add(row(alliance, flow.getString("id")));
            }
        }
        return backend.page(rows, req, req.intParam("length", 20)).getJSONArray("list");
    }

    private Object flow(Backend.Req req) {
        String uid = req.user().getString("uid");
        String allianceId = req.param("allianceid");
        JSONObject alliance = alliance(allianceId);
        if (alliance == null || !"1".equals(alliance.getString("certified"))) {
            throw new Backend.Fail("联盟号不存在");
        }
        if (flowOf(uid, allianceId) != null) {
            throw new Backend.Fail("您已关注该联盟号");
        }
        JSONObject flow = new JSONObject(true);
        flow.put("id", backend.nextId());
        flow.put("uid", uid);
        flow.put("allianceid", allianceId);
        flow.put("create_time", backend.now());
        flows.add(flow);
        return flow.getString("id");
    }

    private JSONObject row(JSONObject alliance, String flowid) {
        JSONObject row = new JSONObject(true);
        row.put("id", alliance.getString("id"));
        row.put("flowid", flowid);
        row.put("name", alliance.getString("name"));
        row.put("headimg", alliance.getString("headimg"));
        row.put("brief", alliance.getString("brief"));
        return row;
    }

    private JSONObject flowOf(String uid, String allianceId) {
        for (JSONObject flow : flows) {
            if (flow.getString("uid").equals(uid) && flow.getString("allianceid").equals(allianceId)) {
                return flow;
            }
        }
        return null;
    }

    private JSONObject alliance(String id) {
        for (JSONObject alliance : alliances) {
            if (alliance.getString("id").equals(id)) {
                return alliance;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject union() {
        return backend.seed.getJSONObject("union");
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Records an unpaid Alipay (2) or WeChat (1) order and answers what the app hands its pay SDK. */
    private JSONObject order(JSONObject user, int payType, BigDecimal price, String subject) {
        if (payType != 1 && payType != 2) {
            throw new Backend.Fail("请选择支付方式");
        }
        JSONObject order = new JSONObject(true);
        order.put("orders_no", "U" + backend.nextId());
        order.put("uid", user.getString("uid"));
        order.put("pay_type", payType);
        order.put("pay_price", price.toPlainString());
        order.put("subject", subject);
        order.put("status", 0);
        order.put("create_time", backend.now());
        orders.add(order);
        JSONObject data = new JSONObject(true);
        if (payType == 2) {
            data.put("alipayStr", "out_trade_no=" + order.getString("orders_no") + "&total_amount=" + price.toPlainString() + "&subject=" + subject);
            return data;
        }
        data.put("appid", "wx_llim");
        data.put("partnerid", "llim");
        data.put("prepayid", order.getString("orders_no"));
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(backend.now()));
        try {
            // The sign is the lowercase hex MD5 of prepayid followed by noncestr, with no merchant
            // key. WeChat Pay's app payments instead sign the sorted key=value parameters with the
            // merchant key and uppercase the result. The appid and partnerid above are fixed
            // values, and the answer carries no package field.
            byte[] digest = MessageDigest.getInstance("MD5").digest((data.getString("prepayid") + data.getString("noncestr")).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            data.put("sign", sign.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
