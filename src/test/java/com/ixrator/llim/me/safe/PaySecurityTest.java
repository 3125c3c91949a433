/*
 * Covers the pay-security screens and the membership purchase against an in-process backend whose
 * user records, addresses and orders the tests edit directly. Flows pass between separately
 * started activities by capturing each start intent. Where a result matters, the result is
 * delivered back with receiveResult. Passwords are typed either into edit texts on the
 * set-password screen or on the keypad dialog tagged Pay, which typeOnKeypad finds by that tag.
 * PaidPayTask replaces Alipay's PayTask only in the test that names it in @Config, so the other
 * Alipay attempt reports failure.
 */
package com.ixrator.llim.me.safe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.address.activity.AddressListActivity;
import com.ixrator.llim.me.member.activity.MemberBuyActivity;
import com.ixrator.llim.me.member.activity.MemberListActivity;
import com.ixrator.llim.me.member.activity.MemberPayActivity;
import com.ixrator.llim.me.member.activity.MemberPayOkActivity;
import com.ixrator.llim.me.safe.activity.PayPasswordOkActivity;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.safe.activity.SetPayPasswordActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import backend.SafeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Real-name check, pay password set / change / forgot, membership order and its payment. */
public class PaySecurityTest extends AppTestCase {

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the digits on the pay keypad (PayFragment) that the activity shows; answers its texts. */
    private static String typeOnKeypad(FragmentActivity activity, String digits) {
        // The keypad dialog fragment is awaited by its tag before any view of it is touched.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        View keypad = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Pay")).getDialog().getWindow().getDecorView();
        // The texts are captured before typing, since entering all digits can dismiss the dialog,
        // as the later wait for the Pay fragment to disappear shows; callers check them for the
        // dialog's title.
        String shown = texts(keypad);
        for (char digit : digits.toCharArray()) {
            // Each digit is pressed by finding the keypad view whose text is that digit.
            findText(keypad, String.valueOf(digit)).performClick();
        }
        return shown;
    }

    /** Enters the password twice on SetPayPasswordActivity and saves it. */
    private static void setPassword(SetPayPasswordActivity set, String first, String second) {
        setText(set, R.id.new_et, first);
        setText(set, R.id.sure_et, second);
        set.findViewById(R.id.sure_bt).performClick();
    }

    private static void grantCamera() {
        // Tests grant the camera permission before starting the real-name and face check steps.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static JSONObject address(String uid, String name, int isDefault) {
        // The true argument makes an ordered JSON object, so keys keep insertion order.
        JSONObject address = new JSONObject(true);
        address.put("id", backend.nextId());
        address.put("contacts", name);
        address.put("phone", "13900000000");
        address.put("province", "广东省");
        address.put("city", "深圳市");
        address.put("area", "南山区");
        address.put("detail", name + "的家");
        address.put("is_default", isDefault);
        // Appends to the user's address list in the backend, creating the list on first use, so
        // addresses keep the order in which they were added.
        backend.api(SafeApi.class).addresses.computeIfAbsent(uid, key -> new ArrayList<>()).add(address);
        return address;
    }

