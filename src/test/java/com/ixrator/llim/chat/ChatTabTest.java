package com.ixrator.llim.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.MapFragment;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.chat.activity.MenuActivity;
import com.ixrator.llim.chat.activity.NoticeActivity;
import com.ixrator.llim.chat.activity.PlatformBulletinDetailActivity;
import com.ixrator.llim.chat.activity.PlatformBulletinActivity;
import com.ixrator.llim.chat.activity.ServiceMessageActivity;
import com.ixrator.llim.chat.fragment.ChatListFragment;
import com.ixrator.llim.contact.activity.MyTeamListActivity;
import com.ixrator.llim.contact.fragment.ContactListFragment;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.activity.AddFriendActivity;
import com.ixrator.llim.me.activity.UserInfoActivity;
import com.ixrator.llim.me.activity.UserInfoSaoActivity;
import com.ixrator.llim.me.fragment.MeFragment;
import com.example.qrcode.ScannerActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.ChatApi;
import backend.MeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Main screen tabs, recent sessions, "+" menu, notices, bulletins, service messages, my groups, contact list. */
public class ChatTabTest extends AppTestCase {

    /** Signs the account in to the IM stand-in, as LogInActivity does after Login/login. */
    private static void imLogin(String account) {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read. Only onSuccess sets it, so a failed or throwing login never ends the wait as a
        // success.
        boolean[] done = new boolean[1];
        // The IM token comes from the backend's record for the account, so the account must
        // already exist there, for example through signIn.
        NimUIKit.login(new LoginInfo(account, backend.users.get(account).getString("yx_token")), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        waitFor(() -> done[0]);
    }

    /** The given account sends a text to `to`. */
    private static void sendText(String from, String to, String text) {
        // This login replaces the IM session, so afterwards the IM is signed in as the sender, not
        // the receiver.
        imLogin(from);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
    }

    /** A user on the backend with a nickname. */
    private static String named(String phone, String nickName) {
        // The nickname is written straight into the backend record, so screens see it the next
        // time they load this user's data.
        String uid = signIn(phone).getString("uid");
        backend.users.get(uid).put("nick_name", nickName);
        return uid;
    }

    /** A user signed in to the backend and the IM, as after LogInActivity. */
    private static String user(String phone) {
        String uid = signIn(phone).getString("uid");
        imLogin(uid);
        return uid;
    }

    /**
     * Searches the fragments the activity's fragment manager currently holds and returns the first
     * one of the given class, failing the test if none is there.
     */
    private static <T extends Fragment> T tab(TabMainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Thrown as an AssertionError so a missing tab fails the test with the fragment's class
        // name, not with a later NullPointerException.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static TabMainActivity mainScreen() {
        // The intent is null, so the main screen starts with no extras.
        TabMainActivity main = start(TabMainActivity.class, null);
        waitFor(() -> true);
        return main;
    }

    private static CheckBox box(Activity activity, String text) {
        // Searches the whole window, so a name that appears on more than one CheckBox returns the
        // first one in depth-first order.
        return (CheckBox) find(activity.getWindow().getDecorView(), CheckBox.class, text);
    }

    /**
     * Depth-first and in child order, returning the first match or null. The cast to TextView
     * means the type must be TextView or a subclass such as CheckBox or EditText. An empty text
     * matches a view that shows nothing, which is how an empty EditText is found.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertStarted(Intent intent, Class<?> type) {
        assertNotNull("started " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Picks the accounts by their shown names in the contact selector the screen started and answers its result. */
    private static void pick(Activity from, String... names) {
        // The selector must be the next activity started from the screen; otherwise assertStarted
        // fails before any box is checked.
        Intent selectIntent = nextStarted(from);
        assertStarted(selectIntent, ContactSelectActivity.class);
        ContactSelectActivity select = start(ContactSelectActivity.class, selectIntent);
        for (String name : names) {
            // Boxes are found by the shown nickname, so each picked account needs a nickname set
            // beforehand, as named does.
            box(select, name).setChecked(true);
        }
        find(select.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // Hands the selector's result back to the screen as if it had returned, using the same
        // intent the screen started, so the screen's result handler sees its own request.
        Shadows.shadowOf(from).receiveResult(selectIntent, Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
    }

    @Test
    public void mainScreenOpensEveryTabAndBackTwiceExits() {
        String uid = user("13800000021");
        backend.users.get(uid).put("nick_name", "小红");
        TabMainActivity main = mainScreen();
        ViewPager pager = main.findViewById(R.id.main_vp);
        // Four pages, and the first page is shown on start.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tab(main, ChatListFragment.class).getView().findViewById(R.id.recent_lv) != null);

        // Clicks run from the second tab to the fourth, then back to the first, so the expected
        // page (i + 1) % 4 goes 1, 2, 3, then 0.
        int[] tabs = {R.id.main_2_tv, R.id.main_3_tv, R.id.main_4_tv, R.id.main_1_tv};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        assertNotNull(tab(main, ContactListFragment.class).getView().findViewById(R.id.team_tv));
        assertNotNull(tab(main, MapFragment.class).getView().findViewById(R.id.fragment_map_frame));
        // The Me tab reads the nickname set on the backend after sign-in, so the text is awaited
        // rather than checked at once.
        TextView name = tab(main, MeFragment.class).getView().findViewById(R.id.name_tv);
        waitFor(() -> name.getText().toString().equals("小红"));

        // The first back press only shows a toast and keeps the screen open; a second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recentSessionsOpenChatsAndSystemScreens() {
        String uid = signIn("13800000022").getString("uid");
        String friend = named("13800000023", "小明");
        // The friend's text arrives as the newest P2P message, but the system rows published below
        // sort above it in the recent list.
        sendText(friend, uid, "你好");
        // The server's notices, bulletins and service messages reach the user from the system accounts.
        ChatApi chat = backend.api(ChatApi.class);
        chat.publish("notices", row("time", "新通知", 1));
        chat.publish("bulletins", row("push_time", "新公告", 1));
        chat.publish("services", row("create_time", "新服务", 1));
        // sendText left the IM signed in as the friend, so the user signs back in to the IM, and
        // then to the backend, before the main screen opens.
        imLogin(uid);
        signIn("13800000022");
        TabMainActivity main = mainScreen();
        ListView recent = tab(main, ChatListFragment.class).getView().findViewById(R.id.recent_lv);
        assertEquals(4, recent.getAdapter().getCount());
        // Expected rows in list order, each with an unread count of 1: service messages,
        // bulletins, notices, then the friend.
        String[] rows = {"|服务消息|1|新服务|", "|平台公告|1|新公告|", "|通知|1|新通知|", "|小明|1|你好|"};
        for (int i = 0; i < 4; i++) {
            String row = texts(recent.getAdapter().getView(i, null, recent));
            assertTrue(row, row.contains(rows[i]));
        }

        // Position 3 is the friend's row; it opens a P2P session that shows the friend's nickname
        // and the text.
        recent.performItemClick(null, 3, 3);
        Intent session = nextStarted(main);
        assertStarted(session, MessageActivity.class);
        assertShows(start(MessageActivity.class, session), "小明|小明|你好");

        Class<?>[] screens = {ServiceMessageActivity.class, PlatformBulletinActivity.class, NoticeActivity.class};
        String[] accounts = {"sys_service", "sys_bulletin", "sys_notice"};
        // Rows 0 to 2 open the three system screens in list order, each passing its system account
        // under the extra "id".
        for (int i = 0; i < 3; i++) {
            recent.performItemClick(null, i, i);
            Intent screen = nextStarted(main);
            assertStarted(screen, screens[i]);
            assertEquals(accounts[i], screen.getStringExtra("id"));
            start(screens[i].asSubclass(Activity.class), screen);
        }
        waitFor(() -> true);
        for (int i = 0; i < 4; i++) {
            // Once every session has been opened, no row still shows an unread count of 1.
            assertFalse(texts(recent.getAdapter().getView(i, null, recent)).contains("|1|"));
        }
        // The renamed nickname shows on the next getView without reloading the list, so the row
        // looks up the name each time it is drawn.
        backend.users.get(friend).put("nick_name", "明明");
        assertTrue(texts(recent.getAdapter().getView(3, null, recent)).contains("|明明|"));
    }

    @Test
    public void menuCreatesGroupAddsFriendAndRoutesScans() {
        // Both members are created and signed in to the IM before the creator, who signs in last
        // and so owns the IM session.
        String a = named("13800000025", "阿甲");
        imLogin(a);
        String b = named("13800000026", "阿乙");
        imLogin(b);
        String uid = user("13800000024");
        backend.users.get(uid).put("nick_name", "阿丙");
        TabMainActivity main = mainScreen();
        tab(main, ChatListFragment.class).getView().findViewById(R.id.top_right_iv).performClick();
        Intent menuIntent = nextStarted(main);
        assertStarted(menuIntent, MenuActivity.class);

        MenuActivity menu = start(MenuActivity.class, menuIntent);
        menu.findViewById(R.id.menu_team_rl).performClick();
        // Checks both accounts in the selector; the screen builds the team from the returned
        // result.
        pick(menu, "阿甲", "阿乙");
        waitFor(menu::isFinishing);
        Intent teamChat = nextStarted(menu);
        assertStarted(teamChat, MessageActivity.class);
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        assertEquals(1, teams.size());
        // Three members: the creator plus the two picked accounts.
        assertEquals(3, teams.get(0).getMemberCount());
        // The default name joins the creator's nickname and then the picked ones, in that order,
        // with "、".
        assertEquals("阿丙、阿甲、阿乙", teams.get(0).getName());
        assertEquals(teams.get(0).getId(), teamChat.getStringExtra("account"));

        // Each menu entry finishes the menu, so the same intent starts a fresh menu for the next
        // entry.
        menu = start(MenuActivity.class, menuIntent);
        menu.findViewById(R.id.menu_add_rl).performClick();
        assertStarted(nextStarted(menu), AddFriendActivity.class);
        assertTrue(menu.isFinishing());

        // With the camera already granted, the scan entry opens the scanner directly instead of
        // asking for the permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu = start(MenuActivity.class, menuIntent);
        menu.findViewById(R.id.menu_sao_rl).performClick();
        Intent scanIntent = nextStarted(menu);
        assertStarted(scanIntent, ScannerActivity.class);
        // Two codes are scanned: a three-field code carrying the account and a sign, and a
        // two-field code. Only the first starts a profile screen; the second ends in an
        // invalid-code toast.
        for (String code : new String[]{"1&" + a + "&sign9", "1&" + a}) {
            ScannerActivity scanner = start(ScannerActivity.class, scanIntent);
            ((EditText) find(scanner.getWindow().getDecorView(), EditText.class, "")).setText(code);
            find(scanner.getWindow().getDecorView(), TextView.class, "确定").performClick();
            Shadows.shadowOf(menu).receiveResult(scanIntent, Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultIntent());
        }
        Intent profile = nextStarted(menu);
        assertStarted(profile, UserInfoSaoActivity.class);
        assertEquals(a, profile.getStringExtra("uid"));
        // The third field of the scanned code is passed on as "sign".
        assertEquals("sign9", profile.getStringExtra("sign"));
        waitForToast("无效二维码");
    }

    @Test
    public void myGroupsCreatesFromEmptyViewAndOpensTeamWithFileActionOnly() {
        String a = signIn("13800000028").getString("uid");
        imLogin(a);
        user("13800000027");
        TabMainActivity main = mainScreen();
        main.findViewById(R.id.main_2_tv).performClick();
        tab(main, ContactListFragment.class).getView().findViewById(R.id.team_tv).performClick();
        Intent listIntent = nextStarted(main);
        assertStarted(listIntent, MyTeamListActivity.class);

        // A list screen that was left: the team created below no longer reaches it.
        ActivityController<MyTeamListActivity> left = Robolectric.buildActivity(MyTeamListActivity.class, listIntent).setup().destroy();
        MyTeamListActivity empty = start(MyTeamListActivity.class, listIntent);
        ListView groups = empty.findViewById(R.id.group_list);
        assertEquals(0, groups.getAdapter().getCount());
        assertEquals(View.VISIBLE, groups.getEmptyView().getVisibility());
        // The create button is inside the empty view, so it is reached only while the team list is
        // empty.
        empty.findViewById(R.id.cteam_bt).performClick();
        pick(empty, a);
        waitFor(empty::isFinishing);
        assertStarted(nextStarted(empty), MessageActivity.class);

        MyTeamListActivity list = start(MyTeamListActivity.class, listIntent);
        ListView teams = list.findViewById(R.id.group_list);
        assertEquals(1, teams.getAdapter().getCount());
        // The destroyed screen still shows no rows after the team was created, while a newly
        // started list shows one.
        assertEquals(0, ((ListView) left.get().findViewById(R.id.group_list)).getAdapter().getCount());
        Team team = NIMClient.getService(TeamService.class).queryTeamListBlock().get(0);
        assertTrue(texts(teams.getAdapter().getView(0, null, teams)).contains(team.getName()));
        teams.performItemClick(null, 0, 0);
        Intent chat = nextStarted(list);
        assertStarted(chat, MessageActivity.class);
        assertEquals(team.getId(), chat.getStringExtra("account"));
        // The chat intent carries the team id as "account" and the session kind as "type".
        assertEquals("Team", chat.getStringExtra("type"));        // A group chat offers the file action alone: the transfer and red-packet screens are one-to-one.
        // The joined texts of the whole window must match exactly, so any extra visible text or
        // action in the team chat fails this check.
        assertEquals(team.getName() + "|文件|发送|", texts(start(MessageActivity.class, chat).getWindow().getDecorView()));
    }

    @Test
    public void contactsTabListsFriendsAndOpensUserInfo() {
        String uid = signIn("13800000029").getString("uid");
        String friend = named("13800000030", "小刚");
        String stranger = signIn("13800000035").getString("uid");
        // Friendship is stored in both directions as "from>to" entries. The stranger only sends a
        // message, so the contact list shows just the friend.
        backend.api(MeApi.class).friends.addAll(List.of(uid + ">" + friend, friend + ">" + uid));
        sendText(stranger, uid, "hi");
        imLogin(uid);
        // sendText left the IM signed in as the stranger; the user is signed back in to the IM and
        // then to the backend.
        signIn("13800000029");
        TabMainActivity main = mainScreen();
        main.findViewById(R.id.main_2_tv).performClick();
        waitFor(() -> true);
        ViewGroup container = tab(main, ContactListFragment.class).getView().findViewById(R.id.fragment_container);
        // The contact list is the first child of the fragment's container.
        ListView contacts = (ListView) container.getChildAt(0);
        assertEquals(1, contacts.getAdapter().getCount());
        // One row whose only text is the friend's nickname.
        assertEquals("小刚|", texts(contacts.getAdapter().getView(0, null, contacts)));
        contacts.performItemClick(null, 0, 0);
        Intent profile = nextStarted(main);
        assertStarted(profile, UserInfoActivity.class);
        assertEquals(friend, profile.getStringExtra("id"));
    }

    /** Signs a user in, publishes a row of the list (oldest of all) and opens its session from the recent list. */
    private static <T extends Activity> T openSystemScreen(String phone, String list, String timeField, Class<T> type) {
        String uid = signIn(phone).getString("uid");
        // Time 0 sorts this row behind every seeded row, which all have a time of 1 or more.
        backend.api(ChatApi.class).publish(list, row(timeField, "新消息", 0));
        imLogin(uid);
        TabMainActivity main = mainScreen();
        ((ListView) tab(main, ChatListFragment.class).getView().findViewById(R.id.recent_lv)).performItemClick(null, 0, 0);
        Intent intent = nextStarted(main);
        assertStarted(intent, type);
        return start(type, intent);
    }

    /** A row of a chat list with the title, content "内容<time>" and the time field. */
    private static JSONObject row(String timeField, String title, int time) {
        JSONObject row = new JSONObject();
        row.put("title", title);
        row.put("subTitle", "");
        row.put("image_cover", "");
        row.put("content", "内容" + time);
        // The time is stored as a string under the given field name, because each list names its
        // time field differently.
        row.put(timeField, String.valueOf(time));
        return row;
    }

    /** Adds seed rows to chat.<list> of the backend stand-in: title "<prefix>N", time field N. */
    private static void seedRows(String list, String timeField, String prefix, int count) {
        for (int n = 1; n <= count; n++) {
            // Appends to the backend's seed data rather than publishing, so these rows only reach
            // the user through the list screen's paging.
            backend.seed.getJSONObject("chat").getJSONArray(list).add(row(timeField, prefix + n, n));
        }
    }

    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void noticesListPagesFromTheBackend() {
        seedRows("notices", "time", "活动", 8);
        NoticeActivity notices = openSystemScreen("13800000031", "notices", "time", NoticeActivity.class);
        // The first page shows 10 rows; loading more brings the count to 12, and a refresh goes
        // back to the first 10.
        waitFor(() -> rows(notices, R.id.list_lv) == 10);
        assertShows(notices, "通知");
        assertShows(notices, "通知|附近商家|在地图上看看身边的联盟商家|");
        SmartRefreshLayout refresh = notices.findViewById(R.id.notice_refresh);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(notices, R.id.list_lv) == 12);
        assertTrue(refresh.autoRefresh());
        waitFor(() -> rows(notices, R.id.list_lv) == 10 && !refresh.isRefreshing());

        // With the stored auth value replaced on the backend, the next page request is refused: a
        // login toast shows and the row count stays at 10.
        backend.users.get(Tool.getUser().getUid()).put("wzb_user_auth", "expired");
        assertTrue(refresh.autoLoadMore());
        waitForToast("请先登录");
        assertEquals(10, rows(notices, R.id.list_lv));
    }

    @Test
    public void bulletinsSearchAndOpenDetail() {
        PlatformBulletinActivity bulletins = openSystemScreen("13800000032", "bulletins", "push_time", PlatformBulletinActivity.class);
        // With no seeded rows the bulletin list shows 4. A search narrows it to the single
        // matching bulletin.
        waitFor(() -> rows(bulletins, R.id.recy_list) == 4);
        ((EditText) bulletins.findViewById(R.id.et_search)).setText("春节");
        bulletins.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(bulletins, R.id.recy_list) == 1);
        // The adapter count alone does not mean the row is laid out; waiting for one child makes
        // getChildAt(0) below usable.
        waitFor(() -> ((RecyclerView) bulletins.findViewById(R.id.recy_list)).getChildCount() == 1);
        RecyclerView list = bulletins.findViewById(R.id.recy_list);
        assertTrue(texts(list), texts(list).contains("|春节服务安排|春节期间提现顺延到节后处理。"));

        list.getChildAt(0).findViewById(R.id.tv_platform_next).performClick();
        Intent detailIntent = nextStarted(bulletins);
        assertStarted(detailIntent, PlatformBulletinDetailActivity.class);
        PlatformBulletinDetailActivity detail = start(PlatformBulletinDetailActivity.class, detailIntent);
        assertShows(detail, "公告详情");
        assertEquals("春节服务安排", ((TextView) detail.findViewById(R.id.tv_platform_title)).getText().toString());
        // The expected time is formatted here with the same pattern in the JVM's default zone
        // rather than written as a literal.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(1706745600000L)),
                ((TextView) detail.findViewById(R.id.tv_platform_time)).getText().toString());
        assertEquals("春节期间提现顺延到节后处理。", ((TextView) detail.findViewById(R.id.tv_platform_content)).getText().toString().trim());
    }

