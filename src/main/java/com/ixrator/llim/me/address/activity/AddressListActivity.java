/*
 * Lists the user's saved addresses. initData binds an adapter to an initially empty list and
 * fetches Address/getAddressList with no parameters, and each reply replaces the list contents in
 * place. The add button opens AddressDetailActivity for result with code 100 and no address extra,
 * so that screen runs in add mode, and an OK result triggers a fresh fetch.
 */
package com.ixrator.llim.me.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.address.adapter.AddressAdapter;
import com.ixrator.llim.me.address.unit.Address;
import com.ixrator.llim.me.address.unit.AddressInfo;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListActivity extends BaseActivity {
    private ListView list_lv;
    private AddressAdapter addressAdapter;
    private Button sure_bt;
    private List<Address> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_addresslist);
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "地址列表");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);
        list_lv = findViewById(R.id.list_lv);
        sure_bt = findViewById(R.id.sure_bt);
        // The empty-state view is added to the ListView's parent because setEmptyView only
        // switches visibility and does not attach the view; with no addresses the list hides and
        // this view shows.
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_address_layout, null);
        empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) list_lv.getParent()).addView(empty);
        list_lv.setEmptyView(empty);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This list object is handed to the adapter, so later loads change its contents rather
        // than assign a new list.
        list = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, list);
        list_lv.setAdapter(addressAdapter);
        httpGetContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                jumpForResult(AddressDetailActivity.class, 100);
                break;
        }
    }

    private void httpGetContact() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        LogUtil.w("params###########" + map.toString());
        UIApplication.getInstance().getClient().post(this, "Address/getAddressList", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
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
        AddressInfo addressInfo = JSON.parseObject(result.getData(), AddressInfo.class);
        // Clearing before addAll makes each reply a full replacement, e.g. a reload after adding
        // one address shows the server's list once, not the old entries plus the new list.
        list.clear();
        list.addAll(addressInfo.getList());
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK reloads; a detail screen closed without saving leaves
        // the current list unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                httpGetContact();
            }
        }
    }
}
