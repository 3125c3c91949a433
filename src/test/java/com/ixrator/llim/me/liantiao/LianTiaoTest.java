/*
 * Exercises the chain screens against an in-process backend whose user records and money ledger
 * the tests set up directly. It covers the balance page with its paged detail list, the withdrawal
 * form with its live fee preview and password check, and the withdrawal record list. It also
 * covers the earn-chain hub with its three tabs. Helpers shared with WallTest fill fields, read
 * list rows as joined text, decode the QR image and type the pay password. Each test creates its
 * user through user with its own phone number.
 */
package com.ixrator.llim.me.liantiao;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.me.liantiao.activity.GetLianTiaoActivity;
import com.ixrator.llim.me.liantiao.activity.LianTiaoActivity;
import com.ixrator.llim.me.liantiao.activity.LianTiaoListActivity;
import com.ixrator.llim.me.liantiao.activity.PutLiantiaoActivity;
import com.ixrator.llim.me.liantiao.activity.PutLiantiaoListActivity;
import com.ixrator.llim.me.liantiao.fragment.InvitationRecordFragment;
import com.ixrator.llim.me.liantiao.fragment.ShareFragment;
import com.ixrator.llim.me.liantiao.fragment.WealthFragment;
import com.ixrator.llim.me.wall.WallTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.WalletApi;

import static com.ixrator.llim.me.wall.WallTest.enterPayPassword;
import static com.ixrator.llim.me.wall.WallTest.qr;
import static com.ixrator.llim.me.wall.WallTest.rows;
import static com.ixrator.llim.me.wall.WallTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chain balance, details, withdrawal and records; the earn-chain hub and its tabs. */
public class LianTiaoTest extends AppTestCase {

