/*
 * Viewer that shows the image at the "url" extra in a zoomable PhotoDraweeView under a title bar
 * with a back button.
 */
package com.ixrator.llim.me.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.view.DefaultTopView;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageActivity extends BaseActivity {

    private PhotoDraweeView photo_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_image);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "图片");
        topView.top_left_ll.setOnClickListener(finishlistener);

        photo_iv = (PhotoDraweeView) findViewById(R.id.photo_iv);

    }

    @Override
    protected void initData() {
        // The caller must pass "url", because Uri.parse throws when given null.
        photo_iv.setPhotoUri(Uri.parse(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {

    }
}
