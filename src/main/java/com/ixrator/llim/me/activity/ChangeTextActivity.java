/*
 * Single-field text editor that returns its result. The caller passes a "title", used for the
 * header and the hint, and the starting "content"; the save button returns the trimmed text as
 * "content" with RESULT_OK.
 */
package com.ixrator.llim.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

public class ChangeTextActivity extends BaseActivity{
    private EditText content_et;
    private DefaultTopView topView;
    private int ems = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_changetext);

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void find() {
         topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initTop("返回", "个人信息","保存");
        topView.top_left_ll.setOnClickListener(finishlistener);
        // The right-hand "保存" label sends its clicks to onClick, where saving happens.
        topView.top_right_tv.setOnClickListener(this);

        content_et = (EditText) findViewById(R.id.content_et);
    }

    @Override
    protected void initData() {
         ems = getIntent().getIntExtra("ems",15);
         topView.top_center_tv.setText(getIntent().getStringExtra("title"));
         content_et.setHint("请输入"+getIntent().getStringExtra("title"));
         content_et.setText(getIntent().getStringExtra("content"));
         // Places the cursor after the existing text; the "content" extra must be present because
         // its length is read, though it may be empty.
         content_et.setSelection(getIntent().getStringExtra("content").length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_right_tv:
                // Whitespace-only input counts as empty and is refused. Example: "  Tom " is saved
                // as "Tom", while "   " shows the toast and the screen stays open.
                if(content_et.getText().toString().trim().length()==0) {
                    showToast("保存的内容不能为空！");
                    return;
                }

                Intent data = new Intent();//创建Intent对象
                data.putExtra("content", content_et.getText().toString().trim());//将处理结果存入Intent对象
                setResult(RESULT_OK, data);//将Intent对象返回给原Activity
                finish();
                break;

        }
    }
}
