/*
 * Robolectric tests that drive the wallet screens against the in-process fake backend from
 * AppTestCase: each test seeds users and money, starts activities, taps views, then checks both
 * the on-screen text and the backend's stored state. Screens are never chained automatically. A
 * test captures the Intent a screen started with nextStarted or waitForStart, starts the target
 * itself, and hands results back with receiveResult. The public static helpers (user, setText,
 * rows, qr, enterPayPassword) carry no state of their own. enterPayPassword needs the pay keypad
 * to be a DialogFragment tagged "Pay" whose keys are TextViews labelled with single digits.
 */
package com.ixrator.llim.me.wall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.me.activity.AddFriendActivity;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.wall.activity.BindEWMActivity;
import com.ixrator.llim.me.wall.activity.BindEWMSuccessActivity;
import com.ixrator.llim.me.wall.activity.BlankListActivity;
import com.ixrator.llim.me.wall.activity.PutWallActivity;
import com.ixrator.llim.me.wall.activity.PutWallListActivity;
import com.ixrator.llim.me.wall.activity.ReceiptCodeActivity;
import com.ixrator.llim.me.wall.activity.RechargeActivity;
import com.ixrator.llim.me.wall.activity.ScanPayActivity;
import com.ixrator.llim.me.wall.activity.ScanPayResultActivity;
import com.ixrator.llim.me.wall.activity.WallActivity;
import com.ixrator.llim.me.wall.activity.WallDetailListActivity;
import backend.WalletApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet, receipt code, details, recharge, withdrawal, banks, records, scan pay, binding. */
public class WallTest extends AppTestCase {

    /** Signs a user in with money added to field ("_balance" or "_chain") when amount isn't null. */
    public static JSONObject user(String phone, String field, String amount) {
        // The backend's own stored record is looked up rather than the signIn reply, so addMoney
        // here and later put calls change what the backend serves.
        JSONObject user = backend.users.get(signIn(phone).getString("uid"));
        if (amount != null) {
            // A null amount leaves the account untouched; the amount is parsed as a BigDecimal, so
            // "100.5" is added exactly and later shows as 100.50.
            backend.addMoney(user, field, new BigDecimal(amount), "测试充值");
        }
        return user;
    }

    /**
     * Shorthand that tops up the cash field "_balance".
     */
    private static JSONObject user(String phone, String balance) {
        return user(phone, "_balance", balance);
    }

