package com.ixrator.llim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省 / 市 / 区 三列选择器，数据来自 res/raw/address.json：
 * [{name, city: [{name, area: [区名...]}]}]。三级都选好后点“确定”回调 onSureClick。
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        /**
         * @param address 省 市 区，以空格分隔
         */
        void onSureClick(String address, String province, String city, String area);
    }

    private OnAddressPickerSureListener listener;
    private JSONArray provinces;
    private JSONArray cities;
    private final List<String> provinceNames = new ArrayList<>();
    private final List<String> cityNames = new ArrayList<>();
    private final List<String> areaNames = new ArrayList<>();
    private ArrayAdapter<String> cityAdapter, areaAdapter;
    private ListView city_lv, area_lv;
    private TextView select_tv;
    private String province, city, area;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        provinces = readData(context);
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.getJSONObject(i).getString("name"));
        }
        init(context);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private static JSONArray readData(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.address)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(out.toString("UTF-8"));
        } catch (IOException e) {
            return new JSONArray();
        }
    }

    private void init(Context context) {
        int padding = dp(12);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(getResources().getColor(R.color.page_bg));
        select_tv = new TextView(context);
        select_tv.setText("请选择所在地区");
        select_tv.setTextColor(getResources().getColor(R.color.text_black));
        select_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        select_tv.setPadding(padding, padding, padding, padding);
        top.addView(select_tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sure_tv = new TextView(context);
        sure_tv.setId(R.id.apv_sure_tv);
        sure_tv.setText("确定");
        sure_tv.setTextColor(getResources().getColor(R.color.base));
        sure_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sure_tv.setPadding(padding, padding, padding, padding);
        sure_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        top.addView(sure_tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(HORIZONTAL);
        cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, cityNames);
        areaAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, areaNames);
        ListView province_lv = newList(context, R.id.apv_province_lv,
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, provinceNames));
        city_lv = newList(context, R.id.apv_city_lv, cityAdapter);
        area_lv = newList(context, R.id.apv_area_lv, areaAdapter);
        lists.addView(province_lv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        lists.addView(city_lv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        lists.addView(area_lv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(lists, new LayoutParams(LayoutParams.MATCH_PARENT, dp(240)));

        province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinceNames.get(position);
                cities = provinces.getJSONObject(position).getJSONArray("city");
                cityNames.clear();
                for (int i = 0; i < cities.size(); i++) {
                    cityNames.add(cities.getJSONObject(i).getString("name"));
                }
                city = null;
                city_lv.clearChoices();
                cityAdapter.notifyDataSetChanged();
                selectArea(null);
            }
        });
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = cityNames.get(position);
                selectArea(cities.getJSONObject(position).getJSONArray("area"));
            }
        });
        area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                area = areaNames.get(position);
                showSelection();
            }
        });
    }

    /** Fills the area column from the chosen city (empty when none) and clears the chosen area. */
    private void selectArea(JSONArray areas) {
        areaNames.clear();
        if (areas != null) {
            for (int i = 0; i < areas.size(); i++) {
                areaNames.add(areas.getString(i));
            }
        }
        area = null;
        area_lv.clearChoices();
        areaAdapter.notifyDataSetChanged();
        showSelection();
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{province, city, area}) {
            if (name != null) {
                text.append(text.length() > 0 ? " " : "").append(name);
            }
        }
        select_tv.setText(text.length() > 0 ? text.toString() : "请选择所在地区");
    }

    private void sure() {
        if (province == null || city == null || area == null) {
            Toast.makeText(getContext(), "请选择完整的省市区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onSureClick(province + " " + city + " " + area, province, city, area);
        }
    }

    private ListView newList(Context context, int id, ArrayAdapter<String> adapter) {
        ListView listView = new ListView(context);
        listView.setId(id);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        return listView;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
