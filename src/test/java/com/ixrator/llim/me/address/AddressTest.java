/*
 * Drives the address screens end to end against an in-process backend. The list opens the detail
 * screen, and the detail screen saves and finishes. Because each activity is started separately,
 * the test hands the detail screen's result intent back to the list itself. The backend's per-user
 * address list is read directly to check what was stored, next to what the list rows show. The
 * required-field test presses save once per missing field in turn and checks that nothing reaches
 * the backend.
 */
package com.ixrator.llim.me.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.AppTestCase;
import com.ixrator.llim.R;
import com.ixrator.llim.me.address.activity.AddressDetailActivity;
import com.ixrator.llim.me.address.activity.AddressListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.SafeApi;

import static org.junit.Assert.assertEquals;

/** The address list of the Me tab, add, edit, delete, make default. */
public class AddressTest extends AppTestCase {

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks province, city and area in the popup picker by name, then confirms. */
    private static void pickArea(AddressDetailActivity detail, String... names) {
        // The area row opens a popup picker, and its three lists are read from the application's
        // most recent popup window, so this lookup must run right after the click.
        detail.findViewById(R.id.sex_rl).performClick();
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] lists = {R.id.apv_province_lv, R.id.apv_city_lv, R.id.apv_area_lv};
        for (int i = 0; i < 3; i++) {
            ListView list = picker.findViewById(lists[i]);
            int row = 0;
            // Scans rows until the item equals the wanted name, then clicks that row; the lists
            // are handled in order, province first, then city, then area.
            while (!names[i].equals(list.getItemAtPosition(row))) {
                row++;
            }
            list.performItemClick(null, row, row);
        }
        picker.findViewById(R.id.apv_sure_tv).performClick();
    }

    /** Saves a new address from the list's add button and hands the result back to the list. */
    private static void add(AddressListActivity list, String name, String detailText, boolean makeDefault) {
        list.findViewById(R.id.sure_bt).performClick();
        // The list's add button starts the detail screen; the captured intent both starts it and
        // is later used to route its result back to the list.
        Intent intent = waitForStart(list, AddressDetailActivity.class);
        AddressDetailActivity detail = start(AddressDetailActivity.class, intent);
        setText(detail, R.id.name_et, name);
        setText(detail, R.id.phone_et, "13900000000");
        pickArea(detail, "江苏省", "南京市", "玄武区");
        setText(detail, R.id.address_et, detailText);
        ((CheckBox) detail.findViewById(R.id.default_cb)).setChecked(makeDefault);
        detail.findViewById(R.id.sure_bt).performClick();
        // Waiting for the detail screen to finish means the result intent read below has been set.
        waitFor(detail::isFinishing);
        // Results are not routed between separately started activities, so the detail screen's
        // result is fed into the list together with the original request intent.
        Shadows.shadowOf(list).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(detail).getResultIntent());
    }

    private static View row(AddressListActivity list, int position) {
        ListView listView = list.findViewById(R.id.list_lv);
        // Child views exist only for rows that have been laid out, so waiting until every item has
        // a child keeps getChildAt from returning null for a row not yet drawn.
        waitFor(() -> listView.getChildCount() == listView.getCount());
        return listView.getChildAt(position);
    }

    @Test
    public void addressesAreAddedListedEditedDeletedAndMadeDefault() {
        JSONObject user = signIn("13800000701");
        AddressListActivity list = start(AddressListActivity.class, waitForStart(tapMeGrid("收货地址"), AddressListActivity.class));
        ListView listView = list.findViewById(R.id.list_lv);
        // A new user has no addresses, so the list's empty view must show before anything is
        // added.
        waitFor(() -> listView.getEmptyView().getVisibility() == View.VISIBLE);

        add(list, "张三", "科技园1号", true);
        waitFor(() -> listView.getCount() == 1);
        add(list, "李四", "中山路2号", false);
        waitFor(() -> listView.getCount() == 2);
        // This is the backend's live list for the user, so later asserts on it see edits, default
        // changes and deletion without reading it again.
        List<JSONObject> held = backend.api(SafeApi.class).addresses.get(user.getString("uid"));
        assertEquals("江苏省|南京市|玄武区|科技园1号|1", held.get(0).getString("province") + "|" + held.get(0).getString("city")
                + "|" + held.get(0).getString("area") + "|" + held.get(0).getString("detail") + "|" + held.get(0).getString("is_default"));
        // The row text joins province, city, area and detail with no separator, e.g. 江苏省 + 南京市 +
        // 玄武区 + 中山路2号.
        assertEquals("江苏省南京市玄武区中山路2号", ((TextView) row(list, 1).findViewById(R.id.address_tv)).getText().toString());

        row(list, 0).findViewById(R.id.edit_tv).performClick();
        Intent editIntent = waitForStart(list, AddressDetailActivity.class);
        AddressDetailActivity edit = start(AddressDetailActivity.class, editIntent);
        // The edit screen is filled from the existing address and shows the area as province, city
        // and area separated by single spaces.
        assertEquals("江苏省 南京市 玄武区", ((TextView) edit.findViewById(R.id.sex_tv)).getText().toString());
        setText(edit, R.id.name_et, "张三丰");
        edit.findViewById(R.id.sure_bt).performClick();
        waitFor(edit::isFinishing);
        Shadows.shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
        // Only the name changes, and the stored is_default of the first address stays 1, so an
        // edit keeps the default flag.
        waitFor(() -> "张三丰".equals(((TextView) row(list, 0).findViewById(R.id.name_tv)).getText().toString()));
        assertEquals("张三丰", held.get(0).getString("contacts"));
        assertEquals(1, held.get(0).getIntValue("is_default"));

        // Ticking the second row's default box moves the default: the backend sets the second
        // address to 1 and the first to 0, and both row check boxes follow.
        row(list, 1).findViewById(R.id.default_cb).performClick();
        waitFor(() -> held.get(1).getIntValue("is_default") == 1);
        waitFor(() -> ((CheckBox) row(list, 1).findViewById(R.id.default_cb)).isChecked()
                && !((CheckBox) row(list, 0).findViewById(R.id.default_cb)).isChecked());
        assertEquals(0, held.get(0).getIntValue("is_default"));

        row(list, 0).findViewById(R.id.del_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请问您是否确定删除该收货地址？", Shadows.shadowOf(confirm).getMessage().toString());
        // The negative button is the one that confirms the deletion here, as the asserts that
        // follow show.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> listView.getCount() == 1);
        assertEquals(1, held.size());
        assertEquals("李四", held.get(0).getString("contacts"));
    }

    @Test
    public void addressFieldsAreRequired() {
        signIn("13800000702");
        // Started with no intent, as when adding a new address.
        AddressDetailActivity detail = start(AddressDetailActivity.class, null);
        detail.findViewById(R.id.sure_bt).performClick();
        // Each save reports the first field that is still missing, in the order name, phone, area,
        // detail; filling one field moves the toast on to the next.
        waitForToast("请输入收货人名字");
        setText(detail, R.id.name_et, "王五");
        detail.findViewById(R.id.sure_bt).performClick();
        waitForToast("请输入收货人手机号码");
        setText(detail, R.id.phone_et, "13900000001");
        detail.findViewById(R.id.sure_bt).performClick();
        waitForToast("请选择所在地区");
        detail.findViewById(R.id.sex_rl).performClick();
        View picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) picker.findViewById(R.id.apv_province_lv)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.apv_sure_tv).performClick();
        // Confirming with only a province picked is refused, and the picker stays open so its city
        // and area lists can still be clicked.
        waitForToast("请选择完整的省市区");
        ((ListView) picker.findViewById(R.id.apv_city_lv)).performItemClick(null, 0, 0);
        ((ListView) picker.findViewById(R.id.apv_area_lv)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.apv_sure_tv).performClick();
        // City row 0 and area row 1 under the first province produce the text shown.
        assertEquals("北京市 北京市 西城区", ((TextView) detail.findViewById(R.id.sex_tv)).getText().toString());
        detail.findViewById(R.id.sure_bt).performClick();
        waitForToast("请输入详细地址");
        // No save got through, so the backend's address map holds no entry for any user.
        assertEquals(0, backend.api(SafeApi.class).addresses.size());
    }
}
