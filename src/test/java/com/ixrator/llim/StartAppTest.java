package com.ixrator.llim;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.activity.LoginFlashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start: Android's part is played by Robolectric. It creates the Application named in
 * the manifest, resolves the launcher activity from the manifest, starts it and prints what the
 * screen shows. Against a running backend stand-in: -Dllim.base_url=http://127.0.0.1:8080/
 * (without it, the in-process stand-in of the tests). A fresh install shows the first-run guide.
 */
public class StartAppTest extends AppTestCase {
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
        System.out.println("Backend: " + Const.BASE_URL);
        String shown = ScreenText.of(activity.getWindow().getDecorView());
        System.out.println("Screen shows: " + shown);
        assertEquals(LoginFlashActivity.class.getName(), name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentFrameLayout).getVisibility());
        assertTrue(shown.contains(application.getString(R.string.app_name)));
    }
}
