/*
 * Stand-in backend (see Backend): app update and friends.
 * System/getAppUpdate answers seed.me.app_version with a download_url this server serves (the update
 * package is put into uploads on every reset); Friend/getSearchPhone, getFriendInfo and
 * getFriendInfoBySign answer a user's public profile with the relation as status (1 no such user,
 * 2 not a friend, 3 friend, 4 oneself); getFriendInfoBySign checks the sign of the QR business card
 * (HMAC-SHA1 of the encoded "uid=<uid>" under the user's user_key, Base64, URL-encoded);
 * Friend/applyAddFriend records a request, and a request answered by one the other way makes both
 * friends; Friend/delFriend ends it for both.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MeApi {
    /** File name under which the update package is served (files/). */
    public static final String UPDATE_FILE = "llim_update.apk";
    /** Friend pairs "a>b" (kept both ways) and pending requests "from>to". */
    public final Set<String> friends = new HashSet<>();
    public final Set<String> requests = new HashSet<>();
    private final Backend backend;

    MeApi(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            friends.clear();
            requests.clear();
            backend.uploads.put(UPDATE_FILE, ("llim update package " + appVersion().getString("version_name")).getBytes(StandardCharsets.UTF_8));
        });
        backend.route("System/getAppUpdate", this::getAppUpdate);
        backend.route("Friend/getSearchPhone", this::getSearchPhone);
        backend.route("Friend/getFriendInfo", req -> profile(req.user(), other(req.param("fuid"))));
        backend.route("Friend/getFriendInfoBySign", this::getFriendInfoBySign);
        backend.route("Friend/applyAddFriend", this::applyAddFriend);
        backend.route("Friend/delFriend", this::delFriend);
    }

    private JSONObject appVersion() {
        return backend.seed.getJSONObject("me").getJSONObject("app_version");
    }

    private Object getAppUpdate(Backend.Req req) {
        JSONObject version = new JSONObject(true);
        version.putAll(appVersion());
        version.put("download_url", backend.baseUrl() + "files/" + UPDATE_FILE);
        return version;
    }

    private Object getSearchPhone(Backend.Req req) {
        JSONObject me = req.user();
        String phone = req.required("phone", "请输入手机号");
        for (JSONObject user : backend.users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return profile(me, user);
            }
        }
        JSONObject none = new JSONObject();
        none.put("status", 1);
        return none;
    }

    private Object getFriendInfoBySign(Backend.Req req) {
        JSONObject me = req.user();
        JSONObject other = other(req.param("uid"));
        String sign = URLDecoder.decode(req.param("sign"), StandardCharsets.UTF_8);
        if (sign.isEmpty() || !sign.equals(sign(other.getString("uid"), other.getString("user_key")))) {
            throw new Backend.Fail("二维码无效或已过期");
        }
        return profile(me, other);
    }

    /** The card's sign as MeEWMActivity makes it, before its last URL encoding. */
    static String sign(String uid, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        try {
            String value = URLEncoder.encode("uid=" + uid, "utf-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object applyAddFriend(Backend.Req req) {
        JSONObject me = req.user();
        JSONObject other = other(req.param("fuid"));
        String uid = me.getString("uid");
        String fuid = other.getString("uid");
        if (uid.equals(fuid)) {
            throw new Backend.Fail("不能添加自己为好友");
        }
        if (friends.contains(uid + ">" + fuid)) {
            throw new Backend.Fail("对方已经是您的好友");
        }
        if (requests.remove(fuid + ">" + uid)) {
            friends.add(uid + ">" + fuid);
            friends.add(fuid + ">" + uid);
        } else {
            requests.add(uid + ">" + fuid);
        }
        return null;
    }

    private Object delFriend(Backend.Req req) {
        JSONObject me = req.user();
        String uid = me.getString("uid");
        String fuid = other(req.param("fuid")).getString("uid");
        if (!friends.remove(uid + ">" + fuid)) {
            throw new Backend.Fail("对方不是您的好友");
        }
        friends.remove(fuid + ">" + uid);
        return null;
    }

    private JSONObject other(String uid) {
        JSONObject user = uid.isEmpty() ? null : backend.users.get(uid);
        if (user == null) {
            throw new Backend.Fail("用户不存在");
        }
        return user;
    }

    /** What one user may see of another, with their relation as status. */
    private JSONObject profile(JSONObject me, JSONObject other) {
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"uid", "nick_name", "head_img", "sign_name", "sex", "level", "phone"}) {
            data.put(field, other.get(field));
        }
        String uid = me.getString("uid");
        String fuid = other.getString("uid");
        data.put("status", uid.equals(fuid) ? 4 : friends.contains(uid + ">" + fuid) ? 3 : 2);
        return data;
    }
}
