/*
 * Robolectric tests of the Me tab and the screens it opens, run against the in-process backend:
 * the wallet and membership figures, the grid's entries, profile and sex edits, the QR card's save
 * and scan, settings and the update download. Tests shape the stored user JSON in backend.users
 * before opening a screen, and some also seed the app's cached "user" value so screens that read
 * the cache see it. meTab opens the tab and waits until the nickname shows, so later reads see the
 * loaded user; tap then clicks a grid entry and answers the intent it started. press and imLogin
 * are package-visible and are shared with FriendTest for dialog answers and IM login.
 */
package com.ixrator.llim.me;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qrcode.ScannerActivity;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.login.activity.LogInActivity;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.main.services.UpdateAPKService;
import com.ixrator.llim.me.activity.AboutActivity;
import com.ixrator.llim.me.activity.ChangeSexActivity;
import com.ixrator.llim.me.activity.ChangeTextActivity;
import com.ixrator.llim.me.activity.MeEWMActivity;
import com.ixrator.llim.me.activity.MeInfoActivity;
import com.ixrator.llim.me.activity.SettingActivity;
import com.ixrator.llim.me.activity.UserInfoSaoActivity;
import com.ixrator.llim.me.address.activity.AddressListActivity;
import com.ixrator.llim.me.agent.activity.AgentMainActivity;
import com.ixrator.llim.me.fragment.MeFragment;
import com.ixrator.llim.me.liantiao.activity.GetLianTiaoActivity;
import com.ixrator.llim.me.liantiao.activity.LianTiaoActivity;
import com.ixrator.llim.me.member.activity.MemberListActivity;
import com.ixrator.llim.me.safe.activity.PayPasswordOkActivity;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.wall.WallTest;
import com.ixrator.llim.me.wall.activity.WallActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MeApi;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab, my profile and QR card, settings, update, about, customer service. */
public class MeTest extends AppTestCase {

