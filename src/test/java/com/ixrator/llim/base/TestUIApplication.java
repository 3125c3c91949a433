package com.ixrator.llim.base;

import com.facebook.soloader.SoLoader;

/**
 * The host's shim: Robolectric creates this in place of the manifest's UIApplication (its
 * "Test" + name convention). The JVM has no native libraries, so Fresco's SoLoader runs in test
 * mode; everything else is UIApplication's own start.
 */
public class TestUIApplication extends UIApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
