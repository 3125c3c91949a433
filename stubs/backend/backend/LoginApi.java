/*
 * Stand-in backend (see Backend): sign-in and the user's own profile.
 * Basic/getSmsCode issues a code per phone and prints it on the console; Login/login checks it and
 * creates the user on first login, with the user's own IM token (yx_token, which ImApi's im/login
 * checks); Center/getUserInfo, editInfo, editHeadImg.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LoginApi {
    /** Issued SMS codes by phone (the stand-in's "SMS": printed on the console). */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Backend backend;
    private final Random random = new Random();

    LoginApi(Backend backend) {
        this.backend = backend;
        backend.onReset(smsCodes::clear);
        backend.route("Basic/getSmsCode", this::getSmsCode);
        backend.route("Login/login", this::login);
        backend.route("Center/getUserInfo", req -> publicUser(req.user()));
        backend.route("Center/editInfo", this::editInfo);
        backend.route("Center/editHeadImg", this::editHeadImg);
    }

    /** The user's fields as the app reads them: fields starting with "_" stay on the server. */
    public static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> entry : user.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    /** The user with this phone, or null. */
    public JSONObject byPhone(String phone) {
        for (JSONObject user : backend.users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** Signs the phone in through the same two steps as the app (for tests and tries). */
    public JSONObject signIn(String phone) {
        Backend.Req req = backend.new Req("Login/login");
        req.params.put("phone", phone);
        getSmsCode(req);
        req.params.put("code", smsCodes.get(phone));
        return (JSONObject) login(req);
    }

    private Object getSmsCode(Backend.Req req) {
        String phone = req.required("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return null;
    }

    private Object login(Backend.Req req) {
        String phone = req.required("phone", "请输入手机号");
        String code = req.required("code", "请输入验证码");
        if (!code.equals(smsCodes.get(phone))) {
            throw new Backend.Fail("验证码错误");
        }
        smsCodes.remove(phone);
        JSONObject user = byPhone(phone);
        if (user == null) {
            user = new JSONObject(true);
            user.put("uid", backend.nextId());
            user.put("phone", phone);
            user.put("nick_name", "");
            user.put("head_img", "");
            user.put("email", "");
            user.put("sign_name", "");
            user.put("sex", 0);
            user.put("level", 0);
            user.put("type", 0);
            user.put("is_agent", 0);
            user.put("yx_token", UUID.randomUUID().toString().replace("-", ""));
            backend.users.put(user.getString("uid"), user);
        }
        user.put("user_key", UUID.randomUUID().toString().replace("-", ""));
        user.put("wzb_user_auth", UUID.randomUUID().toString().replace("-", ""));
        return publicUser(user);
    }

    private Object editInfo(Backend.Req req) {
        JSONObject user = req.user();
        for (String field : new String[]{"nick_name", "email", "sign_name", "head_img"}) {
            if (req.params.containsKey(field)) {
                user.put(field, req.param(field));
            }
        }
        if (req.params.containsKey("sex")) {
            user.put("sex", req.intParam("sex", 0));
        }
        return publicUser(user);
    }

    private Object editHeadImg(Backend.Req req) {
        JSONObject user = req.user();
        if (req.files.isEmpty()) {
            throw new Backend.Fail("请选择图片");
        }
        String name = req.files.keySet().iterator().next();
        String url = backend.store(req.fileNames.get(name), req.files.get(name));
        user.put("head_img", url);
        JSONObject data = new JSONObject();
        data.put("head_img", url);
        return data;
    }
}
