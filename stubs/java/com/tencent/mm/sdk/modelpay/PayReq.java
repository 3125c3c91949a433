/* Stand-in for the old WeChat SDK's PayReq (billing; libammsdk is not served by a public registry): the
 * signed order that the app's backend prepared, handed to IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
