/*
 * Bank picker. initData attaches a BlankAdapter to an empty list and requests
 * Withdraw/getBankList. The response's list is copied into that same list and the adapter is
 * refreshed. Tapping a row returns that bank's code and name as "code" and "name" result extras
 * with RESULT_OK and closes the page. PutWallActivity opens this page with request code 101 and
 * reads those two extras.
 */
package com.ixrator.llim.me.wall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.wall.adapter.BlankAdapter;
import com.ixrator.llim.me.wall.unit.Blank;
import com.ixrator.llim.me.wall.unit.BlankInfo;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行列表
 *
 */
public class BlankListActivity extends BaseActivity {

    private ListView list_lv;
    private BlankAdapter blankAdapter;
    /**
     * The same list instance is given to the adapter, so it must be changed in place; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    private List<Blank> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_blanklist);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "银行列表");
        topView.top_left_ll.setOnClickListener(finishlistener);
        list_lv = (ListView) findViewById(R.id.list_lv);
    }

    @Override
    public void setListener() {
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the list directly because the adapter is backed by the same
                // list; before the data loads there are no rows to tap.
                Blank blank = list.get(position);
                intent.putExtra("code", blank.getBank_code());
                intent.putExtra("name", blank.getBank_name());
                // The key names must match what PutWallActivity.onActivityResult reads for request
                // 101.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        blankAdapter = new BlankAdapter(this, list);
        list_lv.setAdapter(blankAdapter);
        httpGetBankList();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 银行列表
     */
    private void httpGetBankList() {
        showDialog();
        // The request is sent with no parameters.
        HashMap<String, Object> upLoadValue = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Withdraw/getBankList", upLoadValue, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String errorText) {
                dismissDialog();
                showToast(errorText);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        dismissDialog();
        BlankInfo blankInfo = JSON.parseObject(result.getData(), BlankInfo.class);
        List<Blank> listAdd = blankInfo.getList();
        // Clearing before addAll makes a repeated load replace the rows rather than append a
        // second copy.
        list.clear();
        list.addAll(listAdd);
        blankAdapter.notifyDataSetChanged();
    }
}
