/*
 * Robolectric tests of money sent in chat (chain transfers and red packets), file messages, and
 * the alliance web page, run against the shared fake backend. A test signs in the sender and opens
 * a peer-to-peer MessageActivity through NimUIKit, taps an action or message bubble by its visible
 * text, and then drives the screen that starts, passing its result back into the chat with
 * receiveResult. Switching to the other user means calling session again, which signs that user in
 * and opens a fresh chat screen. Amounts are checked on the backend's stored user JSON, where
 * _chain and _balance read back as two-decimal strings.
 */
package com.ixrator.llim.session;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.WebViewNoTitleActivity;
import com.ixrator.llim.file.browser.FileBrowserActivity;
import com.ixrator.llim.league.LeagueAttendActivity;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.session.activity.LtPacketDetailMyActivity;
import com.ixrator.llim.session.activity.LtPacketDetailOtherActivity;
import com.ixrator.llim.session.activity.LtPacketReciveActivity;
import com.ixrator.llim.session.activity.RedPacketDetailMyActivity;
import com.ixrator.llim.session.activity.RedPacketDetailOtherActivity;
import com.ixrator.llim.session.activity.SendSingleLtPacketActivity;
import com.ixrator.llim.session.activity.SendSingleRedPacketActivity;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.SessionApi;
import backend.UnionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chain transfer, red packet, file and the alliance web page, two users on one backend. */
public class SessionTest extends AppTestCase {

    /**
     * Pay password given to every test user; typePassword must enter it for a payment to go
     * through.
     */
    private static final String PASS = "135790";

    /** Signs the phone's user in to the app and the IM, with a pay password and 100 chain / 100 yuan. */
    private static JSONObject user(String phone, String nickName) {
        // The signIn reply supplies uid and yx_token for session; nickname, password and money go
        // on the backend's stored record, which is what the backend reads.
        JSONObject user = signIn(phone);
        JSONObject stored = backend.users.get(user.getString("uid"));
        stored.put("nick_name", nickName);
        stored.put("_two_pass", PASS);
        // Both accounts start at 100, so sending 5 leaves 95.00 and receiving 5 gives 105.00.
        backend.addMoney(stored, "_chain", new BigDecimal("100"), "测试充值");
        backend.addMoney(stored, "_balance", new BigDecimal("100"), "测试充值");
        return user;
    }

