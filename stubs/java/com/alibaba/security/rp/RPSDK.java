/* Stand-in for Aliyun's real-person verification SDK (RPSDK; not served by a public registry, and its
 * face-check service can't be reached here): start() takes the verification token that the app's
 * backend issued and, with no face check to run, reports AUDIT_PASS once on the main thread; the
 * backend keeps the recorded status that the callers ask for afterwards. A missing token means no
 * verification was set up, which reports AUDIT_EXCEPTION. */
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_IN_AUDIT, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit);
    }

    public static void initialize(Context context) {
    }

    public static void start(String token, Context context, final RPCompletedListener listener) {
        final AUDIT audit = TextUtils.isEmpty(token) ? AUDIT.AUDIT_EXCEPTION : AUDIT.AUDIT_PASS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(audit);
            }
        });
    }
}
