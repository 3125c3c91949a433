/*
 * Robolectric tests that drive the friend screens against the in-process backend kept by
 * AppTestCase: searching a user by phone, adding or inviting address-book contacts, and a
 * profile's request, remark, chat, avatar and delete actions, plus the refusals the backend sends
 * back. Tests edit backend state directly: the users map of stored JSON objects, and MeApi's
 * requests and friends collections, which hold "a>b" uid pairs. Each test signs in before it
 * starts a screen, so that screen acts as the account just signed in. Anything that reads the
 * contacts tab needs an IM login first, done through MeTest.imLogin.
 */
package com.ixrator.llim.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.contact.activity.ContactAddListActivity;
import com.ixrator.llim.contact.fragment.ContactListFragment;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.activity.AddFriendActivity;
import com.ixrator.llim.me.activity.ChangeTextActivity;
import com.ixrator.llim.me.activity.ImageActivity;
import com.ixrator.llim.me.activity.UserInfoActivity;
import com.ixrator.llim.me.activity.UserInfoSaoActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.MeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Find a user, phone contacts, a user's profile and what it offers. */
public class FriendTest extends AppTestCase {

    /** The phone's address book: one contact per row of ROWS (name, number). */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so every query from any test sees the value last assigned; the empty default
         * yields an empty cursor, and each row must have exactly as many entries as the caller's
         * projection has columns or MatrixCursor.addRow throws.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI, selection and sort order are ignored: every row is returned, and its
            // entries line up by position with the requested columns, e.g. a projection of (name,
            // number) against {"老陈", "+86 139-1000-0003"}.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes and type lookups are not served: insert and getType answer null, and delete
            // and update report zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A user on the backend with a name, signed in elsewhere. */
    private static String otherUser(String phone, String nickName) {
        // The nickname goes into the stored user after sign-in, so the backend serves it from then
        // on; this account stays signed in until the caller signs in as someone else.
        String uid = signIn(phone).getString("uid");
        backend.users.get(uid).put("nick_name", nickName);
        return uid;
    }

