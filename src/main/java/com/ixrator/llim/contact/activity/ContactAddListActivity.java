/*
 * Shows the device's phone contacts in a list and acts on a tapped row. initData binds the adapter
 * to the shared contacts list before it checks the contacts permission. loadContacts fills that
 * list either at once, when the check passes, or later from onRequestPermissionsResult. Each row
 * is a map keyed name, phone and action, and onItemClick reads the phone back from the row at the
 * clicked position, then either searches the server for that number or opens an SMS invite.
 */
package com.ixrator.llim.contact.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.activity.UserInfoActivity;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录。extra "isAdd" 为 true：点联系人按手机号查找用户，打开其资料页加好友；
 * 为 false：给联系人发邀请短信。
 */
public class ContactAddListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Ties the permission request made in initData to its answer in onRequestPermissionsResult.
     */
    private static final int CONTACTS_REQUEST_CODE = 322;
    private ListView contact_lv;
    private boolean isAdd;
    /**
     * The SimpleAdapter's backing list. It is cleared and refilled in place and never replaced,
     * because the adapter keeps this same list reference.
     */
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_contactaddlist);
    }

    @Override
    protected void find() {
        // A missing extra falls back to add mode.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", isAdd ? "添加手机联系人" : "邀请好友");
        topView.top_left_ll.setOnClickListener(finishlistener);
        contact_lv = (ListView) findViewById(R.id.contact_lv);
        contact_lv.setEmptyView(findViewById(R.id.empty_tv));
    }

    @Override
    protected void initData() {
        adapter = new SimpleAdapter(this, contacts, R.layout.item_contact,
                new String[]{"name", "phone", "action"}, new int[]{R.id.name_tv, R.id.phone_tv, R.id.action_tv});
        contact_lv.setAdapter(adapter);
        // Contacts load here only when the check returns 1. Otherwise they load only if
        // onRequestPermissionsResult later sees a grant for CONTACTS_REQUEST_CODE, and until then
        // the list shows empty_tv.
        if (Tool.cheackPermission(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_CODE) == 1) {
            loadContacts();
        }
    }

    @Override
    public void setListener() {
        contact_lv.setOnItemClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_REQUEST_CODE) {
            // An empty grantResults array counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                showToast("没有通讯录权限，无法读取联系人");
            }
        }
    }

    /**
     * 读出有手机号的联系人；号码只留数字，长于 11 位时取后 11 位（去掉 +86 等前缀）。
     */
    private void loadContacts() {
        // Cleared first so that a second load, for example after a later grant, does not duplicate
        // rows.
        contacts.clear();
        // Queries the phone-number table, so a contact with two numbers yields two rows. Rows are
        // sorted by display name, and the projection order fixes index 0 as the name and index 1
        // as the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Strips every non-digit, so "+86 138-0000-0000" becomes "8613800000000". A null
                // number becomes empty, and that row is skipped.
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\D", "");
                if (phone.length() == 0) {
                    continue;
                }
                Map<String, String> row = new HashMap<>();
                row.put("name", cursor.getString(0));
                // Keeps the last 11 digits, so the 13-digit example above becomes "13800000000";
                // numbers of 11 digits or fewer are kept whole.
                row.put("phone", phone.length() > 11 ? phone.substring(phone.length() - 11) : phone);
                row.put("action", isAdd ? "添加" : "邀请");
                contacts.add(row);
            }
            cursor.close();
        }
        // Runs even when the cursor is null, so the list is redrawn after every load.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String phone = contacts.get(position).get("phone");
        if (isAdd) {
            httpGetUser(phone);
        } else {
            // The smsto: scheme opens a messaging app addressed to the number with the invite text
            // prefilled through sms_body; the message is not sent from here.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "我正在用" + getString(R.string.app_name) + "聊天，快来下载和我一起聊吧！");
            startActivity(intent);
        }
    }

    private void httpGetUser(String phone) {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The dialog opened above is dismissed on all three callback paths: success and both
        // failure overloads.
        UIApplication.getInstance().getClient().post(this, "Friend/getSearchPhone", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                User user = JSON.parseObject(result.getData(), User.class);
                // A status of 1 in the response is read as no matching user. Any other status
                // opens UserInfoActivity with the returned uid under the key "id".
                if (user.getStatus() == 1) {
                    showToast("没有找到该手机号的用户！");
                } else {
                    jump(UserInfoActivity.class, "id", user.getUid());
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
