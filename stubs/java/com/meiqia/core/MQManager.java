/* Stand-in for the Meiqia customer-service SDK (not served by a public registry; its chat service
 * can't be reached here): keeps the current client's id, which the stand-in conversation screen
 * shows. */
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.SimpleCallback;

public class MQManager {
    private static MQManager instance;
    private String currentClientId;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    /** Makes clientId the client that the next conversation is held for, then calls back success. */
    public void setCurrentClient(String clientId, SimpleCallback callback) {
        currentClientId = clientId;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentClientId() {
        return currentClientId;
    }
}
