/*
 * Shows the member privileges screen and refreshes the user's membership level on every resume.
 * httpConfig fetches the user settings, and handConfig copies the level into the cached user and
 * saves it back as JSON under "user". It then shows the member panel for level 1 and the
 * non-member panel otherwise. The confirm button leads to MemberBuyActivity, and the member panel
 * leads to MemberPayOkActivity.
 */
package com.ixrator.llim.me.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;
import java.util.Map;

public class MemberListActivity extends BaseActivity {

	private Button sure_bt;
	/**
	 * yes_rl is the member panel and no_rl the non-member panel; after handConfig exactly one of
	 * them is visible.
	 */
	private RelativeLayout yes_rl,no_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_memberlist);
	}

	@Override
	protected void find() {
		DefaultTopView dt = new DefaultTopView(findViewById(R.id.common_top));
		dt.initLeftTop("返回", "会员特权");
		dt.top_left_ll.setOnClickListener(finishlistener);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		yes_rl = (RelativeLayout) findViewById(R.id.yes_rl);
		no_rl = (RelativeLayout) findViewById(R.id.no_rl);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
		// no_rl gets no click listener, so only the member panel reacts to taps.
		yes_rl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than initData means that coming back from the purchase flow
		// shows the new level straight away.
		httpConfig();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:
			jump(MemberBuyActivity.class);
			break;
		case R.id.yes_rl:
			jump(MemberPayOkActivity.class);
			break;
		default:
			break;
		}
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
				MemberListActivity.this.handConfig(r);
			}

			@Override
			public void onFailure(HttpResult r) {
				// Failures are silent: the panels keep their previous visibility and the cached
				// level is left unchanged.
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
		UserConfig userConfig = JSON.parseObject(r.getData(), UserConfig.class);
		// Only the level is updated; every other field of the cached user is written back exactly
		// as it was read.
		User user = Tool.getUser();
		user.setLevel(userConfig.getLevel());
		String userStr = JSON.toJSONString(user);
		UIApplication.getInstance().saveValue("user", userStr);
		// Checks the value just copied in, so level 1 means member and any other level, including
		// 0, means non-member.
		if(user.getLevel()==1){
			//会员
			yes_rl.setVisibility(View.VISIBLE);
			no_rl.setVisibility(View.GONE);
		}else{
			yes_rl.setVisibility(View.GONE);
			no_rl.setVisibility(View.VISIBLE);
		}
	}
}