    /** Opens the main screen on its 我的 page and waits until the tab shows the stored user. */
    private static MeFragment meTab(String nickName) {
        // granted, so the map tab asks nothing and only the Me tab's requests and starts are seen
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TabMainActivity main = start(TabMainActivity.class, null);
        main.findViewById(R.id.main_4_tv).performClick();
        // Takes the MeFragment attached after the tab click; when several match, the last one in
        // the manager's list wins.
        MeFragment me = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                me = (MeFragment) fragment;
            }
        }
        TextView name = me.getView().findViewById(R.id.name_tv);
        // The name appearing is the sign that the user load has reached the tab.
        waitFor(() -> name.getText().toString().equals(nickName));
        return me;
    }

    /** Taps the grid entry with the title and answers the screen that the tap started. */
    private static Intent tap(MeFragment me, String title) {
        RecyclerView grid = me.getView().findViewById(R.id.recycler_view);
        // Only rows currently laid out as children are searched, and an entry matches only when
        // its whole text is exactly title followed by "|".
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).equals(title + "|")) {
                grid.getChildAt(i).performClick();
                // Can be null when the tap starts no screen, which the alliance-entry check relies
                // on.
                return nextStarted(me.getActivity());
            }
        }
        // The message carries the grid's joined text to show which titles were there.
        throw new AssertionError("no grid entry " + title + " in " + texts(grid));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Grants what the activity asked for last and answers it as the system does. */
    private static void grantAsked(Activity activity) {
        // Takes the activity's most recent permission request; it fails with a null pointer if
        // none was made.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Granting in the application first means later permission checks in the app also succeed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The callback is invoked directly with the request's own code, so the activity proceeds
        // as after a real system dialog.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static void assertStarts(Class<?> target, Intent intent) {
        // Compares by class name only, ignoring extras and flags.
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void meTabShowsUserAndWalletAndOpensItsScreens() {
        String uid = signIn("13900000001").getString("uid");
        JSONObject stored = backend.users.get(uid);
        stored.put("nick_name", "阿明");
        stored.put("sign_name", "天天向上");
        // Agent and level flags make the member badge show and add the merchant entry to the grid.
        stored.put("is_agent", 1);
        stored.put("level", 1);
        // Money is added through the backend's ledger, and the tab shows it with two decimals:
        // 12.5 reads "12.50" and 3 reads "3.00".
        backend.addMoney(stored, "_balance", new BigDecimal("12.5"), "测试充值");
        backend.addMoney(stored, "_chain", new BigDecimal("3"), "测试充值");
        MeFragment me = meTab("阿明");
        // The wallet figures arrive after the nickname, hence the separate wait.
        waitFor(() -> text(me, R.id.wall_num_tv).equals("12.50"));
        assertEquals("3.00", text(me, R.id.lt_num_tv));
        assertEquals("天天向上", text(me, R.id.school_tv));
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.member_iv).getVisibility());

        // Parallel arrays: the row at index i must start the screen at the same index.
        int[] rows = {R.id.info_rl, R.id.wall_rl, R.id.lt_rl};
        Class<?>[] screens = {MeInfoActivity.class, WallActivity.class, LianTiaoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.getView().findViewById(rows[i]).performClick();
            assertStarts(screens[i], nextStarted(me.getActivity()));
        }
        assertStarts(MemberListActivity.class, tap(me, "会员特权"));
        assertStarts(GetLianTiaoActivity.class, tap(me, "赚链条"));
        assertStarts(AddressListActivity.class, tap(me, "收货地址"));
        assertStarts(AgentMainActivity.class, tap(me, "商户开通"));
        assertStarts(SettingActivity.class, tap(me, "设置"));
        // A type-0 user has no alliance flow here.
        assertEquals(null, tap(me, "联盟号管理"));
        tap(me, "支付安全");
        // Waited for because the real-name screen starts only after a backend answer; is_auth is 0
        // since the stored user never set _is_auth.
        Intent real = waitForStart(me.getActivity(), RealNameActivity.class);
        assertEquals(0, json(real.getStringExtra("userConfig")).getIntValue("is_auth"));
        // About loads the H5 page with the app's version.
        AboutActivity about = start(AboutActivity.class, tap(me, "关于"));
        // The page URL is the H5 base plus "guanyu?v=" and the app's version name.
        assertEquals(Const.H5_URL + "guanyu?v=1.0", Shadows.shadowOf((WebView) about.findViewById(R.id.main_wb)).getLastLoadedUrl());
        // The scanner's answer comes back to the tab: a code of an unknown kind is refused.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = tap(me, "扫一扫");
        assertStarts(ScannerActivity.class, scan);
        // The scanner's result comes back in the "result_content" extra; "hello" matches no known
        // code kind.
        Shadows.shadowOf(me.getActivity()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_content", "hello"));
        waitForToast("该版本不支持该功能，请升级最新版本");

        // Customer service asks for storage first, then gets the user as its client.
        tap(me, "客服");
        grantAsked(me.getActivity());
        Activity service = start(MQConversationActivity.class, waitForStart(me.getActivity(), MQConversationActivity.class));
        // The client fields come from the stored user; gender reads 女 because sex was never set,
        // matching the 0 mapping in the sex edit loop.
        assertShows(service, "id: " + uid + "|gender: 女|name: 阿明|tel: 13900000001|");
    }

    @Test
    public void meTabOfAPlainUserRefreshesAndToastsRefusals() {
        String uid = signIn("13900000007").getString("uid");
        JSONObject stored = backend.users.get(uid);
        stored.put("nick_name", "阿明");
        // With real name done and a pay password set, pay security opens the password screen
        // instead of real-name entry.
        stored.put("_is_auth", 1);
        stored.put("_two_pass", "123456");
        MeFragment me = meTab("阿明");
        waitFor(() -> text(me, R.id.wall_num_tv).equals("0.00"));
        assertEquals(View.GONE, me.getView().findViewById(R.id.member_iv).getVisibility());
        assertFalse(texts(me.getView()).contains("商户开通"));
        // Real name and pay password both set: pay security opens the password page.
        tap(me, "支付安全");
        waitForStart(me.getActivity(), PayPasswordOkActivity.class);

        // A pull reloads both: the user became an agent and got money.
        stored.put("is_agent", 1);
        backend.addMoney(stored, "_balance", new BigDecimal("8"), "测试充值");
        SmartRefreshLayout refresh = me.getView().findViewById(R.id.smartRefreshLayout);
        // autoRefresh answers whether a refresh was started; it must start here for the new
        // balance and agent flag to load.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> text(me, R.id.wall_num_tv).equals("8.00") && texts(me.getView()).contains("商户开通|"));

        // The session ended on the server: the reload shows its message.
        stored.put("wzb_user_auth", "ended");
        // Retried until a new refresh can start, since one may still be running from before.
        waitFor(refresh::autoRefresh);
        waitForToast("请先登录");
    }

    @Test
    public void profileEditsAreSavedByTheBackend() throws Exception {
        String uid = signIn("13900000002").getString("uid");
        backend.users.get(uid).put("nick_name", "阿明");
        backend.users.get(uid).put("email", "am@example.com");
        // MeInfoActivity reads the cached user, so the stored JSON is copied there first.
        UIApplication.getInstance().saveValue("user", backend.users.get(uid).toJSONString());
        MeInfoActivity info = start(MeInfoActivity.class, null);
        assertShows(info, "昵称|阿明|性别|女|手机号|13900000002|邮箱|am@example.com|");

        // A picked avatar is uploaded and kept.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.head_rl).performClick();
        Intent pick = nextStarted(info);
        File image = new File(info.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only a PNG signature is written; the upload does not need a full image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getAbsolutePath());
        // The picker's answer is a list of file paths under "select_result".
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitForToast("头像上传成功");
        String head = backend.users.get(uid).getString("head_img");
        assertTrue(head.startsWith(backend.baseUrl()));
        // The new avatar URL must match in both the backend and the app's cached user.
        assertEquals(head, Tool.getUser().getHead_img());

        // Nickname, email and signature; an empty text is refused.
        int[] rows = {R.id.name_rl, R.id.email_rl, R.id.sign_rl};
        String[] fields = {"nick_name", "email", "sign_name"};
        String[] values = {"小红", "xh@example.com", "好好学习"};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Intent edit = nextStarted(info);
            ChangeTextActivity change = start(ChangeTextActivity.class, edit);
            // Only the first round tries a text of spaces, which counts as empty and is refused
            // with a toast.
            if (i == 0) {
                assertEquals("阿明", ((EditText) change.findViewById(R.id.content_et)).getText().toString());
                ((EditText) change.findViewById(R.id.content_et)).setText("  ");
                change.findViewById(R.id.top_right_tv).performClick();
                waitForToast("保存的内容不能为空！");
            }
            ((EditText) change.findViewById(R.id.content_et)).setText(values[i]);
            change.findViewById(R.id.top_right_tv).performClick();
            // The editor's result is delivered by hand to the profile, which sends it to the
            // backend.
            Shadows.shadowOf(info).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(change).getResultIntent());
            String field = fields[i];
            String value = values[i];
            // The cached user is updated only after the backend answers, so this waits on the
            // cache before checking the backend.
            waitFor(() -> value.equals(json(UIApplication.getInstance().getStrValue("user")).getString(field)));
            assertEquals(value, backend.users.get(uid).getString(field));
            assertShows(info, value + "|");
        }

        // Sex, both ways.
        for (int id : new int[]{R.id.man_rl, R.id.woman_rl}) {
            info.findViewById(R.id.sex_rl).performClick();
            Intent pickSex = nextStarted(info);
            ChangeSexActivity sex = start(ChangeSexActivity.class, pickSex);
            sex.findViewById(id).performClick();
            // both callers read the answer as an int
            assertEquals(id == R.id.man_rl ? 1 : 0, Shadows.shadowOf(sex).getResultIntent().getExtras().get("sex"));
            Shadows.shadowOf(info).receiveResult(pickSex, Activity.RESULT_OK, Shadows.shadowOf(sex).getResultIntent());
            // Man maps to 1 and woman to 0.
            int expected = id == R.id.man_rl ? 1 : 0;
            waitFor(() -> Tool.getUser().getSex() == expected);
            assertEquals(expected, backend.users.get(uid).getIntValue("sex"));
            assertShows(info, expected == 1 ? "男|" : "女|");
        }
    }

    @Test
    public void qrCardIsSavedAndScanningItOpensTheProfile() throws Exception {
        String uid = signIn("13900000003").getString("uid");
        backend.users.get(uid).put("nick_name", "阿明");
        UIApplication.getInstance().saveValue("user", backend.users.get(uid).toJSONString());
        MeInfoActivity info = start(MeInfoActivity.class, null);
        info.findViewById(R.id.ewm_rl).performClick();
        MeEWMActivity card = start(MeEWMActivity.class, nextStarted(info));
        // The payload is "1&uid&sign", where the sign is a non-empty part without "&".
        String payload = WallTest.qr((ImageView) card.findViewById(R.id.ewm_iv));
        assertTrue(payload, payload.matches("1&" + uid + "&[^&]+"));

        card.findViewById(R.id.top_right_tv).performClick();
        // Saving runs after a delay on the main looper; idling one second lets it finish before
        // the toast is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File saved = new File(Environment.getExternalStorageDirectory(), "pic/ewm.jpg");
        // The toast names the folder, which is the pic directory under external storage.
        waitForToast("二维码已成功保存在" + saved.getParent());
        assertTrue(saved.length() > 0);

        // Another user scans the card from the Me tab, allowing the camera when asked, and sees
        // this user's profile.
        backend.users.get(signIn("13900000004").getString("uid")).put("nick_name", "小李");
        MeFragment me = meTab("小李");
        tap(me, "扫一扫");
        // The camera is not granted in this test, so the tab asks first and only then starts the
        // scanner.
        grantAsked(me.getActivity());
        Intent scan = nextStarted(me.getActivity());
        assertStarts(ScannerActivity.class, scan);
        Shadows.shadowOf(me.getActivity()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_content", payload));
        UserInfoSaoActivity profile = start(UserInfoSaoActivity.class, waitForStart(me.getActivity(), UserInfoSaoActivity.class));
        waitFor(() -> texts(profile.getWindow().getDecorView()).contains("阿明|"));
        // The scanned user is not yet a friend, so adding is offered.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_addFriend).getVisibility());
    }

    @Test
    public void qrCardThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        signIn("13900000008");
        MeEWMActivity card = start(MeEWMActivity.class, null);
        // A file stands where the picture folder goes, so nothing can be written there.
        File folder = new File(Environment.getExternalStorageDirectory(), "pic");
        // A plain file named pic blocks creating the folder, so the image cannot be written.
        assertTrue(folder.createNewFile());
        card.findViewById(R.id.top_right_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same path as the success toast in the previous test.
        assertFalse(ShadowToast.showedToast("二维码已成功保存在" + folder.getPath()));
    }

    /** Waits for the dialog with the message and presses its button. */
    static void press(String message, int button) {
        // A one-slot array, so the lambda can hand out the dialog it found.
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> {
            shown[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Matches on a message prefix, so a longer message such as the Wi-Fi warning still
            // matches.
            return shown[0] != null && shown[0].isShowing() && Shadows.shadowOf(shown[0]).getMessage().toString().startsWith(message);
        });
        shown[0].getButton(button).performClick();
        // Idling runs the work the click posted before the caller checks results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void imLogin(String uid) {
        // The IM token comes from the stored user; the callback ignores the outcome, so callers
        // confirm the login by its effects.
        NimUIKit.login(new LoginInfo(uid, backend.users.get(uid).getString("yx_token")), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
            }
        });
    }

    @Test
    public void settingsToggleNotificationsClearHistoryAndLogOut() {
        String uid = signIn("13900000005").getString("uid");
        imLogin(uid);
        MsgService messages = NIMClient.getService(MsgService.class);
        // A sent message is kept in the local store, so the query finds exactly one before the
        // clear.
        messages.sendMessage(MessageBuilder.createTextMessage("10", SessionTypeEnum.P2P, "你好"), false);
        assertEquals(1, messages.queryMessageListBlock("10", SessionTypeEnum.P2P).size());

        SettingActivity settings = start(SettingActivity.class, null);
        Switch toggle = settings.findViewById(R.id.msg_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(UserPreferences.getNotificationToggle());
        // A freshly opened settings screen reads the saved preference and shows the switch off.
        assertFalse(((Switch) start(SettingActivity.class, null).findViewById(R.id.msg_switch)).isChecked());

        settings.findViewById(R.id.clear_rl).performClick();
        // The negative button confirms here, as in the other confirmations.
        press("请问您是否确定清除所有聊天记录？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(messages.queryMessageListBlock("10", SessionTypeEnum.P2P).isEmpty());

        settings.findViewById(R.id.logout_rl).performClick();
        press("请问您是否确定要退出登录？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Tool.isNoUser());
        // Logout empties the stored session value and clears the cached user.
        assertEquals("", UIApplication.getInstance().getStrValue("wzb_user_auth"));
        assertStarts(LogInActivity.class, nextStarted(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndSameVersionIsNewest() throws Exception {
        signIn("13900000006");
        // Storage must report mounted before the download can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.check_rl).performClick();
        press("发现新版本V1.1,请问是否马上升级？", DialogInterface.BUTTON_POSITIVE);
        // Not on Wi-Fi: the data usage is confirmed first.
        press("发现您尚未处于WiFi网络环境", DialogInterface.BUTTON_NEGATIVE);
        Intent download = Shadows.shadowOf(settings).getNextStartedService();
        assertEquals(UpdateAPKService.class.getName(), download.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "files/" + MeApi.UPDATE_FILE, download.getStringExtra("url"));

        // The service is built by hand from the started intent, since Robolectric does not run
        // started services itself.
        UpdateAPKService service = Robolectric.buildService(UpdateAPKService.class, download).create().startCommand(0, 1).get();
        Intent[] install = new Intent[1];
        // Assigned inside the lambda, so the install intent found by the wait can be read
        // afterwards.
        waitFor(() -> (install[0] = Shadows.shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The APK is offered through the app's file provider, not as a plain file URI.
        assertEquals("com.ixrator.llim.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/ll_up.apk"));
        File apk = new File(Tool.getFilePath(service, "apkupdate"), "ll_up.apk");
        // The downloaded bytes must equal what the backend serves for the update file.
        assertEquals("llim update package 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The system restarts the sticky service after its process was killed, with no intent: it stops.
        UpdateAPKService restarted = Robolectric.buildService(UpdateAPKService.class).create().get();
        // A null intent with the retry flag is how the system redelivers a restarted sticky
        // service.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(Shadows.shadowOf(restarted).isStoppedBySelf());

        // With the offered code lowered to 1, the same check reports the app as already current.
        backend.seed.getJSONObject("me").getJSONObject("app_version").put("version_new_code", 1);
        settings.findViewById(R.id.check_rl).performClick();
        waitForToast("已经是最新版本");
    }
}
