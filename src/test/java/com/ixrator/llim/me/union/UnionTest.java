/*
 * Robolectric tests that drive the app's agent, merchant, alliance-number and league screens end
 * to end against the in-process `backend`, then read its UnionApi and user records to check what
 * each screen sent. Each test signs in, starts screens from the intents that `nextStarted` or
 * `waitForStart` report, and works them by text or view id. A child screen's result reaches its
 * opener only through `back` or `receiveResult`, after the child has finished. The `union` handle,
 * the backend data, the user saved in UIApplication and the recorded toasts are shared along each
 * test, so steps run in the order written. `grant` runs before every test and is called again
 * wherever a test has denied a permission.
 */
package com.ixrator.llim.me.union;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.WebViewNoTitleActivity;
import com.ixrator.llim.league.LeagueActivity;
import com.ixrator.llim.league.LeagueAttendActivity;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.agent.activity.AgentMainActivity;
import com.ixrator.llim.me.agent.activity.AgentOpenActivity;
import com.ixrator.llim.me.agent.activity.AgentOpenAlreadyActivity;
import com.ixrator.llim.me.agent.activity.AgentOpenFailedActivity;
import com.ixrator.llim.me.agent.activity.AgentOpenIngActivity;
import com.ixrator.llim.me.agent.activity.AgentResultingActivity;
import com.ixrator.llim.me.agent.activity.IndustryListActivity;
import com.ixrator.llim.me.unionnum.activity.IndustryListMchActivity;
import com.ixrator.llim.me.unionnum.activity.MchDetailManageActivity;
import com.ixrator.llim.me.unionnum.activity.MchOpenActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultingAgentActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumAgreementActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumAgreementTabActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumAssetExchangeOrderActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionAlreadyOpenActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionNotOpenActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumListActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealOneActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealResultingActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealThreeActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealTwoActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.LoginApi;
import backend.UnionApi;
import backend.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Agent, merchant, alliance number and league. */
public class UnionTest extends AppTestCase {

    /**
     * Handle on the backend's union data (shops, orders, alliances, follows in `flows`), taken
     * again before each test; tests read its records directly to check what the screens submitted.
     */
    private UnionApi union;

