/*
 * Stand-in backend (see Backend): the server's link to the IM cloud. The real server registers each
 * user's profile and friendships with the IM cloud and sends the system messages from its system
 * accounts; here the IM cloud stand-in asks for them, each call with the IM account (uid) as accid.
 * The app never makes these calls.
 * im/login: checks the token an account signs in to the IM with against the user's yx_token;
 * im/userInfo: the user's IM profile {accid, name (nick_name), icon (head_img)};
 * im/friends: the uids of the user's friends (Friend/applyAddFriend, Friend/delFriend);
 * im/pushes: the system messages {from, content} pushed to the user and not yet taken, oldest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImApi {
    /** System messages waiting for the IM cloud, by uid. */
    private final Map<String, List<JSONObject>> pushes = new HashMap<>();
    private final Backend backend;

    ImApi(Backend backend) {
        this.backend = backend;
        backend.onReset(pushes::clear);
        backend.route("im/login", req -> {
            if (!req.param("token").equals(user(req).getString("yx_token"))) {
                throw new Backend.Fail("IM token 错误");
            }
            return null;
        });
        backend.route("im/userInfo", req -> {
            JSONObject user = user(req);
            JSONObject info = new JSONObject(true);
            info.put("accid", user.getString("uid"));
            info.put("name", user.getString("nick_name"));
            info.put("icon", user.getString("head_img"));
            return info;
        });
        backend.route("im/friends", req -> {
            String prefix = user(req).getString("uid") + ">";
            JSONArray friends = new JSONArray();
            for (String pair : backend.api(MeApi.class).friends) {
                if (pair.startsWith(prefix)) {
                    friends.add(pair.substring(prefix.length()));
                }
            }
            return friends;
        });
        backend.route("im/pushes", req -> {
            List<JSONObject> list = pushes.remove(user(req).getString("uid"));
            return list == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(list));
        });
    }

    /** Sends a text from the system account to every user, as the server does through the IM cloud. */
    public void push(String from, String content) {
        for (String uid : backend.users.keySet()) {
            JSONObject message = new JSONObject(true);
            message.put("from", from);
            message.put("content", content);
            pushes.computeIfAbsent(uid, key -> new ArrayList<>()).add(message);
        }
    }

    private JSONObject user(Backend.Req req) {
        JSONObject user = backend.users.get(req.param("accid"));
        if (user == null) {
            throw new Backend.Fail("用户不存在");
        }
        return user;
    }
}
