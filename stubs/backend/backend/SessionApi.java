/*
 * Stand-in backend (see Backend): chain transfers and red packets between two users in a chat.
 * Transfer/* move chain ("_chain", counted in 根), Red/* move the wallet balance ("_balance", 元): sending
 * takes the amount from the sender at once (the pay password is checked when old_pass comes along) and
 * keeps it in a pending packet for the receiver, state 1; only the receiver may accept it, once, which
 * credits them (state 2); one left waiting for 24 hours expires (state 3) and goes back to the sender.
 * The *View* endpoints answer a packet as its sender or as its receiver reads it.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionApi {
    /** A packet waits this long (seconds) for its receiver. */
    public static final long EXPIRE_SECONDS = 24 * 60 * 60;
    /** Chain transfers by transfer_id. */
    public final Map<String, JSONObject> transfers = new LinkedHashMap<>();
    /** Red packets by red_id. */
    public final Map<String, JSONObject> reds = new LinkedHashMap<>();
    private final Backend backend;

    SessionApi(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            transfers.clear();
            reds.clear();
        });
        backend.route("Transfer/sendPersonTransfer", req -> send(req, transfers, "transfer_id", "site_transfer", "_chain", "链条转账"));
        backend.route("Transfer/sendViewPersonTransfer", req -> sendView(packet(req, transfers, "transfer_id", "转账", "_pay_uid")));
        backend.route("Transfer/receiveViewPersionTransfer", req -> view(packet(req, transfers, "transfer_id", "转账", "_receive_uid")));
        backend.route("Transfer/receivePersonTransfer", req -> receive(packet(req, transfers, "transfer_id", "转账", "_receive_uid"), "转账"));
        backend.route("Red/sendPersonRed", req -> send(req, reds, "red_id", "site_red_bag", "_balance", "红包"));
        backend.route("Red/sendViewPersonRed", req -> sendView(packet(req, reds, "red_id", "红包", "_pay_uid")));
        backend.route("Red/receiveViewPersionRed", req -> view(packet(req, reds, "red_id", "红包", "_receive_uid")));
        backend.route("Red/receivePersonRed", req -> receive(packet(req, reds, "red_id", "红包", "_receive_uid"), "红包"));
    }

    private Object send(Backend.Req req, Map<String, JSONObject> packets, String idName, String confname, String field, String title) {
        JSONObject user = req.user();
        JSONObject receiver = backend.users.get(req.required("receive_uid", "请选择收款人"));
        if (receiver == null) {
            throw new Backend.Fail("收款人不存在");
        }
        if (receiver == user) {
            throw new Backend.Fail("收款人不能是自己");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(req.required("pay_price", "请填写金额"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("金额格式不正确");
        }
        JSONObject config = backend.seed.getJSONObject("configs").getJSONObject(confname);
        if (price.signum() <= 0 || price.compareTo(new BigDecimal(config.getString("min_price"))) < 0) {
            throw new Backend.Fail("金额不能小于" + config.getString("min_price"));
        }
        if (price.compareTo(new BigDecimal(config.getString("max_price"))) > 0) {
            throw new Backend.Fail("金额不能大于" + config.getString("max_price"));
        }
        if (req.params.containsKey("old_pass")) {
            SafeApi.checkPass(user, req.param("old_pass"));
        }
        backend.addMoney(user, field, price.negate(), title + "支出");
        JSONObject packet = new JSONObject(true);
        packet.put(idName, backend.nextId());
        packet.put("pay_price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        packet.put("remark", req.param("remark"));
        packet.put("state", 1);
        packet.put("create_time", backend.now());
        packet.put("update_time", 0);
        packet.put("_field", field);
        packet.put("_title", title);
        packet.put("_pay_uid", user.getString("uid"));
        packet.put("_receive_uid", receiver.getString("uid"));
        packets.put(packet.getString(idName), packet);
        return LoginApi.publicUser(packet);
    }

    /** The packet named by the id param, seen by its sender or its receiver (side "_pay_uid" / "_receive_uid"). */
    private JSONObject packet(Backend.Req req, Map<String, JSONObject> packets, String idName, String kind, String side) {
        JSONObject packet = packets.get(req.param(idName));
        if (packet == null || !packet.getString(side).equals(req.user().getString("uid"))) {
            throw new Backend.Fail(kind + "不存在");
        }
        if (packet.getIntValue("state") == 1 && backend.now() - packet.getLongValue("create_time") >= EXPIRE_SECONDS) {
            packet.put("state", 3);
            backend.addMoney(backend.users.get(packet.getString("_pay_uid")), packet.getString("_field"),
                    new BigDecimal(packet.getString("pay_price")), packet.getString("_title") + "退回");
        }
        return packet;
    }

    /** What the sender reads (LtPacketInfoMy, RedPacketInfoMy): the receiver is head_img / nick_name. */
    private Object sendView(JSONObject packet) {
        JSONObject data = view(packet);
        JSONObject receiver = backend.users.get(packet.getString("_receive_uid"));
        data.put("head_img", receiver.getString("head_img"));
        data.put("nick_name", receiver.getString("nick_name"));
        data.put("red_num", 1);
        data.put("price", packet.getIntValue("state") == 2 ? packet.getString("pay_price") : "0.00");
        return data;
    }

    /** What the receiver reads (LtPacketInfoOther, RedPacketInfoOther): the packet and its sender as pay_head_img / pay_nick_name. */
    private JSONObject view(JSONObject packet) {
        JSONObject data = LoginApi.publicUser(packet);
        JSONObject payer = backend.users.get(packet.getString("_pay_uid"));
        data.put("pay_head_img", payer.getString("head_img"));
        data.put("pay_nick_name", payer.getString("nick_name"));
        return data;
    }

    private Object receive(JSONObject packet, String kind) {
        if (packet.getIntValue("state") == 2) {
            throw new Backend.Fail("该" + kind + "已领取");
        }
        if (packet.getIntValue("state") == 3) {
            throw new Backend.Fail("该" + kind + "已超过24小时");
        }
        JSONObject receiver = backend.users.get(packet.getString("_receive_uid"));
        backend.addMoney(receiver, packet.getString("_field"), new BigDecimal(packet.getString("pay_price")), packet.getString("_title") + "收入");
        packet.put("state", 2);
        packet.put("update_time", backend.now());
        return view(packet);
    }
}
