/*
 * Shows a finished payment from the extras ScanPayActivity packs: the amount, the payee's name,
 * phone and avatar, and a method label for types 3 and 4. The back area and the button both return
 * RESULT_OK and finish, which also makes the paying screen finish through its request code 801.
 */
package com.ixrator.llim.me.wall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.view.DefaultTopView;

public class ScanPayResultActivity extends BaseActivity {

    private Button btn_next;
    private TextView tv_money,tv_payee,tv_payee_phone,tv_payType_wall,tv_payType_lt;
    private SimpleDraweeView sdv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_scan_pay_result);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "链聊支付");
        topView.top_left_ll.setOnClickListener(this);
        tv_payType_wall = (TextView) findViewById(R.id.tv_payType_wall);
        tv_payType_lt = (TextView) findViewById(R.id.tv_payType_lt);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payee = (TextView) findViewById(R.id.tv_payee);
        tv_payee_phone = (TextView) findViewById(R.id.tv_payee_phone);
        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    /**
     * With no extras nothing is filled in. For payType 1 or 2 neither method label is changed, so
     * both keep their layout visibility.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            int payType = bundle.getInt("payType");
            if(payType == 3){
                tv_payType_wall.setVisibility(View.VISIBLE);
                tv_payType_lt.setVisibility(View.GONE);
            }else if(payType == 4){
                tv_payType_wall.setVisibility(View.GONE);
                tv_payType_lt.setVisibility(View.VISIBLE);
            }
            tv_money.setText(bundle.getString("money"));
            tv_payee.setText(bundle.getString("NickName"));
            tv_payee_phone.setText(bundle.getString("phone"));
            // The avatar is loaded only when the headImg string passes StrUtils.isNoNull.
            if(StrUtils.isNoNull(bundle.getString("headImg"))){
                Uri uri = Uri.parse(bundle.getString("headImg"));
                sdv_header.setImageURI(uri);
            }
        }
    }

    /**
     * top_left_ll reaches this handler because find set this activity as its listener. Both exits
     * give the same result, so the caller cannot tell them apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_left_ll:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_next:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