    /**
     * Passes the starting chain amount to WallTest.user under the _chain key; tests pass null when
     * the user should start without one.
     */
    private static JSONObject user(String phone, String chain) {
        return WallTest.user(phone, "_chain", chain);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chainBalanceAndDetails() {
        JSONObject user = user("13700000001", null);
        // Three units are frozen, and the page shows them apart from the spendable part.
        user.put("_freeze_chain", "3");
        for (int i = 1; i <= 11; i++) {
            backend.addMoney(user, "_chain", new BigDecimal(i), "奖励" + i);
        }
        // Rewards 1 to 11 add up to 66 and the payment takes 53.5, leaving 12.50 spendable; with
        // the 3 frozen, the total shown is 15.50.
        backend.addMoney(user, "_chain", new BigDecimal("-53.5"), "链条付款");
        LianTiaoActivity chain = start(LianTiaoActivity.class, new Intent());
        waitFor(() -> text(chain, R.id.money_tv).equals("15.50"));
        assertEquals("12.50", text(chain, R.id.can_num_tv));
        assertEquals("3.00", text(chain, R.id.frozen_num_tv));
        // Once the page has loaded, both the withdraw button and the QR row are expected to be
        // visible.
        waitFor(() -> chain.findViewById(R.id.del_bt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chain.findViewById(R.id.ewm_ll).getVisibility());

        chain.findViewById(R.id.top_right_tv).performClick();
        LianTiaoListActivity details = start(LianTiaoListActivity.class, nextStarted(chain));
        RecyclerView list = details.findViewById(R.id.list_lv);
        // The first page holds 10 of the 12 ledger entries, newest first, so the payment comes
        // before reward 11.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        String shown = rows(list);
        assertTrue(shown, shown.startsWith("链条付款|刚刚|- 53.50根|奖励11|刚刚|+ 11.00根|"));
        ((SmartRefreshLayout) details.findViewById(R.id.notice_refresh)).autoLoadMore();
        // Loading more fetches the two remaining rewards, bringing the count to all 12 entries.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void chainWithdrawalPreviewsFeeAndIsRecorded() {
        JSONObject user = user("13700000002", "100");
        user.put("_two_pass", "123456");
        LianTiaoActivity chain = start(LianTiaoActivity.class, new Intent());
        waitFor(() -> chain.findViewById(R.id.del_bt).getVisibility() == View.VISIBLE);
        chain.findViewById(R.id.del_bt).performClick();
        PutLiantiaoActivity put = start(PutLiantiaoActivity.class, nextStarted(chain));
        // The rules text gives the 1000 per-withdrawal limit and the 2% fee that the preview below
        // applies.
        waitFor(() -> text(put, R.id.text_tv).equals("1. 单笔最多提现1000根。\n2. 实际到账金额中将扣除2%手续费。"));
        // The hint shows the spendable 100 chains with two decimals.
        waitFor(() -> ((EditText) put.findViewById(R.id.money_et)).getHint().toString().equals("100.00根链条"));
        setText(put, R.id.money_et, "2000");
        // The preview converts at half a yuan per chain and takes 2% of that as the fee, held
        // between 0.5 and 10. So 2000 gives 1000.00 with a fee of 10 instead of 20, 600 gives
        // 300.00 with 6.00, and 40 gives 20.00 with 0.5 instead of 0.4. The 1000 limit is not
        // applied while previewing.
        assertEquals("1000.00元|10元", text(put, R.id.tv_scale) + "|" + text(put, R.id.tv_rate));
        setText(put, R.id.money_et, "600");
        assertEquals("300.00元|6.00元", text(put, R.id.tv_scale) + "|" + text(put, R.id.tv_rate));
        setText(put, R.id.money_et, ".");
        // Input that is not a number clears both preview fields.
        assertEquals("|", text(put, R.id.tv_scale) + "|" + text(put, R.id.tv_rate));
        setText(put, R.id.money_et, "40");
        assertEquals("20.00元|0.5元", text(put, R.id.tv_scale) + "|" + text(put, R.id.tv_rate));

        setText(put, R.id.name_et, "李四");
        setText(put, R.id.number_et, "ls@alipay.com");
        // Submitting asks for the pay password before the request is sent.
        put.findViewById(R.id.sure_bt).performClick();
        enterPayPassword(put, "123456");
        Intent listIntent = waitForStart(put, PutLiantiaoListActivity.class);
        waitForToast("提现申请提交成功");
        // Only the 40 chains withdrawn leave the balance (100 - 40 = 60.00); the fee is not taken
        // from the chain balance.
        assertEquals("60.00", backend.money(user, "_chain").toPlainString());

        PutLiantiaoListActivity records = start(PutLiantiaoListActivity.class, listIntent);
        RecyclerView list = records.findViewById(R.id.recy_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // One record: amount, its yuan value, pending status, payee name, account with its channel
        // label, and time.
        assertEquals("40.00|折合¥20.00|等待审核|李四|支付宝   ls@alipay.com|刚刚|", rows(list));
    }

    @Test
    public void chainWithdrawalOverLimitOrHoldingIsRefused() {
        JSONObject user = user("13700000003", "100");
        user.put("_two_pass", "123456");
        PutLiantiaoActivity put = start(PutLiantiaoActivity.class, new Intent());
        waitFor(() -> !text(put, R.id.text_tv).isEmpty());
        setText(put, R.id.name_et, "李四");
        setText(put, R.id.number_et, "ls@alipay.com");
        setText(put, R.id.money_et, "1001");
        put.findViewById(R.id.sure_bt).performClick();
        enterPayPassword(put, "123456");
        // 1001 passes the form but is refused on submit with the per-withdrawal limit.
        waitForToast("单笔最多提现1000根");
        setText(put, R.id.money_et, "101");
        put.findViewById(R.id.sure_bt).performClick();
        enterPayPassword(put, "123456");
        // 101 is under the limit but more than the 100 held.
        waitForToast("链条不足");
        // Neither refused request moved any chain.
        assertEquals("100.00", backend.money(user, "_chain").toPlainString());
    }

    /**
     * Returns the hub's fragment of the given type from those its manager holds, failing the test
     * if none has been added.
     */
    private static <T extends Fragment> T tab(GetLianTiaoActivity hub, Class<T> type) {
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void hubOpensTabsAndShareCarriesTheUid() throws Exception {
        JSONObject user = user("13700000004", null);
        LianTiaoActivity chain = start(LianTiaoActivity.class, new Intent());
        chain.findViewById(R.id.sure_bt).performClick();
        GetLianTiaoActivity hub = start(GetLianTiaoActivity.class, nextStarted(chain));
        waitFor(() -> text(hub, R.id.num_tv).equals("邀请新用户注册，即得5 链条"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.member_rl).getVisibility());
        ViewPager pager = hub.findViewById(R.id.main_vp);
        // Each tab header switches the pager to its index and selects its label: the third header
        // gives page 2 and the second gives page 1.
        hub.findViewById(R.id.main_3_ll).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(hub.findViewById(R.id.main_3_tv).isSelected());
        hub.findViewById(R.id.main_2_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        // After these pages have been visited, the record and wealth fragments are both attached.
        assertTrue(tab(hub, InvitationRecordFragment.class).isAdded());
        assertTrue(tab(hub, WealthFragment.class).isAdded());

        View share = tab(hub, ShareFragment.class).getView();
        // The expected invite link is built as follows: HMAC-SHA1 keyed with the user's user_key
        // over the text uid%3D followed by the uid, Base64-encoded, then URL-encoded. The result
        // becomes the last path segment after the uid.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(user.getString("user_key").getBytes(), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(("uid%3D" + user.getString("uid")).getBytes()));
        String url = Const.H5_URL + "invite/" + user.getString("uid") + "/" + URLEncoder.encode(signature, "utf-8");
        // The QR image, the copied clip and the shared text must all carry this same link.
        assertEquals(url, qr(share.findViewById(R.id.ewm_iv)));
        share.findViewById(R.id.copy_bt).performClick();
        ClipboardManager clipboard = (ClipboardManager) hub.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForToast("推广链接已复制");
        share.findViewById(R.id.share_bt).performClick();
        // Sharing goes through a system chooser whose wrapped send intent carries the invite text,
        // a newline, then the link.
        Intent chooser = nextStarted(hub);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好友邀请您加入个人流量分享新时代，不仅玩赚，还能躺赚哦！\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void posterSaveIsReportedOnlyWhenWrittenAndOutlivesTheHub() throws Exception {
        user("13700000009", null);
        ActivityController<GetLianTiaoActivity> hub = Robolectric.buildActivity(GetLianTiaoActivity.class, new Intent()).setup();
        View share = tab(hub.get(), ShareFragment.class).getView();
        // A file stands where the camera folder goes, so the poster can't be written.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // createNewFile must succeed, which means no DCIM folder existed beforehand.
        assertTrue(dcim.createNewFile());
        share.findViewById(R.id.save_bt).performClick();
        // Idling the main looper for one second lets the save run and fail without a success
        // toast.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowToast.showedToast("海报保存成功"));

        // Saved again, and the hub is left before the second that the snapshot waits.
        assertTrue(dcim.delete());
        share.findViewById(R.id.save_bt).performClick();
        // The hub is destroyed before that second passes, so the save must still complete and
        // report after the activity is gone.
        hub.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast("海报保存成功");
        // Exactly one poster lands in DCIM/Camera, so the failed attempt left no file there.
        assertEquals(1, new File(dcim, "Camera").listFiles().length);
    }

    @Test
    public void invitationRecordsAndWealthListShowBackendRows() {
        JSONObject rich = user("13700000005", "80.7");
        rich.put("nick_name", "富");
        JSONObject invitee = user("13700000006", "20");
        invitee.put("nick_name", "新人");
        JSONObject late = user("13700000007", null);
        late.put("nick_name", "后来");
        JSONObject me = user("13700000008", "50");
        me.put("nick_name", "我");
        // me invites invitee before becoming an agent, then invites late after is_agent is set;
        // only the second invite pays 5 chains, raising me from 50 to 55.
        WalletApi.invite(backend, me, invitee);
        me.put("is_agent", 1);
        WalletApi.invite(backend, me, late);

        GetLianTiaoActivity hub = start(GetLianTiaoActivity.class, new Intent());
        View share = tab(hub, ShareFragment.class).getView();
        // The share tab lists 55 first, then 80 and 20; waiting on 55 alone ensures the values
        // have loaded before the full check.
        waitFor(() -> texts(share).contains("55根|"));
        assertTrue(texts(share), texts(share).contains("55根|80根|20根|"));

        RecyclerView records = tab(hub, InvitationRecordFragment.class).getView().findViewById(R.id.list_lv);
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        // Newest invite first: late with +5, then invitee with the not-an-agent notice in place of
        // a reward.
        assertEquals("后来|13700000007|+5根|刚刚|新人|13700000006|您还不是个人代理，无法获取链条奖励|刚刚|", rows(records));

        ListView wealth = tab(hub, WealthFragment.class).getView().findViewById(R.id.list_lv);
        waitFor(() -> wealth.getAdapter().getCount() == 4);
        StringBuilder ranking = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each row view is built straight from the adapter, so rows that are off-screen are
            // read too.
            ranking.append(texts(wealth.getAdapter().getView(i, null, wealth)));
        }
        // Rows are ranked by chain balance, 80.70 > 55.00 > 20.00 > 0.00; only the fourth row
        // shows its rank number as text.
        assertEquals("富|80.70根|我|55.00根|新人|20.00根|4|后来|0.00根|", ranking.toString());
    }
}
