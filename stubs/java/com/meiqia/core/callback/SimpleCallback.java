/* Stand-in for the Meiqia customer-service SDK (not served by a public registry): told how a call to
 * MQManager ended. */
package com.meiqia.core.callback;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
