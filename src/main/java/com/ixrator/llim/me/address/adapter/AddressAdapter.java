/*
 * Binds a list of Address records to rows that show the contact, the phone and the full address,
 * and lets each row be picked, edited, deleted or made the default. A row tap hands the address
 * back to the hosting AddressListActivity as a result, and edit opens AddressDetailActivity for a
 * result with the address as JSON. Default and delete changes go to the server first; only a
 * success callback changes the list, through handCheck or handDel, and then redraws. The list
 * reference given to the constructor is stored as is, so these edits also show in the caller's
 * list, and both requests share one progress dialog field.
 */
package com.ixrator.llim.me.address.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.address.activity.AddressDetailActivity;
import com.ixrator.llim.me.address.activity.AddressListActivity;
import com.ixrator.llim.me.address.unit.Address;
import com.ixrator.llim.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> list;
    private CustomProgressDialog dialog;

    /**
     * The context is later cast to AddressListActivity for setResult, finish and
     * startActivityForResult, so the adapter must be built with that activity.
     */
    public AddressAdapter(Context context, List<Address> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift after a removal.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewUnit viewUnit;
        // A row is inflated once and its child views are cached in a ViewUnit tag; a recycled
        // convertView reuses that cache and is then fully rebound below, listeners included, since
        // it may have shown another address.
        if (convertView == null) {
            viewUnit = new ViewUnit();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            viewUnit.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewUnit.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            viewUnit.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            viewUnit.default_cb = (CheckBox) convertView.findViewById(R.id.default_cb);
            viewUnit.edit_tv = (TextView) convertView.findViewById(R.id.edit_tv);
            viewUnit.del_tv = (TextView) convertView.findViewById(R.id.del_tv);
            viewUnit.text_ll = (LinearLayout) convertView.findViewById(R.id.text_ll);
            convertView.setTag(viewUnit);
        } else {
            viewUnit = (ViewUnit) convertView.getTag();
        }
        Address address = list.get(position);
        viewUnit.name_tv.setText(address.getContacts());
        viewUnit.phone_tv.setText(address.getPhone());
        // The four parts are joined with no separator between them, and the same join is used for
        // the result sent back on a row tap.
        viewUnit.address_tv.setText(address.getProvince() + address.getCity() + address.getArea() + address.getDetail());
        // Only a flag of exactly 1 checks the box; any other value clears it, which also resets a
        // recycled row's checkbox.
        if (address.getIs_default() == 1) {
            viewUnit.default_cb.setChecked(true);
        } else {
            viewUnit.default_cb.setChecked(false);
        }
        viewUnit.default_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the box already toggles it on screen. A request goes out only for a
                // non-default address, and a failure redraws from the model to undo that toggle;
                // a tap on the default address is undone at once.
                if (list.get(position).getIs_default() == 0) {
                    httpCheck(list.get(position).getId(), position);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
        viewUnit.text_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a row returns the id, a contact line of name, two spaces and phone, and
                // the joined address to the list screen, then closes it.
                Intent intent = new Intent();
                Address address = list.get(position);
                intent.putExtra("addressId", address.getId());
                intent.putExtra("name", address.getContacts() + "  " + address.getPhone());
                intent.putExtra("addressStr", address.getProvince() + address.getCity() + address.getArea() + address.getDetail());
                ((AddressListActivity) context).setResult(Activity.RESULT_OK, intent);
                ((AddressListActivity) context).finish();
            }
        });
        viewUnit.edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddressDetailActivity.class);
                // The whole address travels as a fastjson string, and the result comes back to
                // AddressListActivity under request code 100.
                intent.putExtra("address", JSON.toJSONString(list.get(position)));
                ((AddressListActivity) context).startActivityForResult(intent, 100);
            }
        });
        viewUnit.del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDel(list.get(position).getId(), position);
            }
        });
        return convertView;
    }

    class ViewUnit {
        private TextView name_tv;
        private TextView phone_tv;
        private TextView address_tv;
        private CheckBox default_cb;
        private TextView del_tv;
        private TextView edit_tv;
        private LinearLayout text_ll;
    }

    /**
     * Asks for confirmation before deleting; only the delete button's handler starts httpDel, and
     * the other button just closes the dialog.
     */
    private void showDel(String id, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                httpDel(id, pos);
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("请问您是否确定删除该收货地址？");
        builder.create().show();
    }

    /**
     * Posts the id to Address/setAddressDefault; both failure paths show the message and redraw
     * from the unchanged list, which resets the checkbox the tap toggled.
     */
    private void httpCheck(String id, final int pos) {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        UIApplication.getInstance().getClient().post(context, "Address/setAddressDefault", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult hr) {
                dismissDialog();
                handCheck(hr, pos);
            }

            @Override
            public void onFailure(HttpResult hr) {
                dismissDialog();
                IToast.showToast(hr.getMessage());
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                IToast.showToast(error);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears every flag before setting the chosen one, so the local list holds a single default:
     * with flags 1,0,0 and pos 2, the loop gives 0,0,0 and then 0,0,1.
     */
    protected void handCheck(HttpResult hr, int pos) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIs_default(0);
        }
        list.get(pos).setIs_default(1);
        notifyDataSetChanged();
    }

    /**
     * Posts the id to Address/deleteAddress; the list shrinks only in handDel after a success,
     * while failures just report and redraw.
     */
    private void httpDel(String id, final int pos) {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        UIApplication.getInstance().getClient().post(context, "Address/deleteAddress", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult hr) {
                dismissDialog();
                handDel(hr, pos);
            }

            @Override
            public void onFailure(HttpResult hr) {
                dismissDialog();
                IToast.showToast(hr.getMessage());
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                IToast.showToast(error);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removing by index shifts later items down by one, and the redraw rebinds each visible row's
     * listeners to the new positions.
     */
    protected void handDel(HttpResult hr, int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Closing any dialog still showing first keeps the single field pointing at the one visible
     * dialog; it is cancelable, so the user can close it while a request is still running.
     */
    public void showDialog() {
        dismissDialog();
        dialog = CustomProgressDialog.createDialog(context, "");
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
