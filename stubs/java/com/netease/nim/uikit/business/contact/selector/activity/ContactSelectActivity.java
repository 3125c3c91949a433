/*
 * Stand-in for the NIM UIKit's contact selector (the UIKit is not served): lists the accounts the
 * cloud knows except the signed-in one, each with a check box, and "确定" returns the checked
 * accounts as the ArrayList<String> RESULT_DATA (at most Option.maxSelectNum). Views built in code.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NimCloud;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends Activity {

    public static final String RESULT_DATA = "RESULT_DATA";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private final List<CheckBox> boxes = new ArrayList<>();
    private Option option;

    /**
     * This Option has only a title, a limit and the pre-checked accounts; the UIKit's Option also
     * carries settings such as the selector type, item filters and single or multiple choice,
     * which this stub has no field for.
     */
    public static class Option implements Serializable {
        public String title = "选择联系人";
        public int maxSelectNum = Integer.MAX_VALUE;
        public ArrayList<String> alreadySelectedAccounts;
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(option.title);
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);

        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String account : NimCloud.knownAccounts()) {
            CheckBox box = new CheckBox(this);
            box.setText(UserInfoHelper.getUserDisplayName(account));
            box.setTag(account);
            box.setChecked(option.alreadySelectedAccounts != null && option.alreadySelectedAccounts.contains(account));
            box.setPadding(padding, padding / 2, padding, padding / 2);
            boxes.add(box);
            list.addView(box);
        }
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button sure = new Button(this);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(sure);
        setContentView(root);
    }

    private void confirm() {
        ArrayList<String> selected = new ArrayList<>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                selected.add((String) box.getTag());
            }
        }
        if (selected.size() > option.maxSelectNum) {
            Toast.makeText(this, "最多选择" + option.maxSelectNum + "人", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_DATA, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