    @Before
    public void grant() {
        // Reassigned on every call, so the calls to `grant` inside tests hand back the same API as
        // before.
        union = backend.api(UnionApi.class);
        // Restores storage and camera access; the permission tests deny one of these and then call
        // `grant` to undo it before answering the request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps the shown text (or the row / cell holding it), once it shows. */
    private static void tap(View root, String text) {
        // A one-slot array because the lambda cannot assign a local; the lookup inside the
        // condition keeps the view it found.
        View[] found = new View[1];
        // Polls until the text appears anywhere under root, so taps on lists that load
        // asynchronously wait for the data.
        waitFor(() -> (found[0] = findText(root, text)) != null);
        View view = found[0];
        // Climbs to the first clickable ancestor, since the matched TextView inside a list row or
        // keypad cell is often not clickable itself; it stops at the root if nothing above is
        // clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void tap(Activity activity, String text) {
        // Searches the whole decor view, so dialogs attached to the activity's window are not
        // included; dialogs are reached through their own window.
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void waitShows(Activity activity, String text) {
        // Waits instead of asserting once, for text filled in after a backend reply; the match is
        // a containment check on the window's collected texts.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    private static String text(Activity activity, int id) {
        // The cast also covers EditText fields, which tests read back to check prefilled form
        // values.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly: text watchers run, but no editor action is sent (see `search` for
     * that).
     */
    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // An id missing from the layout gives a NullPointerException, failing the test at this
        // step.
        activity.findViewById(id).performClick();
    }

    /** Hands the finished child's result back to its opener. */
    private static void back(Activity opener, Intent started, Activity child) {
        // Must follow the child's own finishing action (such as its `btn_next`) so the result code
        // and intent are already set; `started` must be the very intent the opener launched, or
        // the opener will not match the reply.
        Shadows.shadowOf(opener).receiveResult(started, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    /** Taps an entry on a fresh main screen; answers the screen it starts. */
    private static <T extends Activity> T fromTab(String entry, Class<T> target) {
        // A fresh main screen each time, so the entry it shows reflects the account signed in at
        // that moment.
        TabMainActivity main = start(TabMainActivity.class, null);
        tap(main, entry);
        // Waits until the main screen has asked for the target, then builds the target with that
        // same intent.
        return start(target, waitForStart(main, target));
    }

    /** Taps the view that opens the picker, picks a new image and waits for the upload's toast. */
    private static void upload(Activity activity, int id, String toast) throws IOException {
        // Order matters: the click opens the picker, `choose` answers it, and only then does the
        // upload run and toast.
        click(activity, id);
        choose(activity, id);
        waitForToast(toast);
        // Clears toasts so the next upload's identical text, for example the second "上传成功" in
        // `fillShop`, must come from a new toast.
        ShadowToast.reset();
    }

    /** Answers the picker the activity opened with a new image file. */
    private static void choose(Activity activity, int id) throws IOException {
        // The picker is taken to be the next screen the activity started, so nothing else may have
        // been started since the click.
        Intent pick = nextStarted(activity);
        // Named after the view id, so each picture slot gets its own file; a second pick for the
        // same slot overwrites it.
        File image = new File(activity.getCacheDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only four bytes are written; the test relies on the path being handed over, not on a
            // full image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getAbsolutePath());
        // The path list goes in the "select_result" extra with RESULT_OK, the shape the screens
        // read from the picker.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Fills the shop form's name, place (as MyLocationActivity answers), photos and industry. */
    private static <T extends Activity> void fillShop(Activity form, String name, Class<T> industries, String row) throws IOException {
        setText(form, R.id.et_mch_name, name);
        click(form, R.id.tv_mch_location);
        // Answers the location screen the form just started with result code 1063 and latitude,
        // longitude and address extras, without running that screen.
        Shadows.shadowOf(form).receiveResult(nextStarted(form), 1063, new Intent().putExtra("latitude", 34.7745)
                .putExtra("longitude", 113.736).putExtra("address", "郑州市金水区"));
        setText(form, R.id.et_mch_location_detail, "花园路1号");
        upload(form, R.id.sdv_mch_header, "上传成功");
        upload(form, R.id.sdv_mch_license, "上传成功");
        // The industry row opens a picker, which the test starts with the form's own intent so
        // `back` can return the choice.
        click(form, R.id.tv_mch_work);
        Intent intent = nextStarted(form);
        // Generic over the picker class because the agent form uses IndustryListActivity and the
        // merchant form IndustryListMchActivity, with different row labels.
        T picker = start(industries, intent);
        tap(picker, row);
        // The tapped row is expected to set the picker's result; `back` then fills the form's
        // industry field.
        back(form, intent, picker);
    }

    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // Waits on both the adapter count and the laid-out children, so `getChildAt(0)` in callers
        // is a real row; with rows 0 it waits for the list to empty.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static void search(Activity activity, String kw) {
        EditText search = activity.findViewById(R.id.et_search);
        search.setText(kw);
        // Sends the search key's editor action, which is what starts the screen's search; setting
        // the text alone does not.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The agent fills the form for a merchant account and submits; answers the form. */
    private static AgentOpenActivity openMerchant(AgentMainActivity agentMain, String phone, String name, String maid) throws IOException {
        // Starts from the dashboard's open button each time, so callers may run it repeatedly on
        // one dashboard.
        click(agentMain, R.id.btn_open);
        AgentOpenActivity form = start(AgentOpenActivity.class, nextStarted(agentMain));
        setText(form, R.id.et_mch_account, phone);
        fillShop(form, name, IndustryListActivity.class, "餐饮美食");
        // The industry label shows the chosen industry with its allowed commission range, 1% to
        // 10%; commission 12 is outside it, 6 inside.
        assertEquals("餐饮美食(1%——10%)", text(form, R.id.tv_mch_work));
        setText(form, R.id.et_mch_maid, maid);
        click(form, R.id.btn_submit);
        // Returns the form so callers can wait for either a refusal toast or the review-pending
        // screen.
        return form;
    }

    @Test
    public void agentOpensListsEditsAndDeletesMerchants() throws IOException {
        // Both merchants sign in first so their accounts exist; the agent signs in last, so the
        // app session is the agent's when setAgent grants the role.
        JSONObject merchant = signIn("13900000002");
        JSONObject other = signIn("13900000003");
        union.setAgent(signIn("13900000001").getString("uid"));
        TabMainActivity main = start(TabMainActivity.class, null);
        tap(main, "商户开通");
        // Built through a controller instead of `start` so the dashboard can later be paused and
        // resumed to reload its counts.
        ActivityController<AgentMainActivity> dashboard = Robolectric.buildActivity(AgentMainActivity.class, waitForStart(main, AgentMainActivity.class)).setup();
        AgentMainActivity agentMain = dashboard.get();
        waitShows(agentMain, "最多开通20个商户");
        // a missing field, then a commission outside the industry's range, which the backend refuses
        click(agentMain, R.id.btn_open);
        // Submitting an empty form must stop at the first required field, the merchant's account.
        click(start(AgentOpenActivity.class, nextStarted(agentMain)), R.id.btn_submit);
        waitForToast("请输入商户链聊账号");
        // Commission 12 passes the form but the backend refuses it, outside the 1% to 10% range.
        AgentOpenActivity form = openMerchant(agentMain, "13900000002", "老王面馆", "12");
        waitForToast("交易分佣比例须在1%~10%之间");
        setText(form, R.id.et_mch_maid, "6");
        click(form, R.id.btn_submit);
        // the review-pending page; leaving it closes the form
        Intent pending = waitForStart(form, AgentResultingActivity.class);
        AgentResultingActivity resulting = start(AgentResultingActivity.class, pending);
        assertShows(resulting, "审核中");
        click(resulting, R.id.btn_next);
        // `btn_next` finishes the pending page; handing its result back is what closes the form.
        back(form, pending, resulting);
        assertTrue(form.isFinishing());
        JSONObject first = union.shopOf(merchant.getString("uid"));
        assertEquals("老王面馆", first.getString("name"));
        // the merchant sees the agent's application pending
        signIn("13900000002");
        assertShows(fromTab("联盟号管理", MchResultingAgentActivity.class), "代理商已为您提交开通申请，正在审核中");
        signIn("13900000001");

        // The second merchant's form is submitted with a valid 6%, so only the pending page is
        // waited for.
        waitForStart(openMerchant(agentMain, "13900000003", "小李超市", "6"), AgentResultingActivity.class);
        JSONObject second = union.shopOf(other.getString("uid"));
        union.approve(first.getString("id"));
        union.reject(second.getString("id"), "营业执照不清晰");
        // back on the dashboard, the backend's counts
        dashboard.pause().resume();
        // The failed count is waited for because it arrives asynchronously; the other two counts
        // come with it and are then asserted once.
        waitFor(() -> text(agentMain, R.id.tv_openfailed_current).equals("1"));
        assertEquals("1", text(agentMain, R.id.tv_opened_current));
        assertEquals("0", text(agentMain, R.id.tv_opening_current));
        // opened merchants, with search
        click(agentMain, R.id.rl_opened);
        AgentOpenAlreadyActivity opened = start(AgentOpenAlreadyActivity.class, nextStarted(agentMain));
        list(opened, R.id.recy_list, 1);
        // The row's values with their labels in display order: name, account, industry, 6%
        // commission, address.
        assertShows(opened, "老王面馆|链聊账号|13900000002|所属行业|餐饮美食|分佣比例|6%|门店地址|花园路1号");
        assertEquals("1", text(opened, R.id.tv_mch_count));
        search(opened, "超市");
        // "超市" matches only the rejected shop, which is not on the opened list, so the opened
        // search comes back empty.
        list(opened, R.id.recy_list, 0);
        // the failed one shows its reason; edited and resubmitted it is pending again
        click(agentMain, R.id.rl_openfailed);
        AgentOpenFailedActivity failed = start(AgentOpenFailedActivity.class, nextStarted(agentMain));
        RecyclerView failedRows = list(failed, R.id.recy_list, 1);
        assertShows(failed, "营业执照不清晰");
        // The row's modify button opens the agent form prefilled with the rejected shop's data.
        failedRows.getChildAt(0).findViewById(R.id.rl_modify).performClick();
        AgentOpenActivity edit = start(AgentOpenActivity.class, nextStarted(failed));
        assertEquals("小李超市", text(edit, R.id.et_mch_name));
        setText(edit, R.id.et_mch_name, "小李便利店");
        click(edit, R.id.btn_submit);
        waitForStart(edit, AgentResultingActivity.class);
        // `second` is the backend's record itself, so the resubmitted name and status 0, meaning
        // pending again, show on it without another lookup.
        assertEquals("小李便利店", second.getString("name"));
        assertEquals(0, second.getIntValue("status"));
        // pending merchants, with search; one is deleted on the backend
        click(agentMain, R.id.rl_opening);
        AgentOpenIngActivity ing = start(AgentOpenIngActivity.class, nextStarted(agentMain));
        list(ing, R.id.recy_list, 1);
        assertShows(ing, "小李便利店");
        // The approved "老王面馆" is not pending, so searching "面馆" here finds nothing, while "便利"
        // finds the renamed shop.
        search(ing, "面馆");
        list(ing, R.id.recy_list, 0);
        search(ing, "便利");
        list(ing, R.id.recy_list, 1).getChildAt(0).findViewById(R.id.rl_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(ing, R.id.recy_list, 0);
        // Deleted on the backend, so the merchant has no shop left.
        assertNull(union.shopOf(second.getString("uid")));
    }

    /** Waits for the list to hold the rows, shown or not. */
    private static void rows(Activity activity, int rows) {
        // Counts adapter items only, since a page of 30 rows need not all be laid out as child
        // views.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recy_list)).getAdapter().getItemCount() == rows);
    }

    /** After a full first page of 30 rows, load-more fetches the rest. */
    private static void pagesOn(Activity activity, int rows) {
        rows(activity, 30);
        // `autoLoadMore` answers true only if a load started, so this asserts paging is still on
        // after the full first page.
        assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.smartRefreshLayout)).autoLoadMore());
        // The rest arrives as a second page; with 31 in all that page has 1 row.
        rows(activity, rows);
    }

    @Test
    public void agentListsPageOnAfterANewSearch() {
        String agent = signIn("13900000041").getString("uid");
        union.setAgent(agent);
        // 31 shops for each status 0, 1 and 2, all with the agent as both owner and agent, so each
        // of the three lists holds 31 and pages once.
        for (int status = 0; status < 3; status++) {
            for (int n = 1; n <= 31; n++) {
                union.shops.add(new JSONObject().fluentPut("id", status + "_" + n).fluentPut("uid", agent).fluentPut("agentid", agent).fluentPut("status", status)
                        .fluentPut("name", "店" + n).fluentPut("phone", "").fluentPut("post_time", "1700000000"));
            }
        }
        AgentMainActivity agentMain = fromTab("商户开通", AgentMainActivity.class);
        int[] entries = {R.id.rl_opened, R.id.rl_opening, R.id.rl_openfailed};
        List<Class<? extends Activity>> screens = List.of(AgentOpenAlreadyActivity.class, AgentOpenIngActivity.class, AgentOpenFailedActivity.class);
        for (int i = 0; i < 3; i++) {
            click(agentMain, entries[i]);
            Activity screen = start(screens.get(i), nextStarted(agentMain));
            // The first page takes 30 of the 31 shops.
            rows(screen, 30);
            // a short result ends the paging; a new search that fills a page pages on
            search(screen, "店31");
            rows(screen, 1);
            search(screen, "");
            // Clearing the search must re-enable paging: the full first page of 30 has to load on
            // to 31.
            pagesOn(screen, 31);
        }
    }

    @Test
    public void industryPickersPageOnAfterAFullFirstPage() {
        signIn("13900000042");
        JSONArray industries = backend.seed.getJSONObject("union").getJSONArray("industries");
        // Tops the seeded industry list up to 31 entries, one more than a page; nothing is added
        // if the seed already has 31 or more.
        for (int n = industries.size(); n < 31; n++) {
            industries.add(new JSONObject().fluentPut("id", String.valueOf(900 + n)).fluentPut("catename", "行业" + n)
                    .fluentPut("min", "1").fluentPut("max", "10").fluentPut("normal", "5"));
        }
        // Both forms are started without an intent; only their industry rows are used.
        AgentOpenActivity agentForm = start(AgentOpenActivity.class, null);
        click(agentForm, R.id.tv_mch_work);
        pagesOn(start(IndustryListActivity.class, nextStarted(agentForm)), 31);
        MchOpenActivity merchantForm = start(MchOpenActivity.class, null);
        click(merchantForm, R.id.tv_mch_work);
        pagesOn(start(IndustryListMchActivity.class, nextStarted(merchantForm)), 31);
    }

    /** The system's permission screen answers the activity's request: refused. */
    private static void refuse(Activity activity) {
        // The permission request shows up as a started intent with this action, answered here as
        // if the system screen were cancelled.
        Intent ask = nextStarted(activity);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        Shadows.shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void agentFormPointsToTheSettingsOnceAPhotoPermissionIsRefusedForGood() {
        // Camera denial makes the photo views ask for the permission instead of opening the
        // picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AgentOpenActivity form = start(AgentOpenActivity.class, null);
        ShadowPackageManager packageManager = Shadows.shadowOf(form.getPackageManager());
        // asked at the first tap, and again after a refusal that the system still asks about
        click(form, R.id.sdv_mch_header);
        refuse(form);
        // With a rationale to show, the form still asks again on the next photo tap.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(form, R.id.sdv_mch_license);
        refuse(form);
        // refused for good: the system asks no more, the form offers the app's settings
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        click(form, R.id.sdv_mch_header);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted from the dialog's click, starting the settings
        // screen, has happened before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(form).getAction());
    }

    /** Types the pay password on the PayFragment keypad the screen shows. */
    private static void payPassword(FragmentActivity activity, String digits) {
        // The keypad is a DialogFragment tagged "Pay"; it and its dialog appear asynchronously
        // after submit, hence the two waits.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Pay");
        waitFor(() -> pay.getDialog() != null);
        for (char digit : digits.toCharArray()) {
            // Each digit is tapped by its label, so "123456" is six taps on the keypad dialog's
            // own window.
            tap(pay.getDialog().getWindow().getDecorView(), String.valueOf(digit));
        }
    }

    /** An account the administrator's call gave its type, with a pay password and money in the wallet. */
    private JSONObject payer(String phone, Consumer<String> adminCall, String money) {
        // The backend's own user record, so changes below take effect on the server side directly.
        JSONObject user = backend.users.get(signIn(phone).getString("uid"));
        // The role call, such as `union::setMerchant` or `union::setEnterprise`, gets the user's
        // uid.
        adminCall.accept(user.getString("uid"));
        user.put("_two_pass", "123456");
        // Example: money "300" gives a 300.00 balance, which the fee screens then show.
        backend.addMoney(user, "_balance", new BigDecimal(money), "测试充值");
        // stored as the app last saw it, so the Me tab routes by this type from the first tap
        UIApplication.getInstance().saveValue("user", LoginApi.publicUser(user).toJSONString());
        return user;
    }

    @Test
    public void merchantVerifiesAppliesPaysAndManagesShop() throws IOException {
        JSONObject user = payer("13900000011", union::setMerchant, "300");
        // the real-name check enables opening
        UnionNumFunctionNotOpenActivity notOpen = fromTab("联盟号管理", UnionNumFunctionNotOpenActivity.class);
        // Opening stays disabled until the real-name check passes.
        assertFalse(notOpen.findViewById(R.id.btn_open_unionnum).isEnabled());
        click(notOpen, R.id.rl_real_no);
        waitForToast("认证成功!");
        assertTrue(notOpen.findViewById(R.id.btn_open_unionnum).isEnabled());
        assertEquals(1, user.getIntValue("_is_auth"));
        // the enterprise tab leads to customer service, the merchant tab to the form
        click(notOpen, R.id.btn_open_unionnum);
        Intent tabsIntent = nextStarted(notOpen);
        UnionNumAgreementTabActivity tabs = start(UnionNumAgreementTabActivity.class, tabsIntent);
        // Fragment index 1 is the enterprise tab, index 0 the merchant tab, in the fragment
        // manager's order.
        View enterprise = tabs.getSupportFragmentManager().getFragments().get(1).getView();
        ((CheckBox) enterprise.findViewById(R.id.cb_agree)).setChecked(true);
        enterprise.findViewById(R.id.btn_auth_unionnum).performClick();
        // without the storage permission, chat opens once it is granted
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enterprise.findViewById(R.id.btn_meiqia).performClick();
        // Without storage access the chat button first asks for the permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(tabs).getAction());
        grant();
        // Answers with the request code Robolectric recorded, so the activity matches its own
        // request and then opens chat.
        tabs.onRequestPermissionsResult(Shadows.shadowOf(tabs).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MQConversationActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
        View merchantTab = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        // The merchant tab's button stays disabled until its agreement box is checked.
        assertFalse(merchantTab.findViewById(R.id.btn_auth_unionnum).isEnabled());
        ((CheckBox) merchantTab.findViewById(R.id.cb_agree)).setChecked(true);
        merchantTab.findViewById(R.id.btn_auth_unionnum).performClick();
        Intent formIntent = nextStarted(tabs);

        // the form and the fee; Alipay and WeChat leave it unpaid, a wrong password is refused
        MchOpenActivity form = start(MchOpenActivity.class, formIntent);
        waitShows(form, "(余额：¥300.00)");
        // The merchant fee is 199.00, paid from a 300.00 balance.
        assertShows(form, "199.00元");
        click(form, R.id.btn_submit);
        waitForToast("请输入门店名称");
        // The merchant picker's rows are chosen by rate, here "5%", and the form shows the
        // industry with it.
        fillShop(form, "王记面馆", IndustryListMchActivity.class, "5%");
        assertEquals("餐饮美食(5%)", text(form, R.id.tv_mch_work));
        click(form, R.id.alpay_rl);
        click(form, R.id.btn_submit);
        // Alipay is answered as failed, so the shop stays unpaid.
        waitForToast("支付失败");
        click(form, R.id.weixin_rl);
        click(form, R.id.btn_submit);
        WXAPIFactory.StandInApi weChat = (WXAPIFactory.StandInApi) UIApplication.getInstance().getMsgApi();
        waitFor(() -> weChat.getSentRequests().size() == 1);
        // WeChat's pay request carries the order number of the second order the backend recorded,
        // at index 1.
        assertEquals(union.orders.get(1).getString("orders_no"), weChat.getSentRequests().get(0).prepayId);
        JSONObject shop = union.shopOf(user.getString("uid"));
        // Neither Alipay nor WeChat marked the shop paid; `ispay` stays "0".
        assertEquals("0", shop.getString("ispay"));
        click(form, R.id.wall_rl);
        click(form, R.id.btn_submit);
        payPassword(form, "111111");
        // A wrong password is refused on the backend, and the keypad is shown again for the next
        // try.
        waitForToast("支付密码错误");
        payPassword(form, "123456");
        Intent paid = waitForStart(form, AgentResultingActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 300.00 − 199.00 = 101.00 left in the wallet.
        assertEquals("101.00", user.getString("_balance"));
        assertEquals("1", shop.getString("ispay"));
        AgentResultingActivity resulting = start(AgentResultingActivity.class, paid);
        click(resulting, R.id.btn_next);
        // Results are passed back child to parent: the pending page closes the form, and the
        // form's result closes the agreement tabs.
        back(form, paid, resulting);
        back(tabs, formIntent, form);
        assertTrue(tabs.isFinishing());
        // the merchant's own application pending review
        assertShows(fromTab("联盟号管理", AgentResultingActivity.class), "审核中");

        // rejected, reapplied from the map's entry without paying again
        union.reject(shop.getString("id"), "门头照片模糊");
        // The "我要入驻" entry leads a rejected merchant to the failure page with its reason.
        MchResultFailedActivity failed = fromTab("我要入驻", MchResultFailedActivity.class);
        assertShows(failed, "未通过原因：门头照片模糊");
        click(failed, R.id.btn_next);
        MchOpenActivity again = start(MchOpenActivity.class, nextStarted(failed));
        assertEquals("王记面馆", text(again, R.id.et_mch_name));
        setText(again, R.id.et_mch_name, "王记小馆");
        click(again, R.id.btn_submit);
        waitForStart(again, AgentResultingActivity.class);
        assertEquals("王记小馆", shop.getString("name"));
        assertEquals(0, shop.getIntValue("status"));
        // The balance stays 101.00, so reapplying charged nothing.
        assertEquals("101.00", user.getString("_balance"));

        // the approved shop's name, description and images; renames are limited per month
        union.approve(shop.getString("id"));
        MchDetailManageActivity manage = fromTab("联盟号管理", MchDetailManageActivity.class);
        assertShows(manage, "一个月只能改3次");
        assertEquals("王记小馆", text(manage, R.id.et_mch_name));
        click(manage, R.id.sdv_mch_add);
        // The add-image view opens the picker like the upload slots; `choose` answers it.
        choose(manage, R.id.sdv_mch_add);
        // The image strip grows to two children once the pick is shown.
        waitFor(() -> ((ViewGroup) manage.findViewById(R.id.ll_imgs)).getChildCount() == 2);
        click(manage, R.id.btn_submit);
        // The description is required before saving.
        waitForToast("请输入简介");
        setText(manage, R.id.et_mch_dec, "手擀面，现煮现卖");
        setText(manage, R.id.et_mch_name, "王记面馆");
        click(manage, R.id.btn_submit);
        waitForToast("保存成功");
        assertTrue(manage.isFinishing());
        assertEquals("王记面馆", shop.getString("name"));
        assertEquals("手擀面，现煮现卖", shop.getString("des"));
        // The backend holds the one picture added above.
        assertEquals(1, shop.getJSONArray("shop_img").size());
        // Sets the month's rename count at the limit of 3, as a string like the backend's field,
        // so the next rename is refused.
        shop.put("edit_count", "3");
        MchDetailManageActivity limited = fromTab("联盟号管理", MchDetailManageActivity.class);
        // The screen is given window focus by hand before its images are waited for.
        limited.onWindowFocusChanged(true);
        waitFor(() -> ((ViewGroup) limited.findViewById(R.id.ll_imgs)).getChildCount() == 2);
        setText(limited, R.id.et_mch_name, "王记");
        click(limited, R.id.btn_submit);
        waitForToast("一个月只能改3次名称");
        // a merchant (type 2) too follows alliance numbers from the contacts tab
        assertEquals(2, Tool.getUser().getType());
        fromTab("联盟号", LeagueActivity.class);
    }

    /** Plays the web view's page load: fetches the URL it loads and hands the page's title on. */
    private static void loadPage(WebViewNoTitleActivity page) throws IOException {
        WebView web = page.findViewById(R.id.webView);
        String html;
        // Fetches the URL the web view last loaded over a real connection, so the page must be
        // reachable from the test.
        try (InputStream in = new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 7 is the length of "<title>", so the substring is the text between the tags, handed to
        // the chrome client as a real page load would.
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
    }

    /** Opens the web page's "more" menu and taps the entry. */
    private static void pageMenu(WebViewNoTitleActivity page, String entry) {
        ViewGroup top = page.findViewById(R.id.webview_notitle_top);
        // The top bar's last child is taken as the "more" button that opens the menu popup.
        top.getChildAt(top.getChildCount() - 1).performClick();
        // The menu is the latest popup window, so its entries are found in its content view,
        // outside the activity's window.
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    @Test
    public void allianceNumberIsRegisteredReviewedAndOpened() throws IOException {
        // An enterprise account with 50 in the wallet, less than the 99 fee, to reach the
        // insufficient-balance case first.
        JSONObject user = payer("13900000021", union::setEnterprise, "50");
        // ID card photos; without the camera permission, the picker opened on its grant serves the side tapped
        UnionNumRealOneActivity one = fromTab("联盟号管理", UnionNumRealOneActivity.class);
        click(one, R.id.btn_next);
        waitForToast("请上传身份证正面照");
        upload(one, R.id.sdv_cer_positive, "上传成功");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(one, R.id.sdv_cer_negative);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(one).getAction());
        grant();
        // Grants with request code 321; the picker then opened must fill the back side that was
        // tapped, not the front.
        one.onRequestPermissionsResult(321, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        choose(one, R.id.sdv_cer_negative);
        waitForToast("上传成功");
        click(one, R.id.btn_next);
        UnionNumRealTwoActivity two = start(UnionNumRealTwoActivity.class, waitForStart(one, UnionNumRealTwoActivity.class));
        JSONObject alliance = union.allianceOf(user.getString("uid"));
        // The stored back photo path contains "_realcard_", so the upload went to that field.
        assertTrue(alliance.getString("realcard_back").contains("_realcard_"));
        // avatar, name (a taken one is refused) and brief
        click(two, R.id.btn_next);
        waitForToast("请上传联盟号头像");
        upload(two, R.id.sdv_header, "上传成功");
        setText(two, R.id.et_unionNumName, "链聊官方");
        setText(two, R.id.et_unionNumDesc, "好书推荐");
        click(two, R.id.btn_next);
        // "链聊官方" is already taken on the backend, so step two refuses it.
        waitForToast("该联盟号名称已被使用");
        setText(two, R.id.et_unionNumName, "链聊书店");
        click(two, R.id.btn_next);

        // the fee; too little in the wallet, Alipay unpaid, then the wallet pays
        UnionNumRealThreeActivity three = start(UnionNumRealThreeActivity.class, waitForStart(two, UnionNumRealThreeActivity.class));
        // The fee 99.00 shows as two separate texts, 99 and .00.
        assertShows(three, "99|.00");
        waitShows(three, "(余额：¥50.00)");
        click(three, R.id.btn_next);
        // 50.00 is less than 99.00, so the wallet refuses before asking for a password.
        waitForToast("钱包余额不足");
        click(three, R.id.alpay_rl);
        click(three, R.id.btn_next);
        waitForToast("支付失败");
        assertEquals("0", alliance.getString("ispay"));
        // Topping up 100 gives 150.00; step three shows it only once it is reopened from step two.
        backend.addMoney(user, "_balance", new BigDecimal("100"), "测试充值");
        // `btn_pre` goes back to step two, whose next button starts a fresh step three.
        click(three, R.id.btn_pre);
        click(two, R.id.btn_next);
        UnionNumRealThreeActivity payAgain = start(UnionNumRealThreeActivity.class, waitForStart(two, UnionNumRealThreeActivity.class));
        waitShows(payAgain, "(余额：¥150.00)");
        click(payAgain, R.id.btn_next);
        payPassword(payAgain, "123456");
        Intent pending = waitForStart(payAgain, UnionNumRealResultingActivity.class);
        // 150.00 − 99.00 = 51.00.
        assertEquals("51.00", user.getString("_balance"));
        assertEquals("1", alliance.getString("ispay"));
        UnionNumRealResultingActivity resulting = start(UnionNumRealResultingActivity.class, pending);
        click(resulting, R.id.btn_next);
        back(payAgain, pending, resulting);
        // Handing the pending page's result back closes the paying step.
        assertTrue(payAgain.isFinishing());
        // pending review
        fromTab("联盟号管理", UnionNumRealResultingActivity.class);

        // rejected; the agreement restarts the steps, prefilled, and the paid fee is not asked again
        union.rejectAlliance(alliance.getString("id"), "名称不符合规范");
        UnionNumRealResultFailedActivity failed = fromTab("联盟号管理", UnionNumRealResultFailedActivity.class);
        assertShows(failed, "未通过原因：名称不符合规范");
        click(failed, R.id.btn_next);
        UnionNumAgreementActivity agreement = start(UnionNumAgreementActivity.class, nextStarted(failed));
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        click(agreement, R.id.btn_auth_unionnum);
        // The agreement restarts at step one, whose photos are kept, so next goes straight on.
        UnionNumRealOneActivity oneAgain = start(UnionNumRealOneActivity.class, nextStarted(agreement));
        click(oneAgain, R.id.btn_next);
        UnionNumRealTwoActivity twoAgain = start(UnionNumRealTwoActivity.class, waitForStart(oneAgain, UnionNumRealTwoActivity.class));
        // Step two is prefilled with the rejected name.
        assertEquals("链聊书店", text(twoAgain, R.id.et_unionNumName));
        setText(twoAgain, R.id.et_unionNumName, "链聊书屋");
        click(twoAgain, R.id.btn_next);
        UnionNumRealThreeActivity paidBefore = start(UnionNumRealThreeActivity.class, waitForStart(twoAgain, UnionNumRealThreeActivity.class));
        // The fee is marked paid and the pay options are hidden, so next submits without charging.
        assertEquals(View.VISIBLE, paidBefore.findViewById(R.id.tv_already_pay).getVisibility());
        assertEquals(View.GONE, paidBefore.findViewById(R.id.ll_pay).getVisibility());
        click(paidBefore, R.id.btn_next);
        waitForStart(paidBefore, UnionNumRealResultingActivity.class);
        // Resubmitted: `certified` back to "0", the new name stored, the balance still 51.00.
        assertEquals("0", alliance.getString("certified"));
        assertEquals("链聊书屋", alliance.getString("name"));
        assertEquals("51.00", user.getString("_balance"));

        // opened; the orders web page
        union.approveAlliance(alliance.getString("id"));
        UnionNumFunctionAlreadyOpenActivity opened = fromTab("联盟号管理", UnionNumFunctionAlreadyOpenActivity.class);
        click(opened, R.id.rl_asset_exchange_order);
        WebViewNoTitleActivity orders = start(WebViewNoTitleActivity.class, nextStarted(opened));
        // The orders page URL carries the user's key as a query parameter.
        assertTrue(Shadows.shadowOf((WebView) orders.findViewById(R.id.webView)).getLastLoadedUrl().startsWith(Const.UNIONNUM_ORDER_URL + "?userkey="));
        loadPage(orders);
        assertShows(orders, "h5/unionnum/order");
        // the asset orders tabs, from the backend's invitation records
        WalletApi.invite(backend, user, backend.users.get(backend.api(LoginApi.class).signIn("13900000022").getString("uid")));
        click(opened, R.id.rl_asset_order);
        UnionNumAssetExchangeOrderActivity assets = start(UnionNumAssetExchangeOrderActivity.class, nextStarted(opened));
        assertShows(assets, "全部|待发放|已完成");
        View all = assets.getSupportFragmentManager().getFragments().get(0).getView();
        // The invitation record shows as an order row on the first tab, fragment index 0, with its
        // text.
        waitFor(() -> texts(all).contains("13900000022|不是个人代理，无法获取链条"));
        // the alliance number's page
        click(opened, R.id.rl_unionnum_info);
        UnionNumListActivity info = start(UnionNumListActivity.class, nextStarted(opened));
        // The info page shows the alliance's `update_time` as stored.
        assertEquals(alliance.getString("update_time"), text(info, R.id.tv_time));
        click(info, R.id.btn_next);
        assertTrue(info.isFinishing());
    }

    @Test
    public void userFollowsAndUnfollowsAllianceNumbers() throws IOException {
        signIn("13900000031");
        LeagueActivity league = fromTab("联盟号", LeagueActivity.class);
        // A new user follows nothing yet, so the empty view shows.
        waitFor(() -> league.findViewById(R.id.league_empty).getVisibility() == View.VISIBLE);
        // browse all with search; follow one from its row and one from its page
        click(league, R.id.league_top_add);
        Intent browseIntent = nextStarted(league);
        LeagueAttendActivity browse = start(LeagueAttendActivity.class, browseIntent);
        // Three alliance numbers are open to follow.
        list(browse, R.id.league_attend_recycler, 3);
        setText(browse, R.id.league_attend_edit, "城市");
        click(browse, R.id.league_attend_search);
        list(browse, R.id.league_attend_recycler, 1).getChildAt(0).findViewById(R.id.item_league_attend_add).performClick();
        waitForToast("添加成功");
        // The row now reads as added, along with the alliance's name and brief.
        waitShows(browse, "城市生活圈|本地吃喝玩乐优惠信息。|已添加");
        setText(browse, R.id.league_attend_edit, "");
        click(browse, R.id.league_attend_search);
        list(browse, R.id.league_attend_recycler, 3);
        tap(browse, "数字资产课堂");
        Intent pageIntent = nextStarted(browse);
        WebViewNoTitleActivity page = start(WebViewNoTitleActivity.class, pageIntent);
        loadPage(page);
        // Clears the first follow's toast so the wait below needs a new one.
        ShadowToast.reset();
        pageMenu(page, "关注");
        // Following from the page's menu closes the page.
        waitFor(page::isFinishing);
        waitForToast("添加成功");
        back(browse, pageIntent, page);
        waitShows(browse, "数字资产课堂|链条与数字资产入门知识。|已添加");
        // Two follows in all: one from the row, one from the page.
        assertEquals(2, union.flows.size());
        click(browse, R.id.iv_back);
        back(league, browseIntent, browse);

        // the followed ones, newest first, and their search
        list(league, R.id.league_recycler, 2);
        // Newest first: the one followed second comes first.
        assertShows(league, "数字资产课堂|链条与数字资产入门知识。|城市生活圈");
        setText(league, R.id.league_edit, "城市");
        click(league, R.id.league_search);
        list(league, R.id.league_recycler, 1);
        // the followed one's page unfollows it
        tap(league, "城市生活圈");
        Intent detailIntent = nextStarted(league);
        WebViewNoTitleActivity detail = start(WebViewNoTitleActivity.class, detailIntent);
        loadPage(detail);
        // On a followed alliance's page the menu offers unfollow instead.
        pageMenu(detail, "取消关注");
        waitForToast("取消成功");
        back(league, detailIntent, detail);
        // With the last follow removed the list empties again.
        waitFor(() -> league.findViewById(R.id.league_empty).getVisibility() == View.VISIBLE);
        assertEquals(1, union.flows.size());
    }

    /** A load-more that fails (the sign-in has expired), then another after signing in again. */
    private static void loadMoreFailsThenAgain(Activity activity, int refreshId, JSONObject stored) {
        SmartRefreshLayout refresh = activity.findViewById(refreshId);
        // `stored` is the backend's user record; swapping its auth makes the backend refuse the
        // app's next request.
        String auth = stored.getString("wzb_user_auth");
        stored.put("wzb_user_auth", "expired");
        // The failed load must still report as started, and the list must not stop paging after
        // the failure.
        assertTrue(refresh.autoLoadMore());
        waitForToast("请先登录");
        // The original auth back, so the same load now succeeds.
        stored.put("wzb_user_auth", auth);
        assertTrue(refresh.autoLoadMore());
    }

    @Test
    public void leagueListsLoadAFailedPageAgain() {
        JSONObject stored = backend.users.get(signIn("13900000032").getString("uid"));
        // 22 extra alliances, numbers 4 to 25, all followed by this user, on top of the seeded
        // ones.
        for (int n = 4; n <= 25; n++) {
            union.alliances.add(new JSONObject().fluentPut("id", "" + n).fluentPut("name", "联盟" + n)
                    .fluentPut("headimg", "").fluentPut("brief", "").fluentPut("certified", "1"));
            union.flows.add(new JSONObject().fluentPut("id", "f" + n).fluentPut("uid", stored.getString("uid")).fluentPut("allianceid", "" + n));
        }
        // 22 followed, 20 a page
        LeagueActivity league = fromTab("联盟号", LeagueActivity.class);
        RecyclerView followed = league.findViewById(R.id.league_recycler);
        // Followed list: the first page of 20, then 22 after the failed and retried load.
        waitFor(() -> followed.getAdapter().getItemCount() == 20);
        loadMoreFailsThenAgain(league, R.id.league_refresh, stored);
        waitFor(() -> followed.getAdapter().getItemCount() == 22);

        // 25 open ones
        click(league, R.id.league_top_add);
        LeagueAttendActivity browse = start(LeagueAttendActivity.class, nextStarted(league));
        RecyclerView all = browse.findViewById(R.id.league_attend_recycler);
        // The open list has 25 in all, so a first page of 20 and 5 more.
        waitFor(() -> all.getAdapter().getItemCount() == 20);
        // Clears the first "请先登录" toast so the second wait must see a new one.
        ShadowToast.reset();
        loadMoreFailsThenAgain(browse, R.id.league_attend_refresh, stored);
        waitFor(() -> all.getAdapter().getItemCount() == 25);
    }
}
