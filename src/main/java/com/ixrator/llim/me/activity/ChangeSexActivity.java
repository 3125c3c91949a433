/*
 * Lets the user pick a gender from two rows and returns it to the caller. The "sex" extra ("女" or
 * "男") decides which check mark shows first. Tapping a row returns RESULT_OK with "sexstr" holding
 * that text and "sex" holding 0 for 女 or 1 for 男, then closes the screen.
 */
package com.ixrator.llim.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

public class ChangeSexActivity extends BaseActivity {
    private RelativeLayout woman_rl;
    private RelativeLayout man_rl;
    private ImageView woman_iv;
    private ImageView man_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadView(R.layout.activity_changesex);
    }

    @Override
    public void setListener() {
        woman_rl.setOnClickListener(this);
        man_rl.setOnClickListener(this);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "性别");
        topView.top_left_ll.setOnClickListener(finishlistener);

        woman_rl = (RelativeLayout) findViewById(R.id.woman_rl);
        man_rl = (RelativeLayout) findViewById(R.id.man_rl);
        woman_iv = (ImageView) findViewById(R.id.woman_iv);
        man_iv = (ImageView) findViewById(R.id.man_iv);
    }

    @Override
    protected void initData() {
        // The caller must supply "sex", because a missing extra makes the equals call throw; any
        // value other than the two labels marks neither row.
        String sex = getIntent().getStringExtra("sex");
        if (sex.equals("女")) {
            woman_iv.setVisibility(View.VISIBLE);
        } else if (sex.equals("男")) {
            man_iv.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.woman_rl:
                woman_iv.setVisibility(View.VISIBLE);
                man_iv.setVisibility(View.INVISIBLE);
                //返回
                Intent data = new Intent();
                data.putExtra("sexstr", "女");
                // Both extras describe the same choice: the label in "sexstr" and the numeric code
                // in "sex" (0 for 女, 1 for 男).
                data.putExtra("sex", 0);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.man_rl:
                woman_iv.setVisibility(View.INVISIBLE);
                man_iv.setVisibility(View.VISIBLE);
                //返回
                Intent data1 = new Intent();
                data1.putExtra("sexstr", "男");
                data1.putExtra("sex", 1);
                setResult(RESULT_OK, data1);
                finish();
                break;
        }
    }
}