    @Test
    public void realNameCheckThenPayPasswordIsSet() {
        JSONObject user = backend.users.get(signIn("13800000711").getString("uid"));
        TabMainActivity main = tapMeGrid("支付安全");
        RealNameActivity real = start(RealNameActivity.class, waitForStart(main, RealNameActivity.class));
        TextView state = real.findViewById(R.id.state_tv);
        // Before the real-name check, the status shows the reward text and the next button stays
        // disabled.
        waitFor(() -> "认证成功送5根链条".equals(state.getText().toString()));
        assertFalse(real.findViewById(R.id.sure_bt).isEnabled());

        grantCamera();
        real.findViewById(R.id.real_rl).performClick();
        // With the camera granted, tapping the real-name row completes the check: the status
        // changes, the button is enabled, and the backend sets _is_auth and credits 5.00 chain.
        waitForToast("认证成功!");
        assertEquals("已认证", state.getText().toString());
        assertTrue(real.findViewById(R.id.sure_bt).isEnabled());
        assertEquals(1, user.getIntValue("_is_auth"));
        assertEquals(new BigDecimal("5.00"), backend.money(user, "_chain"));

        real.findViewById(R.id.sure_bt).performClick();
        Intent setIntent = waitForStart(real, SetPayPasswordActivity.class);
        SetPayPasswordActivity set = start(SetPayPasswordActivity.class, setIntent);
        // Checks run as format, then match, then digits only: 12345 is too short, 123456 and
        // 654321 differ, and abcdef has six characters but no digits.
        setPassword(set, "12345", "12345");
        waitForToast("请输入正确格式的密码!");
        setPassword(set, "123456", "654321");
        waitForToast("两次输入的密码不一致，请确认输入正确！");
        setPassword(set, "abcdef", "abcdef");
        waitForToast("请输入6位数字支付密码");
        // None of the refused attempts stored a password.
        assertEquals(null, user.getString("_two_pass"));
        setPassword(set, "123456", "123456");
        waitForToast("密码设置成功!");
        assertTrue(set.isFinishing());
        assertEquals("123456", user.getString("_two_pass"));
        // Passing the set screen's result back also closes the real-name screen.
        Shadows.shadowOf(real).receiveResult(setIntent, Activity.RESULT_OK, Shadows.shadowOf(set).getResultIntent());
        assertTrue(real.isFinishing());
    }

    @Test
    public void payPasswordIsChangedAfterTheOldOneAndResetAfterFaceCheck() {
        JSONObject user = backend.users.get(signIn("13800000712").getString("uid"));
        user.put("_is_auth", 1);
        user.put("_two_pass", "123456");
        TabMainActivity main = tapMeGrid("支付安全");
        PayPasswordOkActivity ok = start(PayPasswordOkActivity.class, waitForStart(main, PayPasswordOkActivity.class));

        ok.findViewById(R.id.edit_rl).performClick();
        // The keypad checks the old password first, and its title text marks this as the change
        // flow.
        assertTrue(typeOnKeypad(ok, "111111").contains("修改支付密码"));
        waitForToast("支付密码错误");
        // Drains every activity start queued so far and checks that none of them opened the
        // set-password screen after the wrong password.
        for (Intent started; (started = nextStarted(ok)) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("SetPayPassword"));
        }
        typeOnKeypad(ok, "123456");
        Intent change = waitForStart(ok, SetPayPasswordActivity.class);
        // The correct old password leads to the set screen, whose save replaces 123456 with
        // 222222.
        setPassword(start(SetPayPasswordActivity.class, change), "222222", "222222");
        waitForToast("密码设置成功!");
        assertEquals("222222", user.getString("_two_pass"));
        // The keypad dialog is removed once the change is done.
        waitFor(() -> ok.getSupportFragmentManager().findFragmentByTag("Pay") == null);

