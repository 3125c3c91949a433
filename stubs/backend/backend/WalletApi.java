/*
 * Stand-in backend (see Backend): wallet, receipt codes, scan pay, withdrawals, chain and the
 * earn-chain hub.
 * Money lives on the user as "_balance" (wallet, yuan) and "_chain" (chain); every change goes through
 * backend.addMoney, whose "_log_balance" / "_log_chain" rows are the two detail lists. Withdrawals are
 * recorded per user ("_withdraw", "_withdraw_chain", newest first, status 0 = waiting for review).
 * Receipt codes map a uuid to the uid paid through it ("0" while unbound; the unbound ones come from
 * seed.json "wallet.receipt_codes"). Alipay / WeChat orders are created and answered, never paid.
 * Invitations are registered on the H5 invite page, which is not part of the app: invite() records one.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WalletApi {
    /** The user field that holds the pay password (set by Center/setTwoPass). */
    public static final String PAY_PASSWORD = "_two_pass";
    /** Receipt codes: uuid -> uid of the receiver, "0" while unbound. */
    public final Map<String, String> receiptCodes = new LinkedHashMap<>();
    /** Alipay / WeChat orders (recharges and scan payments), never paid by the stand-in. */
    public final List<JSONObject> orders = new ArrayList<>();
    private final Backend backend;

    WalletApi(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            receiptCodes.clear();
            for (Object uuid : backend.seed.getJSONObject("wallet").getJSONArray("receipt_codes")) {
                receiptCodes.put(String.valueOf(uuid), "0");
            }
            orders.clear();
        });
        backend.route("Center/getAccountInfo", this::getAccountInfo);
        backend.route("Center/getAccountBalanceList", req -> logPage(req, "_balance", "change_balance"));
        backend.route("Center/getAccountChainList", req -> logPage(req, "_chain", "change_chain"));
        backend.route("Center/getPromotionList", this::getPromotionList);
        backend.route("Center/getWealthList", this::getWealthList);
        backend.route("Receipt/getReceiptQrcodeUrl", this::getReceiptQrcodeUrl);
        backend.route("Receipt/scanCode", this::scanCode);
        backend.route("Receipt/bindCode", this::bindCode);
        backend.route("Receipt/addReceipt", this::addReceipt);
        backend.route("Orderpay/rechargePay", this::rechargePay);
        backend.route("Withdraw/getAlipayInfo", req -> {
            JSONObject alipay = req.user().getJSONObject("_alipay");
            return alipay == null ? new JSONObject() : alipay;
        });
        backend.route("Withdraw/getBankList", req -> {
            JSONObject data = new JSONObject();
            data.put("list", backend.seed.getJSONObject("wallet").getJSONArray("banks"));
            return data;
        });
        backend.route("Withdraw/alipayWithdraw", this::alipayWithdraw);
        backend.route("Withdraw/getWithdrawList", req -> backend.page(list(req.user(), "_withdraw"), req, 10));
        backend.route("Withdraw/alipayChainWithdraw", this::alipayChainWithdraw);
        backend.route("Withdraw/getChainWithdrawList", req -> backend.page(list(req.user(), "_withdraw_chain"), req, 10));
    }

    /** Records that invitee registered through inviter's invite link; an agent inviter earns site_promotion.one_yes chain. */
    public static JSONObject invite(Backend backend, JSONObject inviter, JSONObject invitee) {
        JSONObject record = new JSONObject(true);
        record.put("uid", invitee.getString("uid"));
        if (inviter.getBooleanValue("_disabled")) {
            record.put("type", 2);
            record.put("chain_num", "0");
        } else if (inviter.getIntValue("is_agent") == 1) {
            BigDecimal reward = new BigDecimal(backend.seed.getJSONObject("configs").getJSONObject("site_promotion").getString("one_yes"));
            backend.addMoney(inviter, "_chain", reward, "邀请奖励");
            record.put("type", 1);
            record.put("chain_num", reward.toPlainString());
        } else {
            record.put("type", 0);
            record.put("chain_num", "0");
        }
        record.put("create_time", backend.now());
        invitee.put("_inviter", inviter.getString("uid"));
        list(inviter, "_promotion").add(0, record);
        return record;
    }

    private Object getAccountInfo(Backend.Req req) {
        JSONObject user = req.user();
        JSONObject data = new JSONObject(true);
        data.put("balance", backend.money(user, "_balance"));
        data.put("balance_disable", 0);
        data.put("chain", backend.money(user, "_chain"));
        data.put("chain_disable", 0);
        data.put("freeze_chain", backend.money(user, "_freeze_chain"));
        return data;
    }

    /** One page of the money log of field as rows {id, mark_type 1 in / 2 out, amountField, msg, create_time}. */
    private Object logPage(Backend.Req req, String field, String amountField) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : list(req.user(), "_log" + field)) {
            JSONObject log = (JSONObject) item;
            String price = log.getString("price");
            JSONObject row = new JSONObject(true);
            row.put("id", log.getString("id"));
            row.put("mark_type", price.startsWith("-") ? 2 : 1);
            row.put(amountField, price.replaceFirst("^[-+]", ""));
            row.put("msg", log.getString("title"));
            row.put("create_time", log.getLongValue("create_time"));
            rows.add(row);
        }
        return backend.page(rows, req, 10);
    }

    /**
     * The user's invitations, newest first. The asset-order tabs send status: "2" the rewards issued
     * (type 1), "1" those awaiting issue (none here: invite() issues a reward at once), else all.
     */
    private Object getPromotionList(Backend.Req req) {
        String status = req.param("status");
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : list(req.user(), "_promotion")) {
            if (status.equals("1") || status.equals("2") && ((JSONObject) item).getIntValue("type") != 1) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) item);
            JSONObject invitee = backend.users.get(row.getString("uid"));
            for (String field : new String[]{"nick_name", "head_img", "phone"}) {
                row.put(field, invitee == null ? "" : invitee.getString(field));
            }
            rows.add(row);
        }
        return backend.page(rows, req, 10);
    }

    /** All users by chain held (available + frozen), most first. */
    private Object getWealthList(Backend.Req req) {
        req.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject user : backend.users.values()) {
            JSONObject row = new JSONObject(true);
            row.put("uid", user.getString("uid"));
            row.put("nick_name", user.getString("nick_name"));
            row.put("head_img", user.getString("head_img"));
            row.put("total_chain", backend.money(user, "_chain").add(backend.money(user, "_freeze_chain")).toPlainString());
            rows.add(row);
        }
        rows.sort((a, b) -> new BigDecimal(b.getString("total_chain")).compareTo(new BigDecimal(a.getString("total_chain"))));
        return backend.page(rows, req, Math.max(1, Math.min(100, req.intParam("length", 30))));
    }

    /** The user's receipt code as the QR content the app shows: .../h5pay/H5pay/index/uuid/<uuid>. */
    private Object getReceiptQrcodeUrl(Backend.Req req) {
        String uid = req.user().getString("uid");
        String uuid = null;
        for (Map.Entry<String, String> code : receiptCodes.entrySet()) {
            if (code.getValue().equals(uid)) {
                uuid = code.getKey();
                break;
            }
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            receiptCodes.put(uuid, uid);
        }
        JSONObject data = new JSONObject();
        data.put("url", backend.baseUrl() + "h5pay/H5pay/index/uuid/" + uuid);
        return data;
    }

    private Object scanCode(Backend.Req req) {
        req.user();
        String uuid = req.required("uuid", "无效二维码");
        String receiveUid = receiptCodes.get(uuid);
        if (receiveUid == null) {
            throw new Backend.Fail("无效二维码");
        }
        JSONObject data = new JSONObject(true);
        data.put("receive_uid", receiveUid);
        data.put("uuid", uuid);
        return data;
    }

    private Object bindCode(Backend.Req req) {
        JSONObject user = req.user();
        String uuid = req.required("uuid", "无效二维码");
        String receiveUid = receiptCodes.get(uuid);
        if (receiveUid == null) {
            throw new Backend.Fail("无效二维码");
        }
        if (!receiveUid.equals("0")) {
            throw new Backend.Fail("该收款码已被绑定");
        }
        receiptCodes.put(uuid, user.getString("uid"));
        return null;
    }

    /** Pays receive_uid: 3 from the wallet, 4 in chain (after the pay password), 1 / 2 by a WeChat / Alipay order. */
    private Object addReceipt(Backend.Req req) {
        JSONObject payer = req.user();
        JSONObject receiver = backend.users.get(req.param("receive_uid"));
        if (receiver == null) {
            throw new Backend.Fail("收款人不存在");
        }
        if (receiver == payer) {
            throw new Backend.Fail("不能向自己付款");
        }
        BigDecimal price = amount(req.param("pay_price"), "请输入正确的支付金额");
        int payType = req.intParam("pay_type", 0);
        if (payType == 1 || payType == 2) {
            JSONObject order = order(payer, payType, price, "扫码付款");
            order.put("receive_uid", receiver.getString("uid"));
            return payAnswer(order);
        }
        if (payType != 3 && payType != 4) {
            throw new Backend.Fail("支付方式错误");
        }
        requirePayPassword(payer);
        String field = payType == 3 ? "_balance" : "_chain";
        if (backend.money(payer, field).compareTo(price) < 0) {
            throw new Backend.Fail(payType == 3 ? "余额不足" : "链条不足");
        }
        backend.addMoney(payer, field, price.negate(), "扫码付款给" + receiver.getString("nick_name"));
        backend.addMoney(receiver, field, price, "收款：" + payer.getString("nick_name"));
        return null;
    }

    private Object rechargePay(Backend.Req req) {
        JSONObject user = req.user();
        int payType = req.intParam("pay_type", 0);
        if (payType != 1 && payType != 2) {
            throw new Backend.Fail("支付方式错误");
        }
        return payAnswer(order(user, payType, amount(req.param("pay_price"), "请填写正确的充值金额"), "余额充值"));
    }

    private Object alipayWithdraw(Backend.Req req) {
        JSONObject user = req.user();
        BigDecimal money = amount(req.required("withdraw_money", "请填写提现金额!"), "请填写正确的提现金额");
        JSONObject record = withdrawRecord(req);
        JSONObject config = config("site_withdraw");
        if (money.compareTo(new BigDecimal(config.getString("max_withdraw"))) > 0) {
            throw new Backend.Fail("单笔最高限额" + config.getString("max_withdraw") + "元");
        }
        requirePayPassword(user);
        if (backend.money(user, "_balance").compareTo(money) < 0) {
            throw new Backend.Fail("余额不足");
        }
        BigDecimal fee = money.multiply(new BigDecimal(config.getString("rate"))).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
        backend.addMoney(user, "_balance", money.negate(), "提现");
        record.put("withdraw_money", money.toPlainString());
        return saveWithdraw(user, "_withdraw", record, fee, money);
    }

    /** Chain withdrawal: the chain is worth withdraw_chain x scale yuan, less rate% clamped to [min_price, max_price]. */
    private Object alipayChainWithdraw(Backend.Req req) {
        JSONObject user = req.user();
        BigDecimal chain = amount(req.required("withdraw_chain", "请填写提现数量!"), "请填写正确的提现数量");
        JSONObject record = withdrawRecord(req);
        JSONObject config = config("site_withdraw_chain");
        if (chain.compareTo(new BigDecimal(config.getString("max_withdraw"))) > 0) {
            throw new Backend.Fail("单笔最多提现" + config.getString("max_withdraw") + "根");
        }
        BigDecimal money = chain.multiply(new BigDecimal(config.getString("scale"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal fee = money.multiply(new BigDecimal(config.getString("rate"))).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP)
                .max(new BigDecimal(config.getString("min_price"))).min(new BigDecimal(config.getString("max_price"))).setScale(2, RoundingMode.HALF_UP);
        if (fee.compareTo(money) >= 0) {
            throw new Backend.Fail("提现金额不足以支付手续费");
        }
        requirePayPassword(user);
        if (backend.money(user, "_chain").compareTo(chain) < 0) {
            throw new Backend.Fail("链条不足");
        }
        backend.addMoney(user, "_chain", chain.negate(), "链条提现");
        record.put("withdraw_chain", chain.toPlainString());
        record.put("withdraw_money", money.toPlainString());
        return saveWithdraw(user, "_withdraw_chain", record, fee, money);
    }

    /** The payee part of a withdrawal: name, Alipay account and the bank picked (none: Alipay). */
    private JSONObject withdrawRecord(Backend.Req req) {
        JSONObject record = new JSONObject(true);
        record.put("id", backend.nextId());
        record.put("enc_true_name", req.required("enc_true_name", "请填写姓名!"));
        record.put("bank_card", req.required("bank_card", "请填写支付宝账号!"));
        String bankName = "支付宝";
        for (Object bank : backend.seed.getJSONObject("wallet").getJSONArray("banks")) {
            if (((JSONObject) bank).getString("bank_code").equals(req.param("bank_code"))) {
                bankName = ((JSONObject) bank).getString("bank_name");
            }
        }
        record.put("bank_code", req.param("bank_code"));
        record.put("bank_name", bankName);
        return record;
    }

    private JSONObject saveWithdraw(JSONObject user, String field, JSONObject record, BigDecimal fee, BigDecimal money) {
        record.put("fee", fee.toPlainString());
        record.put("actual_money", money.subtract(fee).toPlainString());
        record.put("status", 0);
        record.put("fail_remark", "");
        record.put("create_time", backend.now());
        list(user, field).add(0, record);
        JSONObject alipay = new JSONObject(true);
        alipay.put("bank_card", record.getString("bank_card"));
        alipay.put("enc_true_name", record.getString("enc_true_name"));
        user.put("_alipay", alipay);
        return record;
    }

    private JSONObject order(JSONObject user, int payType, BigDecimal price, String subject) {
        JSONObject order = new JSONObject(true);
        order.put("orders_no", "R" + backend.nextId());
        order.put("uid", user.getString("uid"));
        order.put("pay_type", payType);
        order.put("pay_price", price.toPlainString());
        order.put("subject", subject);
        order.put("status", 0);
        order.put("create_time", backend.now());
        orders.add(order);
        return order;
    }

    /** What the app hands to the pay SDK: Alipay's order string, or WeChat's PayReq fields. */
    private static JSONObject payAnswer(JSONObject order) {
        JSONObject data = new JSONObject(true);
        String no = order.getString("orders_no");
        if (order.getIntValue("pay_type") == 2) {
            // The order string carries only out_trade_no, total_amount and subject, with no
            // app_id, method or sign, unlike the signed order string that Alipay's app payment
            // takes.
            data.put("alipayStr", "out_trade_no=" + no + "&total_amount=" + order.getString("pay_price") + "&subject=" + order.getString("subject"));
            return data;
        }
        // The appid and partnerid are fixed strings and no package field is sent, unlike a WeChat
        // Pay app order, which carries the merchant's registered app id and merchant id.
        data.put("appid", "wx_llim");
        data.put("partnerid", "llim");
        data.put("prepayid", no);
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(order.getLongValue("create_time")));
        // The sign is an MD5 of four fields run together, unlike WeChat Pay's app signature, which
        // covers all PayReq fields as sorted key=value pairs plus the merchant key.
        data.put("sign", md5(data.getString("appid") + data.getString("prepayid") + data.getString("noncestr") + data.getString("timestamp")));
        return data;
    }

    private JSONObject config(String name) {
        return backend.seed.getJSONObject("configs").getJSONObject(name);
    }

    private void requirePayPassword(JSONObject user) {
        String password = user.getString(PAY_PASSWORD);
        if (password == null || password.isEmpty()) {
            throw new Backend.Fail("请先设置支付密码");
        }
    }

    /** A positive amount with at most two decimals. */
    private static BigDecimal amount(String text, String message) {
        String value = text.trim();
        if (!value.matches("\\d+(\\.\\d{1,2})?|\\.\\d{1,2}") || new BigDecimal(value).signum() <= 0) {
            throw new Backend.Fail(message);
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    private static JSONArray list(JSONObject user, String field) {
        JSONArray list = user.getJSONArray(field);
        if (list == null) {
            list = new JSONArray();
            user.put(field, list);
        }
        return list;
    }

    private static String md5(String text) {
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
