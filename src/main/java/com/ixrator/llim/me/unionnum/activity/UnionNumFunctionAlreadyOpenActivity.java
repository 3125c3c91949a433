/*
 * Menu screen for a union number that is already open, with three entries: a web order page, the
 * union-number details screen and the native asset order list. The extras bundle is checked with
 * Tool.checkUnionNumStatus. When that check reports true, the bundle's "unionNum" JSON string is
 * parsed into a UnionNum. The same bundle is forwarded to UnionNumListActivity so that screen can
 * repeat the check.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.WebViewNoTitleActivity;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.view.DefaultTopView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 联盟号功能-已开通
 **/
public class UnionNumFunctionAlreadyOpenActivity extends BaseActivity {
    private Bundle bundle;
    /**
     * Set from Tool.checkUnionNumStatus in initData. unionNum is parsed only when this is true, so
     * it stays null otherwise.
     */
    private boolean isHaveInfo = false;
    private RelativeLayout rl_asset_exchange_order;
    private UnionNum unionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_function_already_open);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "联盟号功能");
        top.top_left_ll.setOnClickListener(finishlistener);
        rl_asset_exchange_order = (RelativeLayout) findViewById(R.id.rl_asset_exchange_order);
    }

    @Override
    public void setListener() {
        rl_asset_exchange_order.setOnClickListener(this);
        findViewById(R.id.rl_unionnum_info).setOnClickListener(this);
        findViewById(R.id.rl_asset_order).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_asset_exchange_order) {
            Bundle bundle1 = new Bundle();
            try {
                // The user key is URL-encoded as UTF-8, while the auth value is appended
                // unchanged. If encoding throws, the web screen is still opened, but with no "url"
                // entry.
                bundle1.putString("url", Const.UNIONNUM_ORDER_URL + "?userkey=" + URLEncoder.encode(Tool.getUserKey(), "utf-8") + "&wzbuserauth=" + Tool.getWzbUserAuth());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            jump(WebViewNoTitleActivity.class, bundle1);
        } else if (id == R.id.rl_unionnum_info) {
            // Forwards the original extras so the details screen can run the same union-number
            // check.
            jump(UnionNumListActivity.class, bundle);
        } else if (id == R.id.rl_asset_order) {
            // Opened without extras; the native order list takes nothing from this screen.
            jump(UnionNumAssetExchangeOrderActivity.class);
        }
    }
}
