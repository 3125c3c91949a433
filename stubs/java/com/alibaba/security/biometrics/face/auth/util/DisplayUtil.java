/* Stand-in for the display helper inside Aliyun's real-person verification SDK (not served by a public
 * registry): converts dp to pixels. */
package com.alibaba.security.biometrics.face.auth.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
