/*
 * Shows an agent's merchant-opening figures: the allowed maximum and the counts that are opened,
 * in review and failed. Taps on each count row and on the open button lead to a matching screen.
 * loadView installs the layout, find gets the views, and setListener routes their clicks to
 * onClick. The figures are fetched again on every onResume, so they refresh when the user comes
 * back from one of those screens.
 */
package com.ixrator.llim.me.agent.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;

/**
 * 代理商
 *
 */
public class AgentMainActivity extends BaseActivity {
    private RelativeLayout rl_opened;
    private RelativeLayout rl_opening;
    private RelativeLayout rl_openfailed;

    private TextView tv_opened_max;
    private TextView tv_opened_current;
    private TextView tv_opening_current;
    private TextView tv_openfailed_current;
    private Button btn_open;

    private Bundle bundle;

    private boolean isHaveInfo = false;
    private UnionNum unionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_main);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "商户开通");
        topView.top_left_ll.setOnClickListener(finishlistener);
        rl_opened = (RelativeLayout) findViewById(R.id.rl_opened);
        rl_opening = (RelativeLayout) findViewById(R.id.rl_opening);
        rl_openfailed = (RelativeLayout) findViewById(R.id.rl_openfailed);
        tv_opened_max = (TextView) findViewById(R.id.tv_opened_max);
        tv_opened_current = (TextView) findViewById(R.id.tv_opened_current);
        tv_opening_current = (TextView) findViewById(R.id.tv_opening_current);
        tv_openfailed_current = (TextView) findViewById(R.id.tv_openfailed_current);
        btn_open = (Button) findViewById(R.id.btn_open);
    }

    @Override
    public void setListener() {
        rl_opened.setOnClickListener(this);
        rl_opening.setOnClickListener(this);
        rl_openfailed.setOnClickListener(this);
        btn_open.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        httpInitData();
    }

    /**
     * Posts an empty body to agent/detail and reads four string fields from the data JSON; a null
     * or empty object leaves the views as they are.
     */
    private void httpInitData() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "agent/detail", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult hr) {
                dismissDialog();
                JSONObject jo = JSON.parseObject(hr.getData());
                if (jo == null || jo.isEmpty()) {
                    return;
                }
                String shoped = jo.getString("shoped");
                String shop = jo.getString("shop");
                String passing = jo.getString("passing");
                String passfail = jo.getString("passfail");

                // Only the maximum count is colored: the span starts right after the fixed prefix
                // and covers the length of shop, so with a 4-character prefix and shop "20" it
                // spans indices 4 to 6.
                SpannableString maxContent = new SpannableString("最多开通" + shop + "个商户");
                maxContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)), "最多开通".length(), "最多开通".length() + shop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_opened_max.setText(maxContent);
                tv_opened_current.setText(shoped);
                tv_opening_current.setText(passing);
                tv_openfailed_current.setText(passfail);
            }

            // Failures only close the progress dialog and keep whatever figures are already shown,
            // with no message.
            @Override
            public void onFailure(HttpResult hr) {
                dismissDialog();
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the four clickable views opens its own activity through jump; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.rl_opened:
                jump(AgentOpenAlreadyActivity.class);
                break;
            case R.id.rl_opening:
                jump(AgentOpenIngActivity.class);
                break;
            case R.id.rl_openfailed:
                jump(AgentOpenFailedActivity.class);
                break;
            case R.id.btn_open:
                jump(AgentOpenActivity.class);
                break;
        }
    }
}
