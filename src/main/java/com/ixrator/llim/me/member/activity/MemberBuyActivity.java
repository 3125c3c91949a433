/*
 * Shows the purchase screen for becoming a personal agent. On start it fetches the goods list and
 * the default shipping address, fills the list adapter, and splits the promotion price into an
 * integer view and a fraction view. Tapping the address row opens the address list for a result
 * (request 100). Tapping confirm posts an order and passes the server's order data to
 * MemberPayActivity (request 101). The isShowGoods flag is set only when the goods list is
 * non-empty, and it decides whether an address is required and whether goods and address IDs go
 * into the order. When the pay screen returns OK, this screen closes as well.
 */
package com.ixrator.llim.me.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.address.activity.AddressListActivity;
import com.ixrator.llim.me.address.unit.Address;
import com.ixrator.llim.me.member.adapter.MemberGoodsAdapter;
import com.ixrator.llim.me.member.unit.MemberGoods;
import com.ixrator.llim.me.member.unit.MemberGoodsInfo;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberBuyActivity extends BaseActivity {

	private Button sure_bt;
	private RelativeLayout address_rl;
	private NoScrollListView list_lv;
	private TextView wall_num_tv,wall_num_e_tv,address_no_tv,name_tv,address_tv;
	private LinearLayout address_ll;
	private MemberGoodsAdapter memberGoodsAdapter;
	/**
	 * Backing list shared with memberGoodsAdapter; handDataLogin clears and refills it in place,
	 * so the adapter keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<MemberGoods> list;
	/**
	 * Shipping address ID, set either from the default-address response or from the address picker
	 * result; stays null until one of those arrives.
	 */
	private String addressId;
	/**
	 * True once the server returned at least one goods entry; it gates the address check in
	 * onClick and the goods and address params in httpOrder.
	 */
	private boolean isShowGoods=false;
	
	private RelativeLayout rl_gift;
	/**
	 * Last parsed goods response, holding both the goods list and the promotion price.
	 */
	private MemberGoodsInfo addressInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_memberbuy);
	}

	@Override
	protected void find() {
		DefaultTopView dt = new DefaultTopView(findViewById(R.id.common_top));
		dt.initLeftTop("返回", "成为个人代理");
		dt.top_left_ll.setOnClickListener(finishlistener);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		address_tv = (TextView) findViewById(R.id.address_tv);
		list_lv = (NoScrollListView) findViewById(R.id.list_lv);
		wall_num_tv = (TextView) findViewById(R.id.wall_num_tv);
		wall_num_e_tv = (TextView) findViewById(R.id.wall_num_e_tv);
		address_no_tv = (TextView) findViewById(R.id.address_no_tv);
		address_ll = (LinearLayout) findViewById(R.id.address_ll);
		name_tv = (TextView) findViewById(R.id.name_tv);
		rl_gift = (RelativeLayout) findViewById(R.id.rl_gift);
	}

	@Override
	public void setListener() {
		sure_bt.setOnClickListener(this);
		address_rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		list=new ArrayList<MemberGoods>();
		memberGoodsAdapter=new MemberGoodsAdapter(this, list);
		list_lv.setAdapter(memberGoodsAdapter);
		// The two requests are started back to back; each callback dismisses the dialog and fills
		// only its own part of the screen.
		httpGetGoods();
		httpAddress();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:
			// An address is only required when goods are shown; with no goods the order is placed
			// without one.
			if(StrUtils.isNull(addressId)&&isShowGoods){
				showToast("请选择收货地址!");
				return;
			}
			httpOrder();
			break;
		case R.id.address_rl:
			// Request code 100 is matched in onActivityResult to read back the picked address.
			jumpForResult(AddressListActivity.class, 100);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns addressId, name and a preformatted address string as extras; the
		// picked address replaces any default one shown earlier.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			addressId = data.getStringExtra("addressId");
			address_no_tv.setVisibility(View.GONE);
			address_ll.setVisibility(View.VISIBLE);
			name_tv.setText(data.getStringExtra("name"));
			address_tv.setText(data.getStringExtra("addressStr"));
        }else if (requestCode == 101 && resultCode == RESULT_OK) {
        	finish();
        }
	}
	
	/**
	 * 获取商品信息
	 */
	private void httpGetGoods() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		LogUtil.w("params###########" + params.toString());
		UIApplication.getInstance().getClient()
				.post(this, "System/getSystemGoodsList", params, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult r) {
						dismissDialog();
						MemberBuyActivity.this.handDataLogin(r);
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
	 * 处理商品信息
	 * 
	 * @param r
	 */
	protected void handDataLogin(HttpResult r) {
		addressInfo=JSON.parseObject(r.getData(), MemberGoodsInfo.class);
		list.clear();
		// When the list is null or empty, isShowGoods stays false and the gift row keeps whatever
		// visibility the layout gave it.
		if(addressInfo.getList()!=null&&addressInfo.getList().size()>0){
			list.addAll(addressInfo.getList());
			isShowGoods=true;
			rl_gift.setVisibility(View.VISIBLE);
			memberGoodsAdapter.notifyDataSetChanged();
		}
		// Formatting to two decimals and then splitting on the dot puts the integer and the
		// fraction in separate views, e.g. 199.5 formats to "199.50", giving "199" and ".50".
		DecimalFormat df = new DecimalFormat("0.00");
		String priceStr = df.format(addressInfo.getPromotion_price());
		LogUtil.e("priceStr#######"+priceStr);
		String[] priceStrs=priceStr.split("\\.");
		wall_num_tv.setText(priceStrs[0]);
		// If the formatted string has no fraction part after the split, the else branch shows
		// ".00".
		if(priceStrs.length>1&&priceStrs[1]!=null&&priceStrs[1].length()>0){
			wall_num_e_tv.setText("."+priceStrs[1]);
		}else{
			wall_num_e_tv.setText(".00");
		}
	}
	
	private void httpOrder() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		// Without goods the order request carries no parameters; with goods only the first list
		// entry is ordered, together with the chosen address.
		if (isShowGoods) {
			params.put("goods_id", list.get(0).getId());
			params.put("address_id", addressId);
		}
		UIApplication.getInstance().getClient().post(this, "System/addSystemOrders", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				MemberBuyActivity.this.handOrder(r);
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
	
	protected void handOrder(HttpResult r) {
		// The flag travels as the string "1" or "0", and MemberPayActivity forwards it unchanged
		// as an intent extra.
		String isShowGoods1="0";
		if(isShowGoods){
			isShowGoods1="1";
		}
		// Request code 101 lets onActivityResult close this screen after a successful payment; the
		// raw order JSON is parsed by MemberPayActivity.
		jumpForResult(MemberPayActivity.class, 101,"order",r.getData(),"isShowGoods",isShowGoods1);
	}

	/**
	 * 获取默认地址信息
	 */
	private void httpAddress() {
		showDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		UIApplication.getInstance().getClient().post(this, "Address/getDefaultInfo", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult r) {
				dismissDialog();
				MemberBuyActivity.this.handAddress(r);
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
	
	protected void handAddress(HttpResult r) {
		// An empty response means there is no default address; the no-address hint stays visible
		// and addressId keeps its previous value.
		if (r.getData() != null && r.getData().length() > 0) {
			Address address = JSON.parseObject(r.getData(), Address.class);
			if (address != null && address.getId() != null) {
				addressId = address.getId();
				address_no_tv.setVisibility(View.GONE);
				address_ll.setVisibility(View.VISIBLE);
				// The name line is the contact and phone joined by two spaces; the address line
				// concatenates province, city, area and detail with no separator.
				name_tv.setText(address.getContacts()+"  "+address.getPhone());
				address_tv.setText(address.getProvince()+address.getCity()+address.getArea()+address.getDetail());
			}
		}
	}
}
