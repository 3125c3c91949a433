/*
 * Success screen shown after binding a payment code. Both the top-bar back area and the done
 * button are routed to onClick, which sets RESULT_OK and finishes.
 */
package com.ixrator.llim.me.wall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

/**
 * 收款码绑定成功：返回或点“完成”都以 RESULT_OK 结束，绑定页随之关闭
 */
public class BindEWMSuccessActivity extends BaseActivity {

    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_bind_ewm_success);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "绑定收款码");
        topView.top_left_ll.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * onBackPressed is not overridden, so the system back key returns the default RESULT_CANCELED
     * rather than RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        // There is no view check: every click routed here ends the screen the same way.
        setResult(RESULT_OK);
        finish();
    }
}