    /** The names the main screen's contacts tab lists for the account signed in to the IM. */
    private static String contactsTab() {
        TabMainActivity main = start(TabMainActivity.class, null);
        main.findViewById(R.id.main_2_tv).performClick();
        // The condition holds at once, so this is a single pass of waitFor before the tab's
        // fragments are read.
        waitFor(() -> true);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactListFragment) {
                // The list is the first child of the fragment's container; each row is built from
                // the adapter with no recycled view, and its texts joined with "|", so one friend
                // gives "阿D|" and no friends give "".
                ListView list = (ListView) ((ViewGroup) tab.getView().findViewById(R.id.fragment_container)).getChildAt(0);
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    names.append(texts(list.getAdapter().getView(i, null, list)));
                }
                return names.toString();
            }
        }
        // Reached when no ContactListFragment is attached after the tab click.
        throw new AssertionError("no contacts tab");
    }

    private static void waitForShows(Activity activity, String text) {
        // Matches anywhere in the joined text of the whole window, not in one particular view.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void searchByPhoneOpensKnownUsersOnly() {
        String uid = otherUser("13910000001", "阿B");
        signIn("13910000002");
        AddFriendActivity add = start(AddFriendActivity.class, null);
        add.findViewById(R.id.search_bt).performClick();
        waitForToast("请输入手机号!");

        EditText phone = add.findViewById(R.id.search_et);
        phone.setText("13910009999");
        add.findViewById(R.id.search_bt).performClick();
        MeTest.press("没有找到该手机号的用户！", DialogInterface.BUTTON_POSITIVE);

        phone.setText("13910000001");
        add.findViewById(R.id.search_bt).performClick();
        assertEquals(uid, waitForStart(add, UserInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void contactsAreAddedOrInvited() {
        String uid = otherUser("13910000003", "阿C");
        signIn("13910000004");
        // The stored number carries a country code and dashes, while the screens show and text
        // 13910000003, so the app has to strip both for the number to match the backend user.
        Contacts.rows = new String[][]{{"老陈", "+86 139-1000-0003"}};
        // Set up after rows is assigned and registered under the system contacts authority, so the
        // app's address-book queries reach Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front, so opening the list asks nothing and the next started intent is the
        // list screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddFriendActivity add = start(AddFriendActivity.class, null);

        add.findViewById(R.id.txl_rl).performClick();
        ContactAddListActivity list = start(ContactAddListActivity.class, nextStarted(add));
        assertShows(list, "添加手机联系人|老陈|13910000003|添加|");
        ListView rows = list.findViewById(R.id.contact_lv);
        // Tapping a contact that is a registered user opens their profile.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(uid, waitForStart(list, UserInfoActivity.class).getStringExtra("id"));

        // The invite entry lists the same contact but with an invite action; tapping it starts an
        // SMS compose intent to the bare number.
        add.findViewById(R.id.yq_rl).performClick();
        ContactAddListActivity invite = start(ContactAddListActivity.class, nextStarted(add));
        assertShows(invite, "邀请好友|老陈|13910000003|邀请|");
        rows = invite.findViewById(R.id.contact_lv);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent sms = nextStarted(invite);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13910000003", sms.getDataString());
    }

    @Test
    public void profileAddsRemarksChatsAndDeletesAFriend() {
        String friend = otherUser("13910000005", "阿D");
        JSONObject stored = backend.users.get(friend);
        stored.put("sign_name", "你好呀");
        // The stored URL carries a "!normal" suffix; the full-screen viewer later gets the URL
        // without it.
        stored.put("head_img", backend.baseUrl() + "files/d.png!normal");
        String uid = signIn("13910000006").getString("uid");
        backend.users.get(uid).put("nick_name", "阿G");
        MeTest.imLogin(uid);

        // Not yet friends, so only a request can be sent.
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("id", friend));
        waitForShows(profile, "阿D|你好呀|");
        assertEquals(View.GONE, profile.findViewById(R.id.sure_bt).getVisibility());
        profile.findViewById(R.id.btn_addFriend).performClick();
        waitForToast("好友申请发送成功");
        // Sending a request closes the profile.
        assertTrue(profile.isFinishing());
        // The other user asks back, which makes both friends.
        MeApi friends = backend.api(MeApi.class);
        // Requests are stored as "requester>target".
        assertTrue(friends.requests.contains(uid + ">" + friend));
        signIn("13910000005");
        UserInfoActivity back = start(UserInfoActivity.class, new Intent().putExtra("id", uid));
        // The add button shows only once this profile has loaded for the second account.
        waitFor(() -> back.findViewById(R.id.btn_addFriend).getVisibility() == View.VISIBLE);
        back.findViewById(R.id.btn_addFriend).performClick();
        // The reverse request turns both into friends; this waits on the pair in the first
        // requester's direction, and the delete checks below cover both directions.
        waitFor(() -> friends.friends.contains(uid + ">" + friend));
        MeTest.imLogin(friend);
        // Contacts come from the IM side, so each account logs in there before its tab is read.
        assertEquals("阿G|", contactsTab());

        signIn("13910000006");
        MeTest.imLogin(uid);
        assertEquals("阿D|", contactsTab());
        UserInfoActivity friendProfile = start(UserInfoActivity.class, new Intent().putExtra("id", friend));
        // The delete button appears only once the profile knows the two are friends, and then the
        // add button is hidden.
        waitFor(() -> friendProfile.findViewById(R.id.del_bt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friendProfile.findViewById(R.id.btn_addFriend).getVisibility());

        // A remark goes into the IM friend store and shows next time.
        friendProfile.findViewById(R.id.name_rl).performClick();
        Intent edit = nextStarted(friendProfile);
        ChangeTextActivity remark = start(ChangeTextActivity.class, edit);
        ((EditText) remark.findViewById(R.id.content_et)).setText("老D");
        remark.findViewById(R.id.top_right_tv).performClick();
        // The remark's result is delivered by hand to the profile, which writes it into the IM
        // contact store as this friend's alias.
        Shadows.shadowOf(friendProfile).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(remark).getResultIntent());
        assertEquals("老D", NimUIKit.getContactProvider().getAlias(friend));
        // A freshly opened profile shows the remark in place of the nickname.
        assertShows(start(UserInfoActivity.class, new Intent().putExtra("id", friend)), "老D|");

        // Chat.
        friendProfile.findViewById(R.id.sure_bt).performClick();
        Intent chat = nextStarted(friendProfile);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getStringExtra("account"));

        // The avatar full screen, at its full size.
        friendProfile.findViewById(R.id.head_iv).performClick();
        Intent image = nextStarted(friendProfile);
        // The avatar is opened at the stored URL with the "!normal" suffix removed.
        assertEquals(backend.baseUrl() + "files/d.png", image.getStringExtra("url"));
        ImageActivity photo = start(ImageActivity.class, image);
        assertTrue(String.valueOf(((SimpleDraweeView) photo.findViewById(R.id.photo_iv)).getController())
                .contains(backend.baseUrl() + "files/d.png"));

        // Delete, confirmed.
        friendProfile.findViewById(R.id.del_bt).performClick();
        // In this dialog the confirming action is on the negative button.
        MeTest.press("请问您是否确定删除该好友？", DialogInterface.BUTTON_NEGATIVE);
        waitForToast("删除好友成功!");
        assertTrue(friendProfile.isFinishing());
        assertFalse(friends.friends.contains(uid + ">" + friend));
        assertFalse(friends.friends.contains(friend + ">" + uid));
        // After the delete the contacts tab is empty for this account.
        assertEquals("", contactsTab());
    }

    @Test
    public void refusalsShowTheBackendsMessage() {
        String friend = otherUser("13910000007", "阿E");
        String uid = signIn("13910000008").getString("uid");
        backend.users.get(uid).put("nick_name", "阿F");
        // A card whose sign does not match is refused.
        start(UserInfoSaoActivity.class, new Intent().putExtra("uid", friend).putExtra("sign", "bm90IGEgc2lnbg%3D%3D"));
        waitForToast("二维码无效或已过期");

        // The friendship ended elsewhere after the profile was opened: deleting is refused and the screen stays.
        MeApi friends = backend.api(MeApi.class);
        // Both directions are added before the profile opens so it shows the delete button;
        // clearing them afterwards makes the backend refuse the delete.
        friends.friends.add(uid + ">" + friend);
        friends.friends.add(friend + ">" + uid);
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("id", friend));
        waitFor(() -> profile.findViewById(R.id.del_bt).getVisibility() == View.VISIBLE);
        friends.friends.clear();
        profile.findViewById(R.id.del_bt).performClick();
        MeTest.press("请问您是否确定删除该好友？", DialogInterface.BUTTON_NEGATIVE);
        waitForToast("对方不是您的好友");
        // A refused delete leaves the profile open.
        assertFalse(profile.isFinishing());

        // One's own profile offers no action.
        UserInfoActivity own = start(UserInfoActivity.class, new Intent().putExtra("id", uid));
        waitForShows(own, "阿F|");
        assertEquals(View.GONE, own.findViewById(R.id.btn_addFriend).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.del_bt).getVisibility());
    }
}
