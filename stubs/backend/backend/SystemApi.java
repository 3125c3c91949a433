/*
 * Stand-in backend (see Backend): shared system endpoints read from seed.json.
 * System/getConfigInfo answers seed.configs[confname].
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class SystemApi {
    SystemApi(Backend backend) {
        backend.route("System/getConfigInfo", req -> {
            JSONObject config = backend.seed.getJSONObject("configs").getJSONObject(req.param("confname"));
            if (config == null) {
                throw new Backend.Fail("配置不存在");
            }
            return config;
        });
    }
}
