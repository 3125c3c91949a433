/*
 * Pays for an order passed in as JSON under the "order" extra, letting the user choose WeChat
 * (payType 1), Alipay (2) or the wallet balance (3, the default). On start it shows the order
 * price, fetches the wallet balance and registers a receiver for the PAY_OK broadcast, which opens
 * MemberPayOkActivity and closes with RESULT_OK. Confirming a wallet payment first fetches the
 * user settings; the user is then either sent to set a payment password or shown PayFragment, and
 * a successful password check posts the payment. The other types post the payment directly and
 * hand the response to the Alipay SDK on a worker thread or to the WeChat API.
 */
package com.ixrator.llim.me.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragmentActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.member.unit.Order;
import com.ixrator.llim.me.member.unit.PayHttp;
import com.ixrator.llim.me.member.unit.PayResult;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPayActivity extends BaseFragmentActivity {

	private TextView money_et,wall_money_tv;
	private RelativeLayout weixin_rl, wall_rl, alpay_rl;
	private Button sure_bt;
	/**
	 * Selected payment method: 1 WeChat, 2 Alipay, 3 wallet balance; it starts at 3, so confirming
	 * without a selection pays from the balance.
	 */
	private int payType = 3;
	private Order order;
	/**
	 * Latest user settings; read for the payment-password flag and passed on to RealNameActivity
	 * when no password is set.
	 */
	private UserConfig userConfig;
	/**
	 * Password dialog kept in a field so handCheckPassword can dismiss it once the check succeeds.
	 */
	private PayFragment fragment;
	private ImageView wall_iv, alpay_iv, weixin_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_memberpay);
	}

	@Override
	protected void find() {
		DefaultTopView dt = new DefaultTopView(findViewById(R.id.common_top));
		dt.initLeftTop("返回", "支付");
		dt.top_left_ll.setOnClickListener(finishlistener);
		money_et = (TextView) findViewById(R.id.money_tv);
		weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
		wall_rl = (RelativeLayout) findViewById(R.id.wall_rl);
		alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
		wall_iv = (ImageView) findViewById(R.id.wall_iv);
		alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
		weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		wall_money_tv = (TextView) findViewById(R.id.wall_money_tv);
	}

	@Override
	public void setListener() {
		weixin_rl.setOnClickListener(this);
		alpay_rl.setOnClickListener(this);
		wall_rl.setOnClickListener(this);
		sure_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The extra is the raw order response from MemberBuyActivity; its price is shown as-is and
		// later sent as both the order price and the pay price.
		order = JSON.parseObject(getIntent().getStringExtra("order"), Order.class);
		money_et.setText(order.getOrders_price());
		httpWall();
		broadcastReceiver = new mBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lslm.ewm.PAY_OK");
		// Registered here and unregistered in onDestroy; the receiver lets another component
		// signal a completed payment and close this screen through mFinish.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_rl:
			// Each option shows its own check mark and hides the other two, so only one is marked
			// at a time.
			payType = 1;
			wall_iv.setVisibility(View.GONE);
			alpay_iv.setVisibility(View.GONE);
			weixin_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.alpay_rl:
			payType = 2;
			wall_iv.setVisibility(View.GONE);
			alpay_iv.setVisibility(View.VISIBLE);
			weixin_iv.setVisibility(View.GONE);
			break;
		case R.id.wall_rl:
			payType = 3;
			wall_iv.setVisibility(View.VISIBLE);
			alpay_iv.setVisibility(View.GONE);
			weixin_iv.setVisibility(View.GONE);
			break;
		case R.id.sure_bt:
			// Wallet payments need a payment-password check first; the other types go straight to
			// the payment request.
			if (payType == 3) {
				httpConfig();
			} else {
				httpRegister();
			}
			break;
		default:
			break;
		}

	}

	private void httpRegister() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orders_id", order.getOrders_id());
		params.put("pay_type", payType);
		params.put("orders_price", order.getOrders_price());
		// The pay price always equals the order price; no amount is changed on this screen.
		params.put("pay_price", order.getOrders_price());
		UIApplication.getInstance().getClient().post(this, "Orderpay/goodsOrderPay", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				MemberPayActivity.this.handRegisterData(r);
			}

			@Override
			public void onFailure(HttpResult r) {
				dismissDialog();
				showToast(r.getMessage());

			}

			@Override
			public void onFailure(String error) {
				dismissDialog();
				showToast(error);
			}
		});
	}

	protected void handRegisterData(HttpResult r) {
		// Each type reads a different response: Alipay expects an order string, WeChat a JSON
		// object of signing fields, and the wallet branch treats a successful response as
		// completion.
		if (payType == 2) {
			PayHttp payHttp = JSON.parseObject(r.getData(), PayHttp.class);
			String alipayStr = payHttp.getAlipayStr();
			pay(alipayStr);
		} else if (payType == 1) {
			JSONObject json;
			try {
				json = new JSONObject(r.getData());
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = "Sign=WXPay";
				req.sign = json.getString("sign");
				LogUtil.e("req########" + JSON.toJSONString(req));
				UIApplication.getInstance().getMsgApi().sendReq(req);
			} catch (JSONException e) {
				// A missing field throws JSONException, which stops the WeChat request from being
				// sent and shows a failure toast.
				IToast.showToast("支付出现异常，支付失败！");
			}
		} else if (payType == 3) {
			IToast.showToast("支付成功");
			// The wallet path closes with RESULT_OK directly, which makes MemberBuyActivity close
			// too; it does not open MemberPayOkActivity.
			this.setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The what code that tags the Alipay result message so handleMessage can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch views and start activities, while pay() waits for the SDK on a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					IToast.showToast("支付成功");
					// The isShowGoods extra from MemberBuyActivity is forwarded unchanged to the
					// success screen, and RESULT_OK makes the buy screen close as well.
					jump(MemberPayOkActivity.class,"isShowGoods",getIntent().getStringExtra("isShowGoods"));
					setResult(RESULT_OK);
					finish();
				} else {
					IToast.showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private void pay(String orderInfo) {
		final String orderInfoFinal = orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(MemberPayActivity.this);
				// payV2 blocks until the payment ends, which is why this runs on its own thread
				// instead of the main thread.
				Map<String, String> result = alipay.payV2(orderInfoFinal, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting through mHandler hands the result back to the main thread for the UI
				// work.
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, so the receiver is removed before the activity
		// goes away.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Shared ending for the broadcast path: it opens the success screen, reports RESULT_OK so
	 * MemberBuyActivity closes, and finishes.
	 */
	private void mFinish() {
		jump(MemberPayOkActivity.class,"isShowGoods",getIntent().getStringExtra("isShowGoods"));
		setResult(RESULT_OK);
		finish();
	}

	private mBroadcastReceiver broadcastReceiver;

	public class mBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MemberPayActivity.this.mFinish();
		}
	}
	
	/**
	 * 获取钱包信息
	 */
	private void httpWall() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				MemberPayActivity.this.handWall(r);
			}

			@Override
			public void onFailure(HttpResult r) {
				dismissDialog();
				showToast(r.getMessage());
			}

			@Override
			public void onFailure(String error) {
				dismissDialog();
				showToast(error);
			}
		});
	}

	/**
	 * 处理钱包信息
	 * 
	 * @param r
	 */
	protected void handWall(HttpResult r) {
		AccountInfo accountInfo = JSON.parseObject(r.getData(), AccountInfo.class);
		DecimalFormat df = new DecimalFormat("0.00");
		// The balance is shown to two decimals, e.g. 12.5 shows as (余额：12.50元).
		wall_money_tv.setText("(余额："+df.format(accountInfo.getBalance())+"元)");
	}
	
	/**
	 * 获取用户设置信息
	 */
	private void httpConfig() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		UIApplication.getInstance().getClient().post(this, "Center/getUserSet", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				MemberPayActivity.this.handConfig(r);
			}

			@Override
			public void onFailure(HttpResult r) {
				dismissDialog();
			}

			@Override
			public void onFailure(String error) {
				dismissDialog();
			}
		});
	}
	
	/**
	 * 处理获取用户设置信息
	 * 
	 * @param r
	 */
	protected void handConfig(HttpResult r) {
		// The fetched level is also written back into the cached user JSON, the same way
		// MemberListActivity does it.
		userConfig = JSON.parseObject(r.getData(), UserConfig.class);
		User user = Tool.getUser();
		user.setLevel(userConfig.getLevel());
		String userStr = com.alibaba.fastjson.JSON.toJSONString(user);
		UIApplication.getInstance().saveValue("user", userStr);
		// An is_two of 0 is treated as no payment password set; instead of paying, the user is
		// sent to RealNameActivity with the current settings.
		if(userConfig.getIs_two()==0){
			showToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
			jump(RealNameActivity.class,"userConfig",com.alibaba.fastjson.JSON.toJSONString(userConfig));
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("extra_content", "验证支付密码 ");
			fragment = new PayFragment();
			fragment.setArguments(bundle);
			// Entering the full password triggers the server check; if the check fails, only a
			// toast is shown and the dialog stays open.
			fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
				
				@Override
				public void onInputFinish(String result) {
					LogUtil.e("result############");
					httpCheckPassword(result);
				}
			});
			fragment.show(getSupportFragmentManager(), "Pay");
		}
	}
	
	
	/**
	 * 验证支付密码
	 */
	private void httpCheckPassword(String password) {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		// The entered password is sent under the key old_pass.
		params.put("old_pass", password);
		UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				handCheckPassword(r);
			}

			@Override
			public void onFailure(HttpResult r) {
				dismissDialog();
				showToast(r.getMessage());
			}

			@Override
			public void onFailure(String error) {
				dismissDialog();
				showToast(error);
			}
		});
	}
	
	/**
	 * 处理验证支付密码
	 * 
	 * @param r
	 */
	protected void handCheckPassword(HttpResult r) {
		// Closes the password dialog and then posts the wallet payment, with payType still 3,
		// through the same request the other types use.
		if(fragment!=null){
			fragment.dismiss();
		}
		httpRegister();
	}
}
