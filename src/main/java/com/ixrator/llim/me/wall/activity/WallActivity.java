/*
 * Shows the user's wallet balance and routes to the detail list, recharge, receipt-code and
 * withdrawal screens. initData fetches the user settings once to decide whether the receipt-code
 * row and the withdraw button appear, while onResume refetches the balance on every return to the
 * screen. A separate chain runs httpConfig, then handConfig, then the payment-password dialog,
 * then httpCheckPassword, then handCheckPassword, and ends on the withdrawal screen. Each network
 * call shows the loading dialog except getReceiptCode, and each callback that shows it also
 * dismisses it on success and on failure.
 */
package com.ixrator.llim.me.wall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragmentActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class WallActivity extends BaseFragmentActivity{
	private TextView money_tv;
	private Button sure_bt,del_bt;
	/**
	 * Written by both Center/getUserSet responses (httpInitData and httpConfig), so it holds
	 * whichever response arrived last.
	 */
	private UserConfig userConfig;
	/**
	 * Kept as a field so handCheckPassword can dismiss the password dialog after the check
	 * succeeds; it stays null until handConfig takes its non-zero is_two branch.
	 */
	private PayFragment fragment;
	private LinearLayout ewm_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_wall);
	}

	@Override
	protected void find() {
		DefaultTopView dv=new DefaultTopView(findViewById(R.id.common_top));
		dv.initTop("返回","钱包","明细");
		dv.top_left_ll.setOnClickListener(finishlistener);
		// The right-hand "明细" label goes to onClick, which opens WallDetailListActivity.
		dv.top_right_tv.setOnClickListener(this);


		ewm_ll=(LinearLayout)findViewById(R.id.ewm_ll);
		money_tv=(TextView)findViewById(R.id.money_tv);
		sure_bt=(Button) findViewById(R.id.sure_bt);
		del_bt=(Button) findViewById(R.id.del_bt);

	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
		del_bt.setOnClickListener(this);
		ewm_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		httpInitData();
	}
	private void httpInitData() {
		showDialog();
		HashMap<String,Object> map=new HashMap<>();
		UIApplication.getInstance().getClient().post(this, "Center/getUserSet", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				userConfig = JSON.parseObject(result.getData(), UserConfig.class);
				// Both views are only ever made visible here, never hidden again, so a flag other
				// than 1 leaves them with the visibility set in the layout.
				if (userConfig.getIs_receipt()==1){
					ewm_ll.setVisibility(View.VISIBLE);
				}
				if(userConfig.getIs_withdraw_balance()==1){
					del_bt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
			}

			@Override
			public void onFailure(String message) {
				dismissDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done here rather than in initData so the balance is refreshed every time the screen
		// returns to the foreground, for example after coming back from recharge or withdrawal.
		httpWall();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_tv:
			jump(WallDetailListActivity.class);
			break;
		case R.id.sure_bt:
			jump(RechargeActivity.class);
			break;
		case R.id.ewm_ll:
			getReceiptCode();
			break;
		// The withdraw button opens PutWallActivity directly, without going through the password
		// check in handConfig.
		case R.id.del_bt:
			jump(PutWallActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 收款码
	 */
	private void getReceiptCode() {
		HashMap<String, Object> map = new HashMap<>();
		UIApplication.getInstance().getClient().post(this, "Receipt/getReceiptQrcodeUrl", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				JSONObject jsonObject = JSONObject.parseObject(result.getData());
				String url = jsonObject.getString("url");
				jump(ReceiptCodeActivity.class,"url",url);
			}

			@Override
			public void onFailure(HttpResult result) {
				showToast(result.getMessage());
			}

			@Override
			public void onFailure(String message) {
				showToast(message);
			}
		});
	}

	//获取用户配置
	private void httpConfig(){
		showDialog();
		HashMap<String,Object> map=new HashMap<>();
		UIApplication.getInstance().getClient().post(this, "Center/getUserSet", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handConfig(result);
			}

			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
			}

			@Override
			public void onFailure(String message) {
				dismissDialog();
			}
		});

	}
	/**
	 * Copies the returned level into the stored user and saves it as JSON under "user". If is_two
	 * is 0 it sends the user to RealNameActivity with the config as JSON; otherwise it opens
	 * PayFragment, and finishing the input calls httpCheckPassword with the entered password.
	 */
	protected void handConfig(HttpResult result) {
		userConfig = JSON.parseObject(result.getData(), UserConfig.class);
		User user=Tool.getUser();
		user.setLevel(userConfig.getLevel());
		UIApplication.getInstance().saveValue("user",JSON.toJSONString(user));
		if(userConfig.getIs_two()==0){
			showToast("您还未设置支付密码无法提现,请先设置支付密码！");
			jump(RealNameActivity.class, "userConfig", JSON.toJSONString(userConfig));
		}else{
			Bundle bundle=new Bundle();
			bundle.putString("extra_content","提现验证支付密码 ");
			fragment=new PayFragment();
			fragment.setArguments(bundle);
			fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
				@Override
				public void onInputFinish(String password) {
					LogUtil.e("result############");
					httpCheckPassword(password);
				}

			});
			fragment.show(getSupportFragmentManager(), "Pay");

		}
	}

	//验证支付密码
	private void httpCheckPassword(String password){
		showDialog();
		HashMap<String,Object> map=new HashMap<>();
		map.put("old_pass",password);
		UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handCheckPassword(result);
			}

			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
				showToast(result.getMessage());
			}

			@Override
			public void onFailure(String message) {
				dismissDialog();
				showToast(message);
			}
		});

	}

	/**
	 * Any success callback opens the withdrawal screen, because the result body is not inspected;
	 * the dialog is dismissed after the jump.
	 */
	protected void handCheckPassword(HttpResult result) {
		jump(PutWallActivity.class);
		if(fragment!=null){
			fragment.dismiss();
		}
	}

	private void httpWall() {
		showDialog();
		HashMap<String,Object> map=new HashMap<>();
		UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handWall(result);
			}
			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
				showToast(result.getMessage());
			}

			@Override
			public void onFailure(String message) {
				dismissDialog();
				showToast(message);
			}
		});
	}

	protected void handWall(HttpResult result) {
		AccountInfo accountInfo = JSON.parseObject(result.getData(), AccountInfo.class);
		// The "0.00" pattern always shows two decimals, so a balance of 12.5 reads "12.50" and 3
		// reads "3.00".
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		money_tv.setText(decimalFormat.format(accountInfo.getBalance()));
	}

}
