/* Stand-in for the Alipay SDK's PayTask (billing; not served by a public registry, and Alipay can't be
 * reached here): payV2 never pays. It answers as a payment the user cancelled: resultStatus "6001",
 * memo "用户取消", an empty result. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocks, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