    /** Signs in as the user again (app and IM) and opens the P2P session with the other account. */
    private static MessageActivity session(String phone, String other) {
        JSONObject user = signIn(phone);
        // The IM login's callbacks are left empty; the session is opened without waiting for them.
        NimUIKit.login(new LoginInfo(user.getString("uid"), user.getString("yx_token")), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // The chat activity is started through the application, so its Intent is taken from the
        // application's shadow and started as a real activity.
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), other);
        return start(MessageActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The first view under root showing exactly text, or null. */
    private static View find(View root, String text) {
        // Depth-first with children in order, so when text repeats, the match earliest in the tree
        // wins; only the whole text matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest view around it that takes taps (a bubble). */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        // The click listener may sit on a container such as a bubble, so the walk climbs parents
        // until one has listeners or there is no parent View left.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the pay keypad and types the password on it. */
    private static void typePassword(Activity activity, String password) {
        // The cast needs the screen to be a FragmentActivity, since the keypad lives in its
        // support fragment manager.
        FragmentActivity host = (FragmentActivity) activity;
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        PayFragment pay = (PayFragment) host.getSupportFragmentManager().findFragmentByTag("Pay");
        View keypad = pay.getDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            // find returns null when no key shows the digit, and the performClick call would then
            // throw.
            find(keypad, String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void chainTransferIsSentOpenedAndAccepted() {
        JSONObject b = user("13900000002", "乙");
        JSONObject a = user("13900000001", "甲");
        String uidA = a.getString("uid");
        String uidB = b.getString("uid");

        // A sends B 5 chain from the session's action.
        MessageActivity chatA = session("13900000001", uidB);
        // R.string.liantiao is the text of the chain-transfer action in the chat's input panel.
        tap(chatA, chatA.getString(R.string.liantiao));
        Intent sendIntent = nextStarted(chatA);
        SendSingleLtPacketActivity send = start(SendSingleLtPacketActivity.class, sendIntent);
        setText(send, R.id.et_money, "20000");
        // The tap is repeated until the maximum-amount toast appears, since the limit is not known
        // the moment the screen opens.
        waitFor(() -> {
            send.findViewById(R.id.sure_bt).performClick();
            return "最大链条数量为10000.00根!".equals(ShadowToast.getTextOfLatestToast());
        });
        setText(send, R.id.et_money, "0.5");
        send.findViewById(R.id.sure_bt).performClick();
        // 0.5 is below the 1.00 minimum and is refused at once.
        assertEquals("最小链条数量为1.00根!", ShadowToast.getTextOfLatestToast());
        setText(send, R.id.et_money, "5");
        send.findViewById(R.id.sure_bt).performClick();
        // A wrong password is refused, and the keypad is still there for PASS to be typed next.
        typePassword(send, "000000");
        waitForToast("支付密码错误");
        typePassword(send, PASS);
        waitFor(send::isFinishing);
        // 100 minus 5, stored as a two-decimal string.
        assertEquals("95.00", backend.users.get(uidA).getString("_chain"));
        // The send screen's result Intent carries the message that the chat then shows as a
        // bubble.
        Shadows.shadowOf(chatA).receiveResult(sendIntent, Activity.RESULT_OK, Shadows.shadowOf(send).getResultIntent());
        assertShows(chatA, "5.00根|转账给乙|链聊转账");

        // A's own bubble opens the sender's detail.
        tap(chatA, "5.00根");
        LtPacketDetailMyActivity mine = start(LtPacketDetailMyActivity.class, waitForStart(chatA, LtPacketDetailMyActivity.class));
        assertShows(mine, "待乙领取");

        // B opens the bubble and accepts it.
        MessageActivity chatB = session("13900000002", uidA);
        // B's chat shows the same bubble, and tapping it opens the accept screen.
        tap(chatB, "5.00根");
        Intent receiveIntent = waitForStart(chatB, LtPacketReciveActivity.class);
        LtPacketReciveActivity receive = start(LtPacketReciveActivity.class, receiveIntent);
        assertShows(receive, "5.00");
        receive.findViewById(R.id.sure_bt).performClick();
        LtPacketDetailOtherActivity detail = start(LtPacketDetailOtherActivity.class, waitForStart(receive, LtPacketDetailOtherActivity.class));
        assertShows(detail, "链条已收");
        // The 5 lands on B's 100.
        assertEquals("105.00", backend.users.get(uidB).getString("_chain"));
        assertShows(chatB, "5.00根|已领链条|链条转账");

        // The second accept (a screen opened twice) is refused.
        LtPacketReciveActivity again = start(LtPacketReciveActivity.class, receiveIntent);
        again.findViewById(R.id.sure_bt).performClick();
        waitForToast("该转账已领取");
        assertEquals("105.00", backend.users.get(uidB).getString("_chain"));
    }

    @Test
    public void transferRefusals() {
        JSONObject b = user("13900000012", "乙");
        JSONObject a = user("13900000011", "甲");
        // Without A's pay password, the send screen refuses before the keypad and points to
        // RealNameActivity.
        backend.users.get(a.getString("uid")).remove("_two_pass");
        MessageActivity chatA = session("13900000011", b.getString("uid"));
        tap(chatA, chatA.getString(R.string.liantiao));
        Intent sendIntent = nextStarted(chatA);
        SendSingleLtPacketActivity send = start(SendSingleLtPacketActivity.class, sendIntent);
        setText(send, R.id.et_money, "150");
        send.findViewById(R.id.sure_bt).performClick();
        waitForToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
        assertEquals(RealNameActivity.class.getName(), nextStarted(send).getComponent().getClassName());

        // More chain than A holds: the backend's message, nothing taken.
        backend.users.get(a.getString("uid")).put("_two_pass", PASS);
        // With the password back, 150 reaches the backend and is refused against A's 100, so
        // nothing is taken.
        send.findViewById(R.id.sure_bt).performClick();
        typePassword(send, PASS);
        waitForToast("余额不足");
        assertEquals("100.00", backend.users.get(a.getString("uid")).getString("_chain"));

        // A transfer left for 24 hours goes back to A; B's bubble shows it expired instead of the accept screen.
        setText(send, R.id.et_money, "5");
        send.findViewById(R.id.sure_bt).performClick();
        typePassword(send, PASS);
        waitFor(send::isFinishing);
        Shadows.shadowOf(chatA).receiveResult(sendIntent, Activity.RESULT_OK, Shadows.shadowOf(send).getResultIntent());
        // The first transfer stored in the backend is taken, and its create_time is set back by
        // EXPIRE_SECONDS to make it expired.
        JSONObject transfer = backend.api(SessionApi.class).transfers.values().iterator().next();
        transfer.put("create_time", backend.now() - SessionApi.EXPIRE_SECONDS);
        MessageActivity chatB = session("13900000012", a.getString("uid"));
        tap(chatB, "5.00根");
        LtPacketDetailOtherActivity detail = start(LtPacketDetailOtherActivity.class, waitForStart(chatB, LtPacketDetailOtherActivity.class));
        assertShows(detail, "该转账已超过24小时");
        // The expired 5 went back to A, so A is at 100 minus 5 plus 5, and B never received it.
        assertEquals("100.00", backend.users.get(a.getString("uid")).getString("_chain"));
        assertEquals("100.00", backend.users.get(b.getString("uid")).getString("_chain"));
    }

    @Test
    public void pickedFileIsSentAsFileMessage() throws Exception {
        JSONObject b = user("13900000022", "乙");
        JSONObject a = user("13900000021", "甲");
        // A small file is placed at the external storage root for the file browser to list and
        // pick.
        File file = new File(Environment.getExternalStorageDirectory(), "报价单.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        MessageActivity chatA = session("13900000021", b.getString("uid"));
        tap(chatA, chatA.getString(R.string.input_panel_file));
        Intent pickIntent = nextStarted(chatA);
        FileBrowserActivity browser = start(FileBrowserActivity.class, pickIntent);
        Shadows.shadowOf((ListView) browser.findViewById(R.id.file_list)).clickFirstItemContainingText("报价单.pdf");
        // The browser returns the file's absolute path under EXTRA_DATA_PATH.
        assertEquals(file.getAbsolutePath(), Shadows.shadowOf(browser).getResultIntent().getStringExtra(FileBrowserActivity.EXTRA_DATA_PATH));
        Shadows.shadowOf(chatA).receiveResult(pickIntent, Activity.RESULT_OK, Shadows.shadowOf(browser).getResultIntent());
        assertShows(chatA, "报价单.pdf");

        MessageActivity chatB = session("13900000022", a.getString("uid"));
        // In B's chat the received file message shows the sender's name and the file name, joined
        // in on-screen order.
        assertShows(chatB, "甲|甲|报价单.pdf");
    }

    @Test
    public void redPacketIsSentOpenedAndShownReceived() {
        JSONObject b = user("13900000032", "乙");
        JSONObject a = user("13900000031", "甲");
        String uidA = a.getString("uid");
        String uidB = b.getString("uid");

        // A sends B a 5 yuan red packet.
        MessageActivity chatA = session("13900000031", uidB);
        tap(chatA, chatA.getString(R.string.red_packet));
        Intent sendIntent = nextStarted(chatA);
        SendSingleRedPacketActivity send = start(SendSingleRedPacketActivity.class, sendIntent);
        send.findViewById(R.id.sure_bt).performClick();
        // With no amount entered, the screen refuses at once.
        assertEquals("请填写红包金额!", ShadowToast.getTextOfLatestToast());
        setText(send, R.id.et_money, "300");
        // Like the chain limit, the tap is repeated until the 200.00 maximum toast appears.
        waitFor(() -> {
            send.findViewById(R.id.sure_bt).performClick();
            return "最大红包金额为200.00元!".equals(ShadowToast.getTextOfLatestToast());
        });
        setText(send, R.id.et_money, "5");
        // The typed amount is echoed on the screen with two decimals.
        assertShows(send, "5.00");
        send.findViewById(R.id.sure_bt).performClick();
        typePassword(send, PASS);
        waitFor(send::isFinishing);
        // 5 yuan is taken from A's cash balance of 100.
        assertEquals("95.00", backend.users.get(uidA).getString("_balance"));
        Shadows.shadowOf(chatA).receiveResult(sendIntent, Activity.RESULT_OK, Shadows.shadowOf(send).getResultIntent());
        assertShows(chatA, "恭喜发财，大吉大利|领取红包|链聊红包");

        // B opens it: the open dialog, then the detail.
        MessageActivity chatB = session("13900000032", uidA);
        tap(chatB, "恭喜发财，大吉大利");
        // The open dialog is a framework android.app DialogFragment, so it is found through
        // getFragmentManager rather than the support manager.
        waitFor(() -> chatB.getFragmentManager().findFragmentByTag("RedPacket") != null);
        DialogFragment open = (DialogFragment) chatB.getFragmentManager().findFragmentByTag("RedPacket");
        assertTrue(texts(open.getDialog().getWindow().getDecorView()).contains("甲"));
        open.getDialog().findViewById(R.id.iv_open).performClick();
        // A one-element array lets the lambda hand the started Intent out of waitFor.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each pass advances the main looper by 200 ms so the opening spin can play out until
            // the detail screen starts.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            started[0] = nextStarted(chatB);
            return started[0] != null;
        });
        RedPacketDetailOtherActivity other = start(RedPacketDetailOtherActivity.class, started[0]);
        assertShows(other, "甲|恭喜发财，大吉大利");
        assertShows(other, "5.00");
        // B receives the 5, going from 100 to 105.
        assertEquals("105.00", backend.users.get(uidB).getString("_balance"));

        // A's bubble now shows it received by B.
        MessageActivity chatA2 = session("13900000031", uidB);
        tap(chatA2, "恭喜发财，大吉大利");
        RedPacketDetailMyActivity mine = start(RedPacketDetailMyActivity.class, waitForStart(chatA2, RedPacketDetailMyActivity.class));
        assertShows(mine, "乙");
        assertShows(mine, "5.00元");
    }

    /** Plays the open dialog's spin, 200 ms a step, until cond holds. */
    private static void spinUntil(BooleanSupplier cond) {
        // Each check first advances the main looper's clock by 200 ms, so delayed tasks such as
        // the spin get to run.
        waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return cond.getAsBoolean();
        });
    }

    /** Taps the red packet's bubble and answers the open dialog it shows. */
    private static DialogFragment openDialog(Activity chat, String remark) {
        tap(chat, remark);
        waitFor(() -> chat.getFragmentManager().findFragmentByTag("RedPacket") != null);
        return (DialogFragment) chat.getFragmentManager().findFragmentByTag("RedPacket");
    }

    @Test
    public void redPacketOpensOnceAndMayBeClosedWhileClaimed() {
        JSONObject b = user("13900000052", "乙");
        JSONObject a = user("13900000051", "甲");
        MessageActivity chatA = session("13900000051", b.getString("uid"));
        // Two 5-yuan packets, told apart by the remark that their bubbles show.
        for (String remark : new String[]{"红包一", "红包二"}) {
            tap(chatA, chatA.getString(R.string.red_packet));
            Intent sendIntent = nextStarted(chatA);
            SendSingleRedPacketActivity send = start(SendSingleRedPacketActivity.class, sendIntent);
            setText(send, R.id.et_money, "5");
            setText(send, R.id.et_dec, remark);
            send.findViewById(R.id.sure_bt).performClick();
            typePassword(send, PASS);
            waitFor(send::isFinishing);
            Shadows.shadowOf(chatA).receiveResult(sendIntent, Activity.RESULT_OK, Shadows.shadowOf(send).getResultIntent());
        }
        MessageActivity chatB = session("13900000052", a.getString("uid"));

        // A second tap while the packet spins claims nothing more: one detail screen, no refusal.
        DialogFragment open = openDialog(chatB, "红包一");
        // Clearing toasts first means the null check below catches any refusal caused by the
        // second tap.
        ShadowToast.reset();
        open.getDialog().findViewById(R.id.iv_open).performClick();
        open.getDialog().findViewById(R.id.iv_open).performClick();
        Intent[] started = new Intent[1];
        spinUntil(() -> (started[0] = nextStarted(chatB)) != null);
        assertEquals(RedPacketDetailOtherActivity.class.getName(), started[0].getComponent().getClassName());
        // Another 1.5 s of real time, with the looper advancing 200 ms a pass, gives a second
        // claim time to show up; none does.
        long settled = System.currentTimeMillis() + 1500;
        spinUntil(() -> System.currentTimeMillis() > settled);
        assertNull(nextStarted(chatB));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Closed while the claim is on its way: the packet is still claimed, and nothing opens.
        DialogFragment closed = openDialog(chatB, "红包二");
        closed.getDialog().findViewById(R.id.iv_open).performClick();
        closed.getDialog().findViewById(R.id.iv_close).performClick();
        // B reaches 110.00 (100 plus both packets of 5), so the second packet is claimed even
        // though its dialog was closed.
        spinUntil(() -> "110.00".equals(backend.users.get(b.getString("uid")).getString("_balance")));
        long answered = System.currentTimeMillis() + 1500;
        spinUntil(() -> System.currentTimeMillis() > answered);
        // Because the dialog was closed, no detail screen opens once the claim is answered.
        assertNull(nextStarted(chatB));
    }

    /** What the browser engine would do with the loaded page: hand its title to the page's chrome client. */
    private static void pageLoaded(WebViewNoTitleActivity page) throws Exception {
        // The WebView loads nothing under test, so the page at its last loaded URL is fetched
        // directly and its title passed to the chrome client.
        WebView webView = page.findViewById(R.id.webView);
        String html;
        try (InputStream in = new URL(Shadows.shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the text between the first <title> and the first </title>; the +7 skips the seven
        // characters of the opening tag, and a page without both tags throws.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        Shadows.shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
    }

    /** Opens the page's "more" menu and taps the entry. */
    private static void menu(WebViewNoTitleActivity page, String entry) {
        ViewGroup top = page.findViewById(R.id.webview_notitle_top);
        // The top bar's last child is taken as the "more" button that opens the menu.
        top.getChildAt(top.getChildCount() - 1).performClick();
        // The menu is a PopupWindow, and the most recently shown one is used.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = find(menu, entry);
        // The entry must be visible, since the menu offers follow or unfollow depending on the
        // current state.
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
    }

    @Test
    public void alliancePageFollowsAndUnfollows() throws Exception {
        JSONObject a = user("13900000041", "甲");
        // Started with a null Intent; the list fills from the backend, with the official alliance
        // as the first row.
        LeagueAttendActivity league = start(LeagueAttendActivity.class, null);
        RecyclerView list = league.findViewById(R.id.league_attend_recycler);
        waitFor(() -> texts(list).startsWith("链聊官方|"));
        list.getChildAt(0).performClick();
        Intent pageIntent = nextStarted(league);
        WebViewNoTitleActivity page = start(WebViewNoTitleActivity.class, pageIntent);
        pageLoaded(page);
        assertShows(page, "联盟号");
        // The app's own page gets the native interface; a link to another site opens in the browser instead.
        WebView web = page.findViewById(R.id.webView);
        // The app's own page is given a JavaScript interface named "androidjs".
        assertNotNull(Shadows.shadowOf(web).getJavascriptInterface("androidjs"));
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        // For an outside URL, the WebView keeps its current page and another activity is started
        // with that URL as its data.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
        assertEquals(loaded, Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com/", nextStarted(page).getDataString());
        menu(page, "关注");
        waitForToast("添加成功");
        // Following finishes the page with result code 1063 and one follow record for A.
        assertEquals(1063, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        assertEquals(1, backend.api(UnionApi.class).flows.size());
        assertEquals(a.getString("uid"), backend.api(UnionApi.class).flows.get(0).getString("uid"));

        // Back on the list, which reloads; the followed row opens the page with "取消关注".
        Shadows.shadowOf(league).receiveResult(pageIntent, 1063, null);
        waitFor(() -> texts(list).startsWith("链聊官方|链聊官方联盟号，发布平台公告与活动。|已添加"));
        list.getChildAt(0).performClick();
        WebViewNoTitleActivity again = start(WebViewNoTitleActivity.class, nextStarted(league));
        pageLoaded(again);
        menu(again, "取消关注");
        waitForToast("取消成功");
        assertEquals(1063, Shadows.shadowOf(again).getResultCode());
        // Unfollowing removes the only follow record.
        assertTrue(backend.api(UnionApi.class).flows.isEmpty());
    }
}
