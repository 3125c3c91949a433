/*
 * Shows a confirmation screen after a member payment or verification succeeds, with an optional
 * goods panel. find must run before setListener and initData, because both use the views it looks
 * up. initData shows the goods panel only when the launching intent asks for it. The confirm
 * button just closes the screen.
 */
package com.ixrator.llim.me.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

public class MemberPayOkActivity extends BaseActivity {

    private Button sure_bt;
    private LinearLayout state_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_memberpayok);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "认证成功");
        top.top_left_ll.setOnClickListener(finishlistener);

        sure_bt = (Button) findViewById(R.id.sure_bt);
        state_ll= (LinearLayout) findViewById(R.id.state_ll);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra is read as a string. A missing extra gives null and leaves the panel at its
        // layout default; "1" in any letter case shows it.
        String isShowGoods = getIntent().getStringExtra("isShowGoods");
        if(isShowGoods!=null&&isShowGoods.equalsIgnoreCase("1")){
            state_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the confirm button is handled. Clicks from any other view fall through with no
            // effect.
            case R.id.sure_bt:
                finish();
                break;
        }
    }

}