    public static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The rows a list shows, laid out at full height. */
    public static String rows(RecyclerView list) {
        // A RecyclerView binds only the rows that fit its laid-out size, so it is measured exactly
        // 1080 wide and 20000 tall; rows below the first screenful are then bound and texts can
        // read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    /** Reads the QR code an ImageView shows, as the clean barcode image it is. */
    public static String qr(ImageView view) throws Exception {
        // The cast assumes the drawable is a BitmapDrawable; pixels are read as ARGB ints with a
        // row stride equal to the width, the layout RGBLuminanceSource expects.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, unrotated and unframed, so
        // it reads the module grid directly instead of searching the picture for finder patterns.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** Types the pay password on the keypad of the PayFragment the activity shows. */
    public static void enterPayPassword(FragmentActivity activity, String password) {
        // The dialog appears some time after the confirm tap, so the lookup waits for it first.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Pay");
        View keypad = pay.getDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // findViewsWithText matches any view whose text contains the digit, ignoring case, so
            // the equality check below narrows it to keys labelled with exactly that digit; every
            // such key is clicked.
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            for (View key : keys) {
                if (((TextView) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    /** Scans content from the add-friend screen as the scanner would answer it. */
    private static AddFriendActivity scan(String content) {
        // Granted up front so the scan entry can go straight to the scanner, whose start Intent
        // nextStarted then returns.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        add.findViewById(R.id.sys_rl).performClick();
        Intent scanner = nextStarted(add);
        // The scanner never runs: its answer is faked as RESULT_OK with the scanned text under the
        // "result_content" extra.
        Shadows.shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result_content", content));
        return add;
    }

    @Test
    public void walletShowsBalanceAndReceiptCodeIsShownAndSaved() throws Exception {
        // The seeded 100.5 must show as "100.50", so the wallet formats the balance with two
        // decimals.
        user("13900000001", "100.5");
        WallActivity wall = start(WallActivity.class, new Intent());
        TextView money = wall.findViewById(R.id.money_tv);
        // The balance, the receipt-code entry and the withdraw button appear only once the
        // wallet's request has answered, hence the waits before any check.
        waitFor(() -> money.getText().toString().equals("100.50"));
        waitFor(() -> wall.findViewById(R.id.ewm_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.del_bt).getVisibility());

        wall.findViewById(R.id.ewm_ll).performClick();
        Intent codeIntent = waitForStart(wall, ReceiptCodeActivity.class);
        String url = codeIntent.getStringExtra("url");
        // The receipt code is a URL to the backend's H5 pay page keyed by a uuid; the scan tests
        // below feed this same shape back in.
        assertTrue(url, url.startsWith(backend.baseUrl() + "h5pay/H5pay/index/uuid/"));
        ReceiptCodeActivity code = start(ReceiptCodeActivity.class, codeIntent);
        // The QR image must decode to exactly the URL passed in the Intent.
        assertEquals(url, qr(code.findViewById(R.id.sdv_receiptCode)));
        // A file stands where the camera folder goes: the picture can't be written and isn't called saved.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(dcim.createNewFile());
        code.findViewById(R.id.btn_download).performClick();
        // Idling the main looper lets the failed save finish before the test checks that no
        // success toast was shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("付款码保存成功"));
        // Once the blocking file is removed, the second save can create DCIM/Camera and writes
        // exactly one picture there.
        assertTrue(dcim.delete());
        code.findViewById(R.id.btn_download).performClick();
        waitForToast("付款码保存成功");
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles().length);
    }

    @Test
    public void detailsListNewestFirstAndPaged() {
        // Starting from zero, top-ups of 1 through 12 and then a payment of 3 give 13 records,
        // added in that order so the payment is newest.
        JSONObject user = user("13900000002", null);
        for (int i = 1; i <= 12; i++) {
            backend.addMoney(user, "_balance", new BigDecimal(i), "充值" + i);
        }
        backend.addMoney(user, "_balance", new BigDecimal("-3"), "付款");
        WallActivity wall = start(WallActivity.class, new Intent());
        wall.findViewById(R.id.top_right_tv).performClick();
        WallDetailListActivity details = start(WallDetailListActivity.class, nextStarted(wall));
        RecyclerView list = details.findViewById(R.id.list_lv);
        // The first page holds 10 rows: the payment, then top-ups 12 down to 4.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        String shown = rows(list);
        // Each row reads remark|time|signed amount|, with a space after the sign, e.g. "- 3.00"
        // for the payment.
        assertTrue(shown, shown.startsWith("付款|刚刚|- 3.00|充值12|"));
        ((SmartRefreshLayout) details.findViewById(R.id.notice_refresh)).autoLoadMore();
        // Loading more fetches the last 3 (top-ups 3, 2, 1), making 13 rows with the oldest at the
        // end.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertTrue(rows(list).endsWith("充值1|刚刚|+ 1.00|"));
    }

    @Test
    public void rechargeByAlipayIsUnpaid() {
        user("13900000003", null);
        WallActivity wall = start(WallActivity.class, new Intent());
        // On the wallet, sure_bt opens the recharge screen.
        wall.findViewById(R.id.sure_bt).performClick();
        RechargeActivity recharge = start(RechargeActivity.class, nextStarted(wall));
        // An empty amount is refused on the screen before any order is made.
        recharge.findViewById(R.id.sure_bt).performClick();
        waitForToast("请填写你要充值的金额！");

        // The alpay_rl option is picked; the order below records it as pay_type 2.
        recharge.findViewById(R.id.alpay_rl).performClick();
        setText(recharge, R.id.money_et, "50");
        recharge.findViewById(R.id.sure_bt).performClick();
        // The payment step can't complete under test, so the screen reports failure and stays
        // open, while the order keeps its price of 50.00.
        waitForToast("支付失败");
        // Index 0 is this test's order, since it is the only one the test creates.
        JSONObject order = backend.api(WalletApi.class).orders.get(0);
        assertEquals(2, order.getIntValue("pay_type"));
        assertEquals("50.00", order.getString("pay_price"));
        assertFalse(recharge.isFinishing());
        // An order alone adds no money, so the balance stays 0.00.
        assertEquals("0.00", backend.money(backend.users.get(order.getString("uid")), "_balance").toPlainString());
    }

    @Test
    public void withdrawalToPickedBankIsRecorded() {
        JSONObject user = user("13900000004", "100");
        // _two_pass is the pay password that the keypad entry must match.
        user.put("_two_pass", "123456");
        WallActivity wall = start(WallActivity.class, new Intent());
        waitFor(() -> wall.findViewById(R.id.del_bt).getVisibility() == View.VISIBLE);
        wall.findViewById(R.id.del_bt).performClick();
        PutWallActivity put = start(PutWallActivity.class, nextStarted(wall));
        // The rules text and the balance hint both come from the backend; the hint shows the 100
        // seeded above.
        waitFor(() -> ((TextView) put.findViewById(R.id.text_tv)).getText().toString()
                .equals("1. 单笔最高限额5000元。\n2. 实际到账金额中将扣除0.6%手续费。"));
        waitFor(() -> ((EditText) put.findViewById(R.id.money_et)).getHint().toString().equals("余额：¥100.00"));

        put.findViewById(R.id.bank_rl).performClick();
        Intent bankIntent = nextStarted(put);
        BlankListActivity banks = start(BlankListActivity.class, bankIntent);
        ListView bankList = banks.findViewById(R.id.list_lv);
        // The list shows five banks; position 1, the second, is picked.
        waitFor(() -> bankList.getAdapter().getCount() == 5);
        bankList.performItemClick(null, 1, 1);
        // The pick comes back as the bank list's result Intent, which is handed to the withdraw
        // screen by hand.
        Shadows.shadowOf(put).receiveResult(bankIntent, Activity.RESULT_OK, Shadows.shadowOf(banks).getResultIntent());
        assertShows(put, "中国农业银行");

        setText(put, R.id.money_et, "30");
        setText(put, R.id.name_et, "张三");
        setText(put, R.id.number_et, "zs@alipay.com");
        put.findViewById(R.id.sure_bt).performClick();
        // 30 of the 100 balance, well under the 5000 single-withdrawal cap.
        enterPayPassword(put, "123456");
        // Once the password is accepted, the screen opens the records list and finishes itself.
        Intent listIntent = waitForStart(put, PutWallListActivity.class);
        waitForToast("提现申请提交成功");
        assertTrue(put.isFinishing());
        // 100 minus 30 leaves 70.00; the 0.6% fee (0.18 on 30) is not taken from the balance.
        assertEquals("70.00", backend.money(user, "_balance").toPlainString());

        PutWallListActivity records = start(PutWallListActivity.class, listIntent);
        RecyclerView list = records.findViewById(R.id.recy_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The single record reads amount|status|name|bank and account|time|.
        assertEquals("30.00|等待审核|张三|中国农业银行   zs@alipay.com|刚刚|", rows(list));
    }

    @Test
    public void withdrawalIsRefusedWithoutValidInputOrPassword() {
        JSONObject user = user("13900000005", "100");
        PutWallActivity put = start(PutWallActivity.class, new Intent());
        // Checks run in a fixed order (amount, name, account, then whether a pay password exists),
        // and each tap stops at the first one that fails.
        put.findViewById(R.id.sure_bt).performClick();
        waitForToast("请填写提现金额!");
        setText(put, R.id.money_et, "300");
        put.findViewById(R.id.sure_bt).performClick();
        waitForToast("请填写姓名!");
        setText(put, R.id.name_et, "张三");
        put.findViewById(R.id.sure_bt).performClick();
        waitForToast("请填写支付宝账号!");
        setText(put, R.id.number_et, "zs@alipay.com");
        put.findViewById(R.id.sure_bt).performClick();
        waitForToast("您还未设置支付密码无法提现,请先设置支付密码！");
        // With no _two_pass set, the screen sends the user to RealNameActivity to set one up.
        waitForStart(put, RealNameActivity.class);

        user.put("_two_pass", "123456");
        put.findViewById(R.id.sure_bt).performClick();
        // A wrong password is refused, and the keypad can be found again for a second try.
        enterPayPassword(put, "654321");
        waitForToast("支付密码错误");
        enterPayPassword(put, "123456");
        // The right password lets the request reach the backend, which refuses 300 against a
        // balance of 100.
        waitForToast("余额不足");
        assertFalse(put.isFinishing());
        assertEquals("100.00", backend.money(user, "_balance").toPlainString());
        // Nothing was deducted and no _withdraw entry was made on the user.
        assertFalse(user.containsKey("_withdraw"));
    }

    @Test
    public void scanningReceiptCodePaysItsOwner() {
        JSONObject payee = user("13900000006", null);
        payee.put("nick_name", "小B");
        // Receipt code "c0de" is mapped to the payee, whose balance starts at zero.
        backend.api(WalletApi.class).receiptCodes.put("c0de", payee.getString("uid"));
        JSONObject payer = user("13900000007", "10");
        payer.put("_two_pass", "123456");

        // The URL has the receipt-code shape on the backend's base URL, so the scan resolves c0de
        // to its owner and opens the pay screen with receive_uid.
        AddFriendActivity add = scan(backend.baseUrl() + "h5pay/H5pay/index/uuid/c0de");
        Intent payIntent = waitForStart(add, ScanPayActivity.class);
        assertEquals(payee.getString("uid"), payIntent.getStringExtra("receive_uid"));
        ScanPayActivity pay = start(ScanPayActivity.class, payIntent);
        waitFor(() -> texts(pay.findViewById(R.id.tv_payee)).equals("小B|"));
        assertEquals("13900000006", ((TextView) pay.findViewById(R.id.tv_payee_phone)).getText().toString());
        // The payer's cash balance of 10 is shown before paying.
        waitFor(() -> texts(pay.findViewById(R.id.wall_money_tv)).equals("(余额：¥10.00)|"));
        setText(pay, R.id.money_et, "3");
        pay.findViewById(R.id.btn_next).performClick();
        enterPayPassword(pay, "123456");
        Intent resultIntent = waitForStart(pay, ScanPayResultActivity.class);
        waitForToast("支付成功");
        // 3 moves from payer to payee: 10 becomes 7 and 0 becomes 3.
        assertEquals("7.00", backend.money(payer, "_balance").toPlainString());
        assertEquals("3.00", backend.money(payee, "_balance").toPlainString());

        ScanPayResultActivity result = start(ScanPayResultActivity.class, resultIntent);
        assertShows(result, "支付成功|3|余额支付|小B|");
        result.findViewById(R.id.btn_next).performClick();
        // The result screen's Next sets a result code; feeding that back to the pay screen makes
        // it finish as well.
        Shadows.shadowOf(pay).receiveResult(resultIntent, Shadows.shadowOf(result).getResultCode(), null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void scanPayChecksAmountAndFunds() {
        JSONObject payee = user("13900000008", null);
        backend.api(WalletApi.class).receiptCodes.put("c0de", payee.getString("uid"));
        user("13900000009", "2");
        // A well-formed URL with an unknown uuid is refused as an invalid code.
        scan(backend.baseUrl() + "h5pay/H5pay/index/uuid/nope");
        waitForToast("无效二维码");

        Intent payIntent = new Intent().putExtra("receive_uid", payee.getString("uid"));
        ScanPayActivity pay = start(ScanPayActivity.class, payIntent);
        // wall_lt_tv shows the payer's chain balance, which is zero; the cash balance is 2.
        waitFor(() -> texts(pay.findViewById(R.id.wall_lt_tv)).equals("(余额：0.00根)|"));
        // A lone dot is not accepted as an amount.
        setText(pay, R.id.money_et, ".");
        pay.findViewById(R.id.btn_next).performClick();
        waitForToast("请输入支付金额");
        setText(pay, R.id.money_et, "3");
        pay.findViewById(R.id.btn_next).performClick();
        // 3 exceeds the cash balance of 2.
        waitForToast("余额不足");
        // wall_lt_rl switches payment to chain, where even 1 exceeds the zero held.
        pay.findViewById(R.id.wall_lt_rl).performClick();
        setText(pay, R.id.money_et, "1");
        pay.findViewById(R.id.btn_next).performClick();
        waitForToast("链条不足");
        // Every refusal came before the keypad, and nothing reached the payee.
        assertTrue(pay.getSupportFragmentManager().findFragmentByTag("Pay") == null);
        assertEquals("0.00", backend.money(payee, "_balance").toPlainString());
    }

    @Test
    public void scanPayGoesOnWhenItsLookupsFail() {
        JSONObject payee = user("13900000011", null);
        JSONObject payer = user("13900000012", "10");
        payer.put("_two_pass", "123456");
        Intent payIntent = new Intent().putExtra("receive_uid", payee.getString("uid"));
        // The session has ended: the balance never loads, and Next finds none to pay from.
        String auth = payer.getString("wzb_user_auth");
        // Replacing the auth token makes the backend reject the payer's requests, so the balance
        // never loads.
        payer.put("wzb_user_auth", "ended");
        ScanPayActivity unloaded = start(ScanPayActivity.class, payIntent);
        waitForToast("请先登录");
        setText(unloaded, R.id.money_et, "3");
        unloaded.findViewById(R.id.btn_next).performClick();
        // With no balance loaded, the amount check fails on the screen.
        waitForToast("余额不足");

        // The payee's profile fails to load, yet the payment goes through to the result page.
        payer.put("wzb_user_auth", auth);
        // Removing the payee makes the profile lookup fail; the payee is put back before paying,
        // so the payment itself can succeed.
        backend.users.remove(payee.getString("uid"));
        ScanPayActivity pay = start(ScanPayActivity.class, payIntent);
        waitForToast("用户不存在");
        backend.users.put(payee.getString("uid"), payee);
        // The payer's balance still loads, even though the payee lookup failed.
        waitFor(() -> texts(pay.findViewById(R.id.wall_money_tv)).equals("(余额：¥10.00)|"));
        setText(pay, R.id.money_et, "3");
        pay.findViewById(R.id.btn_next).performClick();
        enterPayPassword(pay, "123456");
        waitForStart(pay, ScanPayResultActivity.class);
        // The payment reaches the payee, 0 to 3.
        assertEquals("3.00", backend.money(payee, "_balance").toPlainString());
    }

    @Test
    public void unboundCodeIsBoundToTheScanner() {
        JSONObject user = user("13900000010", null);
        user.put("nick_name", "小C");
        // A uuid not bound to any user in the backend.
        String uuid = "a7f3c2e91b0d4e6f8a2b5c7d9e1f3a50";
        // The host is not the backend's base URL, yet the scan of an unbound uuid still leads to
        // the bind screen.
        AddFriendActivity add = scan("https://pay.example/h5pay/H5pay/index/uuid/" + uuid);
        BindEWMActivity bind = start(BindEWMActivity.class, waitForStart(add, BindEWMActivity.class));
        assertShows(bind, "13900000010");
        bind.findViewById(R.id.btn_next).performClick();
        Intent success = waitForStart(bind, BindEWMSuccessActivity.class);
        // Binding stores the uuid mapped to the scanning user's uid.
        assertEquals(user.getString("uid"), backend.api(WalletApi.class).receiptCodes.get(uuid));
        // Feeding RESULT_OK back from the success screen finishes the bind screen.
        Shadows.shadowOf(bind).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());

        // Starting the bind screen directly with "uuidBind" for the code just bound is refused by
        // the backend.
        BindEWMActivity again = start(BindEWMActivity.class, new Intent().putExtra("uuidBind", uuid));
        again.findViewById(R.id.btn_next).performClick();
        waitForToast("该收款码已被绑定");
    }
}
