package com.ixrator.llim.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.activity.LogInActivity;
import com.ixrator.llim.login.activity.LoginFlashActivity;
import com.ixrator.llim.login.activity.PerfectInfoActivity;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.activity.ChangeSexActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.LoginApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Splash and guide, SMS code, login, complete profile. */
public class LoginTest extends AppTestCase {

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the splash to open the target, the clock running on through its one-second minimum. */
    private static void splashOpens(LoginFlashActivity flash, Class<?> target) {
        // Each poll moves the main looper clock on by 100 ms, so delayed posts on it, including
        // the splash's one-second wait, can fire while the wait runs.
        waitFor(() -> {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return flash.isFinishing();
        });
        assertEquals(target.getName(), nextStarted(flash).getComponent().getClassName());
    }

    @Test
    public void firstRunShowsGuideThenSplash() {
        LoginFlashActivity flash = start(LoginFlashActivity.class, null);
        View guide = flash.findViewById(R.id.contentFrameLayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        ViewGroup pager = (ViewGroup) ((ViewGroup) guide).getChildAt(0);
        // Clicking the last page of the guide ends it, records that the guide has been seen, and
        // opens the login screen.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(UIApplication.getInstance().getBooleanValue("isoverfrist"));
        assertEquals(LogInActivity.class.getName(), nextStarted(flash).getComponent().getClassName());

        LoginFlashActivity again = start(LoginFlashActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lod_iv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.contentFrameLayout).getVisibility());
        // Two seconds of looper time passes the splash's one-second minimum, so it opens login
        // without any extra wait.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LogInActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void storedUserIsRefreshedAndRouted() {
        // Marks the guide as seen so the splash goes straight to routing the stored user.
        UIApplication.getInstance().saveValue("isoverfrist", true);
        JSONObject user = signIn("13800000001");
        // The process starts again with the stored user: the IM signs that user in on its own token.
        UIApplication.getInstance().onCreate();
        assertEquals(user.getString("uid"), NimUIKit.getAccount());
        LoginFlashActivity flash = start(LoginFlashActivity.class, null);
        // The stored user has no nickname or avatar yet, so the splash sends it to complete the
        // profile.
        splashOpens(flash, PerfectInfoActivity.class);

        // Once both fields are set on the backend, the next splash refreshes the stored user and
        // opens the main screen, which the local nickname then confirms.
        backend.users.get(user.getString("uid")).put("nick_name", "阿明");
        backend.users.get(user.getString("uid")).put("head_img", backend.baseUrl() + "files/a.png");
        LoginFlashActivity second = start(LoginFlashActivity.class, null);
        splashOpens(second, TabMainActivity.class);
        assertEquals("阿明", Tool.getUser().getNick_name());
    }

