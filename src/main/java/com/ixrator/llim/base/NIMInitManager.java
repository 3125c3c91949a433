package com.ixrator.llim.base;

/**
 * Global IM observers, set up once from UIApplication. The app has no broadcast, custom-notification
 * or multi-device job: the recent list and the session screen register their own observers, so
 * there is nothing global to register.
 */
public class NIMInitManager {

    private static NIMInitManager instance;

    private NIMInitManager() {
    }

    public static synchronized NIMInitManager getInstance() {
        if (instance == null) {
            instance = new NIMInitManager();
        }
        return instance;
    }

    public void init(boolean register) {
    }
}
