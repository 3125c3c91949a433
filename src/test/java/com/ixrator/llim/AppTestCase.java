package com.ixrator.llim;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.main.activity.TabMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.LoginApi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port that Const.BASE_URL
 * reads (system property llim.base_url); each test starts from the seeded state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final Backend backend;

    static {
        try {
            backend = new Backend().start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The README's start may point the app at a backend stand-in of its own. A test with shadows
        // of its own runs in a sandbox of its own, with its own backend: the app follows that one.
        if (System.getProperty("llim.base_url") == null || Boolean.getBoolean("llim.in_process")) {
            System.setProperty("llim.base_url", backend.baseUrl());
            System.setProperty("llim.in_process", "true");
        }
    }

    @Before
    public void resetBackend() {
        if (Boolean.getBoolean("llim.in_process")) { // the IM stand-in reads the setting at each call
            System.setProperty("llim.base_url", backend.baseUrl());
        }
        backend.reset();
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on other threads), 10 s at most. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the toast shows the text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another of the given class, and answers its intent. */
    protected static Intent waitForStart(Activity activity, Class<?> target) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = nextStarted(activity);
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(target.getName())) {
                started[0] = intent;
                return true;
            }
            return false;
        });
        return started[0];
    }

    /** Signs a user in on the backend as LogInActivity would, and stores it as the app does. */
    protected static JSONObject signIn(String phone) {
        LoginApi login = backend.api(LoginApi.class);
        JSONObject user = login.signIn(phone);
        UIApplication.getInstance().saveValue("user", user.toJSONString());
        UIApplication.getInstance().saveValue("wzb_user_auth", user.getString("wzb_user_auth"));
        DemoCache.setAccount(user.getString("uid"));
        UserPreferences.setKeySafeCode(user.getString("user_key"));
        return user;
    }

    /** Builds and shows the activity the way Android starts it. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** All texts shown under the view, in order, joined by "|". */
    protected static String texts(View view) {
        return ScreenText.of(view);
    }

    /** Opens the Me tab, taps its grid entry with the title and answers the main screen that starts the next screen. */
    protected static TabMainActivity tapMeGrid(String title) {
        TabMainActivity main = start(TabMainActivity.class, null);
        main.findViewById(R.id.main_4_tv).performClick();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        return main;
    }

    /** The first shown TextView under the view whose text is exactly the given one, or null. */
    protected static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void assertShows(Activity activity, String text) {
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue("screen shows \"" + text + "\" in " + shown, shown.contains(text));
    }

    protected static JSONObject json(String text) {
        return JSON.parseObject(text);
    }
}
