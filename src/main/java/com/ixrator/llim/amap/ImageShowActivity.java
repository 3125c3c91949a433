/*
 * Displays a list of image URLs from the starting intent as swipeable, zoomable pages, opening at
 * the requested index. find reads the extras and builds one PhotoView per URL in advance. The
 * pager adapter then adds and removes those same views as pages, loading each page's image when it
 * is instantiated. Tapping on or outside a photo finishes the activity.
 */
package com.ixrator.llim.amap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.ImageLoaderUtils;
import com.meiqia.meiqiasdk.third.photoview.PhotoView;
import com.meiqia.meiqiasdk.third.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity {

    private ViewPager image_show_pager;
    private int currentItem=0;
    private BaseActivity mContext;
    private List<String> imageUrls=new ArrayList<>();
    private List<View> imageViews=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        loadView(R.layout.activity_image_show);
    }

    @Override
    protected void find() {
        Intent intent=getIntent();
        // Without the extra, the viewer opens at the first page.
        currentItem=intent.getIntExtra("current_item",0);
        imageUrls=getIntent().getStringArrayListExtra("image_urls");
        // If image_urls is missing, no views are built and the pager shows zero pages.
        if(imageUrls!=null){
            for(int i=0;i<imageUrls.size();i++){
                // Each view is the page object itself, which is why isViewFromObject compares
                // identity.
                View view=new PhotoView(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(view);
            }
        }
        image_show_pager= (ViewPager) findViewById(R.id.image_show_pager);
        image_show_pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed from the container but kept in the list, so the same view is
                // re-added when the page comes back.
                container.removeView(imageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view=imageViews.get(position);
                // The image is loaded again every time the page is instantiated, not just the
                // first time.
                ImageLoaderUtils.doLoadImage(imageUrls.get(position),(ImageView)view);
                ((PhotoView)view).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View tappedView, float x, float y) {
                        finish();
                    }
                    @Override
                    public void onOutsidePhotoTap() {
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
        });
        // Runs after the adapter is set. ViewPager clamps an index outside the page range to the
        // nearest valid page.
        image_show_pager.setCurrentItem(currentItem);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

}
