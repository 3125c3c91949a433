package com.ixrator.llim;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixrator.llim.base.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The README's start: Android's part is played by Robolectric. It creates the Application named in
 * the manifest, resolves the launcher activity from the manifest, starts it and prints what the
 * screen shows. Against a running backend stand-in: -Dllim.base_url=http://127.0.0.1:8080/
 * (without it, an in-process stand-in is started).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        if (System.getProperty("llim.base_url") == null) {
            try {
                System.setProperty("llim.base_url", new backend.Backend().start(0).baseUrl());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        UIApplication application = (UIApplication) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
        assertTrue("a launcher activity", !found.isEmpty());
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(application, name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println("Application: " + application.getClass().getSuperclass().getName()
                + " (" + application.getClass().getSimpleName() + ")");
        System.out.println("Launcher: " + name);
        System.out.println("Screen shows: " + ScreenText.of(activity.getWindow().getDecorView()));
    }
}
