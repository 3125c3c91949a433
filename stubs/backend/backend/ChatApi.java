/*
 * Stand-in backend (see Backend): the chat tab's message screens.
 * news/list/myNews (the signed-in user's notices), System/getNoticeList (platform bulletins) and
 * System/getServiceList (service messages): rows from seed.json "chat", newest first, narrowed by
 * `search` (title or content contains it), paged by `page`.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChatApi {
    static final int LENGTH = 10;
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