        grantCamera();
        ok.findViewById(R.id.forget_rl).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实人检测通过后，可以设置新密码", Shadows.shadowOf(confirm).getMessage().toString());
        // The negative button leads on to the new-password screen here, without asking for the old
        // password.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent reset = waitForStart(ok, SetPayPasswordActivity.class);
        setPassword(start(SetPayPasswordActivity.class, reset), "333333", "333333");
        // the change above already showed the same toast, so wait for the saved password itself
        waitFor(() -> "333333".equals(user.getString("_two_pass")));
    }

    @Test
    public void memberIsBoughtWithAPickedAddressAndPaidFromTheWallet() {
        JSONObject user = backend.users.get(signIn("13800000713").getString("uid"));
        user.put("_is_auth", 1);
        user.put("_two_pass", "123456");
        // The 100 in the wallet covers the 99 membership with 1 left over.
        backend.addMoney(user, "_balance", new BigDecimal("100"), "测试充值");
        // 张三 is the default address and so is preselected on the buy screen; 李四 is picked later.
        address(user.getString("uid"), "张三", 1);
        JSONObject other = address(user.getString("uid"), "李四", 0);

        TabMainActivity main = tapMeGrid("会员特权");
        MemberListActivity status = start(MemberListActivity.class, waitForStart(main, MemberListActivity.class));
        // Without a membership, the list shows the not-member panel and hides the member one.
        waitFor(() -> status.findViewById(R.id.no_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.yes_rl).getVisibility());

        status.findViewById(R.id.sure_bt).performClick();
        MemberBuyActivity buy = start(MemberBuyActivity.class, waitForStart(status, MemberBuyActivity.class));
        TextView name = buy.findViewById(R.id.name_tv);
        waitFor(() -> name.getText().toString().equals("张三  13900000000"));
        waitFor(() -> texts(buy.findViewById(R.id.rl_gift)).contains("会员礼包"));
        // The price is split across an integer view and a fraction view: 99 and .00.
        assertEquals("99|.00", ((TextView) buy.findViewById(R.id.wall_num_tv)).getText() + "|"
                + ((TextView) buy.findViewById(R.id.wall_num_e_tv)).getText());

        buy.findViewById(R.id.address_rl).performClick();
        Intent pickIntent = waitForStart(buy, AddressListActivity.class);
        AddressListActivity pick = start(AddressListActivity.class, pickIntent);
        ListView rows = pick.findViewById(R.id.list_lv);
        waitFor(() -> rows.getChildCount() == 2);
        // Tapping a row's text area returns that address's id as addressId and finishes the list.
        rows.getChildAt(1).findViewById(R.id.text_ll).performClick();
        assertTrue(pick.isFinishing());
        Intent picked = Shadows.shadowOf(pick).getResultIntent();
        assertEquals(other.getString("id"), picked.getStringExtra("addressId"));
        // Delivering the pick replaces the shown contact and address with 李四's.
        Shadows.shadowOf(buy).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        assertEquals("李四  13900000000", name.getText().toString());
        assertEquals("广东省深圳市南山区李四的家", ((TextView) buy.findViewById(R.id.address_tv)).getText().toString());

        buy.findViewById(R.id.sure_bt).performClick();
        Intent payIntent = waitForStart(buy, MemberPayActivity.class);
        // The order is the only one in the backend, and it records the picked address id, not the
        // default one.
        JSONObject order = backend.api(SafeApi.class).orders.values().iterator().next();
        assertEquals(other.getString("id"), order.getString("address_id"));
        MemberPayActivity pay = start(MemberPayActivity.class, payIntent);
        waitFor(() -> ((TextView) pay.findViewById(R.id.wall_money_tv)).getText().toString().equals("(余额：100.00元)"));
        // The pay screen shows the 100.00 balance and the 99.00 price.
        assertShows(pay, "99.00");
        pay.findViewById(R.id.sure_bt).performClick();
        // Confirming opens the keypad with a password-check title, and the right password pays
        // from the wallet.
        assertTrue(typeOnKeypad(pay, "123456").contains("验证支付密码"));
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        // This wallet payment does not open the success page itself; the pay screen finishes with
        // a result instead.
        assertFalse(String.valueOf(nextStarted(pay)).contains("MemberPayOk"));
        // 100 - 99 leaves 1.00 in the balance, and the order status becomes 1.
        assertEquals(new BigDecimal("1.00"), backend.money(user, "_balance"));
        assertEquals(1, order.getIntValue("_status"));
        Shadows.shadowOf(buy).receiveResult(payIntent, Activity.RESULT_OK, Shadows.shadowOf(pay).getResultIntent());
        // The buy screen closes once it receives the pay result.
        assertTrue(buy.isFinishing());

        // The member list now shows the membership, which opens the success page.
        MemberListActivity again = start(MemberListActivity.class, waitForStart(tapMeGrid("会员特权"), MemberListActivity.class));
        waitFor(() -> again.findViewById(R.id.yes_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.no_rl).getVisibility());
        // The signed-in user's level is now 1.
        assertEquals(1, Tool.getUser().getLevel());
        // The member panel opens the success page, and its button closes that page.
        again.findViewById(R.id.yes_rl).performClick();
        MemberPayOkActivity done = start(MemberPayOkActivity.class, nextStarted(again));
        assertShows(done, "恭喜您，已成为会员");
        done.findViewById(R.id.sure_bt).performClick();
        assertTrue(done.isFinishing());
    }

    /** Alipay's answer for a paid order; the stand-in itself never pays. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /** An unpaid membership order of the user, on its pay screen. */
    private static MemberPayActivity payScreen(JSONObject user, JSONObject order) {
        // Fills in the fields the pay screen and backend read: a fresh id, the 99.00 price, the
        // owner uid and status 0 for unpaid. The order is registered under its id, so a payment
        // updates this same object.
        order.put("orders_id", backend.nextId());
        order.put("orders_price", "99.00");
        order.put("_uid", user.getString("uid"));
        order.put("_status", 0);
        backend.api(SafeApi.class).orders.put(order.getString("orders_id"), order);
        // isShowGoods 0 is passed on to the success page, as the Alipay test checks.
        return start(MemberPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberPayActivity.class)
                .putExtra("order", order.toJSONString()).putExtra("isShowGoods", "0"));
    }

    @Test
    public void walletPayNeedsPasswordAndBalanceWhileWeChatAndAlipayStayUnpaid() {
        JSONObject user = backend.users.get(signIn("13800000714").getString("uid"));
        JSONObject order = new JSONObject(true);
        MemberPayActivity pay = payScreen(user, order);

        pay.findViewById(R.id.sure_bt).performClick();
        // Without a pay password, the wallet route is refused and the real-name screen opens, with
        // is_two 0 in the user config it receives.
        waitForToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
        Intent real = waitForStart(pay, RealNameActivity.class);
        assertEquals(0, json(real.getStringExtra("userConfig")).getIntValue("is_two"));

        user.put("_is_auth", 1);
        user.put("_two_pass", "123456");
        pay.findViewById(R.id.sure_bt).performClick();
        // Once a password is set, a wrong one is refused first; the right one then fails on
        // balance, because this user's wallet was never funded.
        typeOnKeypad(pay, "654321");
        waitForToast("支付密码错误");
        typeOnKeypad(pay, "123456");
        waitForToast("余额不足");
        // Neither attempt changed the order.
        assertEquals(0, order.getIntValue("_status"));

        pay.findViewById(R.id.weixin_rl).performClick();
        pay.findViewById(R.id.sure_bt).performClick();
        // The app's message API is cast to WXAPIFactory.StandInApi to read the pay requests it
        // received.
        WXAPIFactory.StandInApi weChat = (WXAPIFactory.StandInApi) UIApplication.getInstance().getMsgApi();
        waitFor(() -> weChat.getSentRequests().size() == 1);
        // The request's prepay id is wx followed by the order id, and the order stays unpaid with
        // the screen still open.
        assertEquals("wx" + order.getString("orders_id"), weChat.getSentRequests().get(0).prepayId);
        assertEquals(0, order.getIntValue("_status"));
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.alpay_rl).performClick();
        pay.findViewById(R.id.sure_bt).performClick();
        // Without PaidPayTask, the Alipay call gives no paid result, so the screen shows failure
        // and stays open.
        waitForToast("支付失败");
        assertEquals(0, order.getIntValue("_status"));
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayOrderOpensTheSuccessPage() {
        MemberPayActivity pay = payScreen(backend.users.get(signIn("13800000715").getString("uid")), new JSONObject(true));
        pay.findViewById(R.id.alpay_rl).performClick();
        pay.findViewById(R.id.sure_bt).performClick();
        waitForToast("支付成功");
        // The paid Alipay result opens the success page with the order's isShowGoods value and
        // closes the pay screen.
        assertEquals("0", waitForStart(pay, MemberPayOkActivity.class).getStringExtra("isShowGoods"));
        assertTrue(pay.isFinishing());
    }
}
