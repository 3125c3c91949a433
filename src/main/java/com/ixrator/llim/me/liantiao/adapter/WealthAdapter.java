/*
 * Ranks Wealth entries in a BaseAdapter, where the list position is the rank and getItemId returns
 * that position. getView reuses convertView with a ViewUnit holder kept in its tag, then sets the
 * name, rank badge, total chain count and avatar. The constructor's list is stored as given, not
 * copied, so getCount and getView always read the caller's current list.
 */
package com.ixrator.llim.me.liantiao.adapter;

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
import com.ixrator.llim.me.liantiao.unit.Wealth;

import java.util.List;

public class WealthAdapter extends BaseAdapter {
    private Context context;
    private List<Wealth> list;

    public WealthAdapter(Context context, List<Wealth> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit unit;
        // A null convertView means there is no row to recycle: a row is inflated and its looked-up
        // views are stored in its tag. Otherwise the tag returns the holder made when that view
        // was first inflated.
        if (convertView == null) {
            unit = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wealth, null);
            unit.head_iv = (SimpleDraweeView) convertView.findViewById(R.id.head_iv);
            unit.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            unit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            unit.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            convertView.setTag(unit);
        }else{
            unit=(ViewUnit)convertView.getTag();
        }
        Wealth wealth = list.get(position);
        unit.name_tv.setText(wealth.getNick_name());
        // Positions 0 to 2 show a medal drawable with empty text. Positions 3 to 98 show the
        // one-based rank in white on wealth_bg, so position 5 shows 6. Position 99 and beyond show
        // the rank as plain black text with no background. Every branch resets the background and
        // the money color, because a recycled row may come from another rank.
        if(position == 0){
            unit.num_tv.setText("");
            unit.num_tv.setBackground(context.getResources().getDrawable(R.mipmap.wealth_1));
            unit.money_tv.setTextColor(context.getResources().getColor(R.color.wall_yellow));
        }else if(position==1){
            unit.num_tv.setText("");
            unit.num_tv.setBackground(context.getResources().getDrawable(R.mipmap.wealth_2));
            unit.money_tv.setTextColor(context.getResources().getColor(R.color.wall_yellow));
        }else if(position ==2){
            unit.num_tv.setText("");
            unit.num_tv.setBackground(context.getResources().getDrawable(R.mipmap.wealth_3));
            unit.money_tv.setTextColor(context.getResources().getColor(R.color.wall_yellow));
        }else if(position <99){
            unit.num_tv.setText(""+(position+1));
            unit.num_tv.setBackground(context.getResources().getDrawable(R.mipmap.wealth_bg));
            unit.num_tv.setTextColor(context.getResources().getColor(R.color.white));
            unit.money_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }else{
            unit.num_tv.setText(""+(position+1));
            unit.num_tv.setBackground(null);
            unit.num_tv.setTextColor(context.getResources().getColor(R.color.text_black));
            unit.money_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        // The total chain count always gets the 根 suffix, whatever the rank.
        unit.money_tv.setText(wealth.getTotal_chain()+"根");
        // An absent head image sets a null Uri, clearing any avatar a recycled row may still show.
        if(StrUtils.isNoNull(wealth.getHead_img())){
            Uri uri = Uri.parse(wealth.getHead_img());
            unit.head_iv.setImageURI(uri);
        }else{
            unit.head_iv.setImageURI((Uri) null);
        }
        return convertView;
    }


    /**
     * Plain holder for the row's views, stored as the convertView tag.
     */
    class ViewUnit {
        private TextView num_tv, name_tv, money_tv;
        private SimpleDraweeView head_iv;
    }

}
