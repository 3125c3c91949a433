/* Stand-in for the Meiqia customer-service SDK (not served by a public registry): told how
 * MQConfig.init ended. */
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String appKey);

    void onFailure(int code, String message);
}
