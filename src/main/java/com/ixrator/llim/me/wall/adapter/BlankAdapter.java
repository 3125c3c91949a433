/*
 * Shows each Blank in a plain list row as its bank name, inflated from item_blank. A ViewUnit
 * holder stored as the row's tag lets recycled rows skip the view lookup.
 */
package com.ixrator.llim.me.wall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.me.wall.unit.Blank;

import java.util.List;

/**
 * 银行列表适配Adapter
 */
public class BlankAdapter extends BaseAdapter {
    private List<Blank> list = null;
    private Context context = null;

    public BlankAdapter(Context context,List<Blank> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is kept as passed, not copied, so it must be non-null, and the caller's later
        // edits appear after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewUnit viewUnit;
        // With no recycled row, a new one is inflated with a null parent and its TextView is
        // cached in a tag. Otherwise the cached holder is read back, so findViewById runs once per
        // row view.
        if (convertView == null) {
            viewUnit = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blank, null);
            viewUnit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) convertView.getTag();
        }
        Blank bank = list.get(position);
        viewUnit.name_tv.setText(bank.getBank_name());
        return convertView;
    }

    class ViewUnit {
        private TextView name_tv;
    }
}
