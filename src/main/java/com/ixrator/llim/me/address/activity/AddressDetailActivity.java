/*
 * Form for creating or editing a shipping address. When an "address" extra holds JSON it is parsed
 * and prefills the form, and its presence also switches the save call from Address/addAddress to
 * Address/updateAddress with the record's id. The region is picked in a popup AddressPickerView,
 * whose confirm callback stores province, city and area in fields and shows the combined text in
 * sex_tv. Saving checks four required inputs in order, posts the form, and on success returns
 * RESULT_OK so the launching screen can reload.
 */
package com.ixrator.llim.me.address.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.address.unit.Address;
import com.ixrator.llim.view.AddressPickerView;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;

public class AddressDetailActivity extends BaseActivity {
    private EditText name_et, phone_et, address_et;
    private RelativeLayout sex_rl;
    private Button sure_bt;
    private TextView sex_tv;
    /**
     * Each open builds a new PopupWindow; the field lets onClick tell whether one is already on
     * screen.
     */
    private PopupWindow popupWindow;
    private CheckBox default_cb;
    /**
     * Region parts sent to the server, set from the prefilled record or from the picker; for a new
     * address they stay null until a region is picked.
     */
    private String province;
    private String city;
    private String area;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_addressdetail);
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "地址详情");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);
        name_et = findViewById(R.id.name_et);
        phone_et = findViewById(R.id.phone_et);
        address_et = findViewById(R.id.address_et);
        sex_rl = findViewById(R.id.sex_rl);
        sure_bt = findViewById(R.id.sure_bt);
        sex_tv = findViewById(R.id.sex_tv);
        default_cb = findViewById(R.id.default_cb);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without the extra, address stays null, which is what later selects add rather than
        // update in http().
        if (!StrUtils.isNull(getIntent().getStringExtra("address"))) {
            address = JSON.parseObject(getIntent().getStringExtra("address"), Address.class);
            name_et.setText(address.getContacts());
            phone_et.setText(address.getPhone());
            address_et.setText(address.getDetail());
            // The region label is the three parts joined by single spaces, e.g. province "P", city
            // "C", area "D" shows "P C D"; the parts are also kept separately because only they
            // are posted.
            sex_tv.setText(address.getProvince() + " " + address.getCity() + " " + address.getArea());
            province = address.getProvince();
            city = address.getCity();
            area = address.getArea();
            // Only is_default equal to 1 checks the box; any other value leaves it unchecked.
            default_cb.setChecked(address.getIs_default() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_rl:
                // A tap while the picker is already showing is ignored instead of opening a second
                // popup.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showAddressPickerPop();
                } else {
                    return;
                }
                break;
            case R.id.sure_bt:
                // Checks run in form order and stop at the first field that is blank after
                // trimming, so only one toast shows; the values posted later are the untrimmed
                // text.
                if (name_et.getText().toString().trim().length() == 0) {
                    showToast("请输入收货人名字");
                    name_et.requestFocus();
                    return;
                }
                if (phone_et.getText().toString().trim().length() == 0) {
                    showToast("请输入收货人手机号码");
                    phone_et.requestFocus();
                    return;
                }
                // The region has no focusable input, so this check only shows a toast; it passes
                // whenever the label holds text, including prefilled text.
                if (sex_tv.getText().toString().trim().length() == 0) {
                    showToast("请选择所在地区");
                    return;
                }
                if (address_et.getText().toString().trim().length() == 0) {
                    showToast("请输入详细地址");
                    address_et.requestFocus();
                    return;
                }
                http();
                break;
        }
    }

    private void showAddressPickerPop() {
        popupWindow = new PopupWindow(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null);
        AddressPickerView addressPickerView = rootView.findViewById(R.id.apvAddress);
        addressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String area) {
                AddressDetailActivity.this.province = province;
                AddressDetailActivity.this.city = city;
                AddressDetailActivity.this.area = area;
                sex_tv.setText(address);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(rootView);
        //设置背景和动画
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置宽和高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 显示在地区栏下方
        popupWindow.showAsDropDown(sex_rl);
        // The window is dimmed to alpha 0.8 while the popup shows; the dismiss listener restores
        // 1, so any way the popup closes undoes the dimming.
        darkenBackground(0.8f);
        // 关闭时恢复背景亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgcolor;
        // FLAG_DIM_BEHIND is added on every call, including the restore; the visible change comes
        // from the alpha written back by setAttributes.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }

    private void http() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone_et.getText().toString());
        map.put("contacts", name_et.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("detail", address_et.getText().toString());
        // The server receives is_default as the integer 1 or 0, not a boolean.
        if (default_cb.isChecked()) {
            map.put("is_default", 1);
        } else {
            map.put("is_default", 0);
        }
        String url = "Address/addAddress";
        if (address != null) {
            // In edit mode the record id is sent as a string and the endpoint changes; all other
            // fields are the same for add and update.
            map.put("id", address.getId() + "");
            url = "Address/updateAddress";
        }
        LogUtil.w("params###########" + map.toString());
        UIApplication.getInstance().getClient().post(this, url, map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // On success the progress dialog is closed inside handDataLogin; each failure
                // branch closes it directly.
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult obj) {
                dismissDialog();
                showToast(obj.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }


    protected void handDataLogin(HttpResult result) {
        dismissDialog();
        // RESULT_OK is what tells the launching list screen to fetch its addresses again.
        setResult(RESULT_OK);
        finish();
    }
}
