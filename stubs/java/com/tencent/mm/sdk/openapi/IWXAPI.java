/* Stand-in for the old WeChat SDK's IWXAPI (billing; libammsdk is not served by a public registry): the
 * app's link to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to the WeChat app; false when it could not be handed on. */
    boolean sendReq(PayReq req);
}
