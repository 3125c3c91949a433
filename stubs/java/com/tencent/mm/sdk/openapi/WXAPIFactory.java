/* Stand-in for the old WeChat SDK's WXAPIFactory (billing; libammsdk is not served by a public registry,
 * and there is no WeChat app here): the IWXAPI it makes accepts the app id, and sendReq keeps each
 * request in getSentRequests() and returns false, since no WeChat app takes it; nothing is ever paid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    public static class StandInApi implements IWXAPI {
        private final List<PayReq> sentRequests = new ArrayList<>();

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public synchronized boolean sendReq(PayReq req) {
            sentRequests.add(req);
            return false;
        }

        public synchronized List<PayReq> getSentRequests() {
            return Collections.unmodifiableList(new ArrayList<>(sentRequests));
        }
    }
}
