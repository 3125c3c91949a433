/*
 * Lets the recipient collect a transfer. start puts the id, the transfer info and the user's own
 * info into the intent, and stores the callback in a static field. initData shows the time and
 * amount, and the confirm button posts a receive request. On success the callback is asked to send
 * a message, and a second request loads the updated transfer. That request then opens
 * LtPacketDetailOtherActivity and closes this screen. The ModuleProxy methods do nothing or return
 * false.
 */
package com.ixrator.llim.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.redpacket.LtPacketInfoOther;
import com.ixrator.llim.redpacket.NIMOpenLpCallback;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LtPacketReciveActivity extends BaseActivity implements ModuleProxy {


    private TextView  tv_time,tv_red_price;
    private Button sure_bt;
    private NimUserInfo selfInfo;
    private LtPacketInfoOther ltPacketInfoOther;
    private String transfer_id;

   /**
    * Static, so it holds the callback from the most recent start call. reciveLt reads it, so start
    * must have run in this process before the button is pressed.
    */
   public  static NIMOpenLpCallback cb;

    /**
     *
     * @param context
     * @param transfer_id id
     * @param ltPacketInfoOther 转账参数
     * @param selfInfo 本人信息
     * @param callback 回调
     */
    public static void start(Context context, String transfer_id, LtPacketInfoOther ltPacketInfoOther, NimUserInfo selfInfo, NIMOpenLpCallback callback) {
        Intent intent = new Intent();
        intent.putExtra("transfer_id", transfer_id);
        intent.putExtra("ltPacketInfoOther", ltPacketInfoOther);
        intent.putExtra("selfInfo", selfInfo);
        intent.setClass(context, LtPacketReciveActivity.class);
        // CLEAR_TOP with SINGLE_TOP clears activities above an existing instance and hands the
        // intent to that instance instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The callback is stored before startActivity, so it is already set when the screen can be
        // used.
        cb=callback;
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_ltpacket_recive);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "链条详情");
        topView.top_left_ll.setOnClickListener(finishlistener);
        tv_red_price = (TextView) findViewById(R.id.tv_red_price);
        tv_time = (TextView) findViewById(R.id.tv_time);

        sure_bt= (Button) findViewById(R.id.sure_bt);
    }

    @Override
    protected void initData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
       transfer_id = getIntent().getStringExtra("transfer_id");
       selfInfo = (NimUserInfo)getIntent().getSerializableExtra("selfInfo");
        ltPacketInfoOther= (LtPacketInfoOther) getIntent().getSerializableExtra("ltPacketInfoOther");
        // Same seconds-to-milliseconds scaling as the detail screens; for example, 120 becomes
        // 120000 ms.
        tv_time.setText("转账时间："+simpleDateFormat.format(new Date(Long.parseLong(ltPacketInfoOther.getCreate_time())*1000l)));
        tv_red_price.setText(decimalFormat.format(new BigDecimal(ltPacketInfoOther.getPay_price())));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                    reciveLt();
                break;
        }
    }



    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    /**
     * Returns false and sends nothing; messages go out through cb instead.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    // 领取链条
    private void reciveLt() {
        // Every callback of this request dismisses the progress dialog.
        showDialog();
        HashMap<String,Object> params=new HashMap<>();
        // Reads transfer_id from the intent again; it is the same value initData stored in the
        // field.
        params.put("transfer_id",getIntent().getStringExtra("transfer_id"));
        UIApplication.getInstance().getClient().post(this, "Transfer/receivePersonTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                // The callback gets the user's own account, the transfer id, true, the remark, a
                // fixed title and the paid price; what it sends is decided by whoever passed it to
                // start.
                cb.sendMessage(selfInfo.getAccount(),transfer_id,true,ltPacketInfoOther.getRemark(), "链条转账",ltPacketInfoOther.getPay_price());
                // 网络请求，详情数据
                getOtherLtPacketInfo(transfer_id);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                showToast(s);
            }
        });

    }

    // 查看链条的详情
    private void getOtherLtPacketInfo(String transfer_id){
        HashMap<String,Object> params=new HashMap<>();
        params.put("transfer_id",transfer_id);
        // Fetches the transfer again after collecting, so the detail screen gets fresh data,
        // including the update_time it formats.
        UIApplication.getInstance().getClient().post(this, "Transfer/receiveViewPersionTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                // fastjson parses getData into a new LtPacketInfoOther; this object, not the one
                // from the intent, goes to the detail screen.
                LtPacketInfoOther ltPacketInfoOther = JSON.parseObject(httpResult.getData(), LtPacketInfoOther.class);
                ltPacketInfoOther.getState();
                Intent intent = new Intent(LtPacketReciveActivity.this, LtPacketDetailOtherActivity.class);
                intent.putExtra("ltPacketInfoOther",ltPacketInfoOther);
                startActivity(intent);
                // finish removes this screen, so going back from the details does not return to
                // the receive button.
                finish();
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }}
