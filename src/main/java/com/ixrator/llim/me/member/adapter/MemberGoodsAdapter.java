/*
 * Fills list rows from MemberGoods items: name, detail text and an image loaded from the item's
 * image URL. Rows reuse recycled views through a ViewUnit holder stored in the view's tag, so
 * findViewById runs once per inflated row. The adapter reads the list it was given and does not
 * copy it.
 */
package com.ixrator.llim.me.member.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.me.member.unit.MemberGoods;

import java.util.List;

public class MemberGoodsAdapter extends BaseAdapter{
	private List<MemberGoods> list;
	private Context context;
	public MemberGoodsAdapter(Context context, List<MemberGoods> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewUnit unit=null;
		// A fresh view gets a new holder filled from its layout. A recycled view already carries
		// one in its tag.
		if(convertView==null){	
			unit =new ViewUnit();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_membergoods, null);
			unit.name_tv= (TextView) convertView.findViewById(R.id.name_tv);
			unit.price_tv= (TextView) convertView.findViewById(R.id.price_tv);
			unit.content_tv= (TextView) convertView.findViewById(R.id.content_tv);
			unit.head_iv= (SimpleDraweeView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(unit);
		}else {
			unit = (ViewUnit) convertView.getTag();
		}
		MemberGoods mg=list.get(position);
		unit.content_tv.setText(mg.getDetail());
		unit.name_tv.setText(mg.getGoods_name());
		// An empty image URL clears the image explicitly. Without this, a recycled row would keep
		// showing the previous item's picture.
		if(StrUtils.isNoNull(mg.getGoods_img())){
			Uri uri=Uri.parse(mg.getGoods_img());
			unit.head_iv.setImageURI(uri);
		}else{
			unit.head_iv.setImageURI((Uri) null);
		}

		return convertView;
	}
	
	/**
	 * Holder for one row's child views, cached in the row's tag so lookups are not repeated on
	 * each bind.
	 */
	class ViewUnit{
		private TextView name_tv,price_tv,content_tv;
		private SimpleDraweeView head_iv;
	}

}