    @Test
    public void smsCodeStartsCountdownAndPhoneIsChecked() {
        LogInActivity login = start(LogInActivity.class, null);
        // Ten digits are rejected before any code is requested.
        setText(login, R.id.phone_et, "1380000000");
        login.findViewById(R.id.time_bt).performClick();
        waitForToast("请输入正确的手机号！");

        setText(login, R.id.phone_et, "13800000002");
        login.findViewById(R.id.time_bt).performClick();
        TextView time = login.findViewById(R.id.time_tv);
        // The countdown text replaces the button, and the backend has recorded a code for this
        // phone.
        waitFor(() -> time.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.time_bt).getVisibility());
        assertTrue(backend.api(LoginApi.class).smsCodes.containsKey("13800000002"));
        waitFor(() -> time.getText().toString().endsWith("秒后重新获取"));
    }

    @Test
    public void loginChecksTheCodeAndStoresTheUser() {
        LogInActivity login = start(LogInActivity.class, null);
        setText(login, R.id.phone_et, "13800000003");
        // With no code entered, login is refused before any request is made.
        login.findViewById(R.id.sure_bt).performClick();
        waitForToast("请输入正确的验证码！");

        login.findViewById(R.id.time_bt).performClick();
        waitFor(() -> backend.api(LoginApi.class).smsCodes.containsKey("13800000003"));
        String code = backend.api(LoginApi.class).smsCodes.get("13800000003");
        // Picks a code that is certain to differ from the real one: if the real code is 000000 it
        // sends 111111, otherwise 000000.
        setText(login, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.sure_bt).performClick();
        waitForToast("验证码错误");

        setText(login, R.id.code_et, code);
        login.findViewById(R.id.sure_bt).performClick();
        waitForStart(login, PerfectInfoActivity.class);
        assertFalse(Tool.isNoUser());
        assertEquals("13800000003", Tool.getUser().getPhone());
        // The auth value of the stored user is also kept as its own preference.
        assertEquals(Tool.getUser().getWzb_user_auth(), UIApplication.getInstance().getStrValue("wzb_user_auth"));
        // The IM signs in with the token the server issued to this user; a token shared by all is refused.
        assertEquals(Tool.getUser().getUid(), NimUIKit.getAccount());
        int[] imCode = new int[1];
        // A second login with a fixed token instead of the issued one.
        NimUIKit.login(new LoginInfo(Tool.getUser().getUid(), "llim"), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int result, LoginInfo info, Throwable exception) {
                imCode[0] = result;
            }
        });
        // The wait ends once onResult reports any code other than 0; 302 is the code expected for
        // the refused token.
        waitFor(() -> imCode[0] != 0);
        assertEquals(302, imCode[0]);
    }

    @Test
    public void imLoginExceptionClosesTheProgressDialog() {
        LogInActivity login = start(LogInActivity.class, null);
        setText(login, R.id.phone_et, "13800000005");
        login.findViewById(R.id.time_bt).performClick();
        waitFor(() -> login.findViewById(R.id.time_tv).getVisibility() == View.VISIBLE);
        setText(login, R.id.code_et, backend.api(LoginApi.class).smsCodes.get("13800000005"));
        // The IM cloud can't reach the server that checks its token: its login raises an exception.
        System.setProperty("llim.base_url", "http://127.0.0.1:1/");
        login.findViewById(R.id.sure_bt).performClick();
        waitForToast(login.getString(R.string.login_exception));
        // The progress dialog must be closed on the exception path, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileIsCompletedAndSaved() throws Exception {
        JSONObject user = signIn("13800000004");
        PerfectInfoActivity perfect = start(PerfectInfoActivity.class, null);
        perfect.findViewById(R.id.sure_bt).performClick();
        waitForToast("请上传头像！");

        // Storage already granted; the camera is granted in the prompt, which answers each entry asked as it now stands.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        perfect.findViewById(R.id.head_iv).performClick();
        // The head click first asks for permissions, because the camera is not yet granted.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(perfect).getAction());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each permission asked for is answered with its state after the camera grant, so every
        // one reads as granted and the handler goes on to the image picker.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(perfect).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = perfect.checkSelfPermission(asked.requestedPermissions[i]);
        }
        perfect.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Intent pick = nextStarted(perfect);
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        // A small file in the cache directory, returned as the picked image under "select_result".
        File image = new File(perfect.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getAbsolutePath());
        Shadows.shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Waits until the upload has set the backend's head_img and the stored user holds the same
        // value.
        waitFor(() -> !backend.users.get(user.getString("uid")).getString("head_img").isEmpty()
                && Tool.getUser().getHead_img().equals(backend.users.get(user.getString("uid")).getString("head_img")));

        perfect.findViewById(R.id.sure_bt).performClick();
        waitForToast("请填写昵称！");

        perfect.findViewById(R.id.sex_rl).performClick();
        Intent sexIntent = nextStarted(perfect);
        ChangeSexActivity sex = start(ChangeSexActivity.class, sexIntent);
        sex.findViewById(R.id.man_rl).performClick();
        // The sex screen's result, with the man option chosen, is handed back to the profile
        // screen.
        Shadows.shadowOf(perfect).receiveResult(sexIntent, Activity.RESULT_OK, Shadows.shadowOf(sex).getResultIntent());
        // Surrounding spaces are trimmed before saving, so the backend stores the nickname without
        // them.
        setText(perfect, R.id.name_et, " 小明 ");
        perfect.findViewById(R.id.sure_bt).performClick();
        waitForStart(perfect, TabMainActivity.class);
        JSONObject saved = backend.users.get(user.getString("uid"));
        assertEquals("小明", saved.getString("nick_name"));
        // Choosing man is saved as sex 1.
        assertEquals(1, saved.getIntValue("sex"));
        assertEquals("小明", Tool.getUser().getNick_name());
    }
}
