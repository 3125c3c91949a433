/*
 * Stand-in backend (see Backend): the chat tab's message screens.
 * news/list/myNews (the signed-in user's notices), System/getNoticeList (platform bulletins) and
 * System/getServiceList (service messages): rows from seed.json "chat", newest first, narrowed by
 * `search` (title or content contains it), paged by `page`. publish is the administrator's step of
 * adding a row (tests, README): the row's title also reaches every user as a message from the list's
 * system account (see ImApi).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatApi {
    static final int LENGTH = 10;
    /** The system account that sends each list's rows, whose session opens the list's screen in the app. */
    private static final Map<String, String> ACCOUNTS = Map.of("notices", "sys_notice", "bulletins", "sys_bulletin", "services", "sys_service");
    private final Backend backend;

    ChatApi(Backend backend) {
        this.backend = backend;
        backend.route("news/list/myNews", req -> {
            req.user();
            return backend.page(rows("notices", "time", ""), req, LENGTH);
        });
        backend.route("System/getNoticeList", req -> backend.page(rows("bulletins", "push_time", req.param("search").trim()), req, LENGTH));
        backend.route("System/getServiceList", req -> backend.page(rows("services", "create_time", req.param("search").trim()), req, LENGTH));
    }

    /** Adds a row (in the list's own fields) to chat.<list>, "notices", "bulletins" or "services", and pushes its title. */
    public void publish(String list, JSONObject row) {
        backend.seed.getJSONObject("chat").getJSONArray(list).add(row);
        backend.api(ImApi.class).push(ACCOUNTS.get(list), row.getString("title"));
    }

    /** The seed rows of chat.<name> whose title or content holds search, newest (by timeField) first. */
    private List<JSONObject> rows(String name, String timeField, String search) {
        JSONArray seed = backend.seed.getJSONObject("chat").getJSONArray(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JSONObject row = seed.getJSONObject(i);
            if (row.getString("title").contains(search) || row.getString("content").contains(search)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue(timeField), a.getLongValue(timeField)));
        return rows;
    }
}
