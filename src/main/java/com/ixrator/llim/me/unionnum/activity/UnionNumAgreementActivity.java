/*
 * Shows the union-number agreement page in a WebView and lets the user continue only after ticking
 * an agreement checkbox. Ticking the box enables the authorize button. The button opens
 * UnionNumRealOneActivity for a result under request code 801, passing on the extras this screen
 * received. A RESULT_OK from that screen is passed back to this screen's caller, and then this
 * screen closes.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.view.DefaultTopView;

/**
 * 联盟号协议
 **/
public class UnionNumAgreementActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Extras of the launching intent, kept so the same data can be forwarded to the next step.
     */
    private Bundle bundle;
    private Button btn_auth_unionnum;
    private CheckBox cb_agree;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_agreement);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "开通联盟号");
        top.top_left_ll.setOnClickListener(finishlistener);

        btn_auth_unionnum = (Button) findViewById(R.id.btn_auth_unionnum);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void setListener() {
        btn_auth_unionnum.setOnClickListener(this);
        cb_agree.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Turns on JavaScript for the agreement page and forces software drawing for this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Appending the current time in milliseconds makes every load request a different URL, so
        // a cached copy of the page is not reused.
        webView.loadUrl(Const.UNIONNUM_AGREE_URL + "?time=" + System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_auth_unionnum) {
            // 801 is the request code that onActivityResult below matches.
            jumpForResult(UnionNumRealOneActivity.class, 801, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 801:
                    // Reports success upward so the screen that opened this one can finish its own
                    // step as well.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_agree) {
            // The button follows the checkbox exactly: ticking enables it and unticking disables
            // it again.
            if (isChecked) {
                btn_auth_unionnum.setEnabled(true);
            } else {
                btn_auth_unionnum.setEnabled(false);
            }
        }
    }
}