    @Test
    public void bulletinPagingStopsOnShortPageAndRefreshOrSearchRestarts() {
        seedRows("bulletins", "push_time", "公告", 8);
        PlatformBulletinActivity bulletins = openSystemScreen("13800000033", "bulletins", "push_time", PlatformBulletinActivity.class);
        SmartRefreshLayout refresh = bulletins.findViewById(R.id.smartRefreshLayout);
        // 8 seeded plus the 4 shown without seeding makes 12. The first page is 10, load-more adds
        // the last 2, and then autoLoadMore returns false because the short page turned loading
        // off.
        waitFor(() -> rows(bulletins, R.id.recy_list) == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(bulletins, R.id.recy_list) == 12);
        assertFalse(refresh.autoLoadMore());

        // A refresh restarts paging from the first page, so loading more works again and reaches
        // 12.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> rows(bulletins, R.id.recy_list) == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(bulletins, R.id.recy_list) == 12);

        ((EditText) bulletins.findViewById(R.id.et_search)).setText("没有这个");
        bulletins.findViewById(R.id.btn_search).performClick();
        // A search with no match shows 0 rows and leaves load-more off.
        waitFor(() -> rows(bulletins, R.id.recy_list) == 0);
        assertFalse(refresh.autoLoadMore());

        ((EditText) bulletins.findViewById(R.id.et_search)).setText("");
        bulletins.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(bulletins, R.id.recy_list) == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(bulletins, R.id.recy_list) == 12);
    }

    @Test
    public void serviceMessagesListAndSearch() {
        ServiceMessageActivity services = openSystemScreen("13800000034", "services", "create_time", ServiceMessageActivity.class);
        // Services show 4 rows before seeding, and the search for the keyword leaves one.
        waitFor(() -> rows(services, R.id.recy_list) == 4);
        assertShows(services, "服务消息");
        ((EditText) services.findViewById(R.id.et_search)).setText("实名");
        services.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(services, R.id.recy_list) == 1);
        waitFor(() -> ((RecyclerView) services.findViewById(R.id.recy_list)).getChildCount() == 1);
        View row = ((RecyclerView) services.findViewById(R.id.recy_list)).getChildAt(0);
        assertEquals("实名认证提醒", ((TextView) row.findViewById(R.id.tv_platform_title)).getText().toString());
        // The expected time is formatted in the JVM's default zone, the same way as for bulletins.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(1704067200000L)),
                ((TextView) row.findViewById(R.id.tv_platform_time)).getText().toString());
        // The content is compared whole, including the line break between its two sentences.
        assertEquals("请尽快完成实名认证。\n认证后可使用钱包功能。", ((TextView) row.findViewById(R.id.tv_platform_content)).getText().toString());

        // The short page turned load-more off; a new search with more rows turns it back on.
        SmartRefreshLayout refresh = services.findViewById(R.id.smartRefreshLayout);
        // 4 existing rows plus 9 seeded makes 13: the empty search shows the first 10, and loading
        // more adds the last 3.
        seedRows("services", "create_time", "服务", 9);
        ((EditText) services.findViewById(R.id.et_search)).setText("");
        services.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(services, R.id.recy_list) == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(services, R.id.recy_list) == 13);
    }
}
