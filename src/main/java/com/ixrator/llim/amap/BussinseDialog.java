/*
 * Shows one shop's details in a dialog: title, nickname, avatar, a three-column image grid, praise
 * count and description. It also lets the user praise the shop with an HTTP post and hands route
 * requests to a subclass. Shop data and coordinates are shared state set from outside through
 * setShopInfo and setLocation. setShopInfo may be called before or after the dialog is shown,
 * because fillData runs from both setShopInfo and onCreate. Subclasses must implement toRounte,
 * and the route button only calls it after setLocation has supplied both coordinates.
 */
package com.ixrator.llim.amap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.adapter.BussinseImageAdapter;
import com.ixrator.llim.amap.unit.ShopInfo;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract so that each caller supplies its own routing action through toRounte.
 */
public abstract class BussinseDialog extends AlertDialog implements View.OnClickListener {

    private ImageView item_bussinse_close;
    private TextView item_bussinse_title;
    private TextView dialog_map_business_name;
    private TextView dialog_map_business_attend;
    private TextView dialog_map_business_talk;
    private TextView dialog_map_business_praise_num;
    private TextView dialog_map_business_infor;
    private View dialog_map_business_praise;
    private View dialog_map_business_route;

    private ImageView dialog_map_business_praise_icon;
    private SimpleDraweeView dialog_map_business_header;
    private RecyclerView dialog_map_business_recycle;
    private Resources resources;
    private DisplayMetrics metrics;
    private Context mContext;
    private ShopInfo shopInfo;
    private CustomProgressDialog dialog;
    private String lat,lng;

    public BussinseDialog(Context context) {
        // The dialog is built with the mydialog style rather than the default dialog theme.
        super(context,R.style.mydialog);
        resources=context.getResources();
        metrics = resources.getDisplayMetrics();
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window size is set before the layout is inflated, and the views exist only after
        // initView, which is why fillData must come last.
        setSizeMode();
        setContentView(R.layout.dialog_map_business);
        initView();
        fillData();
    }

    private void initView() {
        item_bussinse_title= (TextView) findViewById(R.id.item_bussinse_title);
        dialog_map_business_name= (TextView) findViewById(R.id.dialog_map_business_name);
        dialog_map_business_attend= (TextView) findViewById(R.id.dialog_map_business_attend);
        dialog_map_business_praise_num= (TextView) findViewById(R.id.dialog_map_business_praise_num);
        dialog_map_business_infor= (TextView) findViewById(R.id.dialog_map_business_infor);
        dialog_map_business_talk= (TextView) findViewById(R.id.dialog_map_business_talk);
        item_bussinse_close= (ImageView) findViewById(R.id.item_bussinse_close);
        dialog_map_business_praise_icon= (ImageView) findViewById(R.id.dialog_map_business_praise_icon);
        dialog_map_business_header= (SimpleDraweeView) findViewById(R.id.dialog_map_business_header);
        dialog_map_business_recycle= (RecyclerView) findViewById(R.id.dialog_map_business_recycle);
        dialog_map_business_praise=findViewById(R.id.dialog_map_business_praise);
        dialog_map_business_route=findViewById(R.id.dialog_map_business_route);
        dialog_map_business_attend.setOnClickListener(this);
        dialog_map_business_talk.setOnClickListener(this);
        item_bussinse_close.setOnClickListener(this);
        dialog_map_business_praise.setOnClickListener(this);
        dialog_map_business_route.setOnClickListener(this);
        // Shop images are laid out three per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,3);
        dialog_map_business_recycle.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.item_bussinse_close:
                dismiss();
                break;
            case R.id.dialog_map_business_praise:
                // A praise request is sent only while is_ups is not "1". Once a request succeeds
                // it sets "1", so later taps do nothing.
                String is_ups=shopInfo.getIs_ups();
                if(!"1".equals(is_ups)){
                    praiseHttp();
                }

                break;
            case R.id.dialog_map_business_route:
                // The dialog closes even when no route can be started. toRounte is called only if
                // setLocation supplied both coordinates.
                dismiss();
                if(lat!=null&&lng!=null){
                    toRounte(lat,lng);
                }
                break;
                default:
                    break;
        }
    }

    /**
     * Copies shopInfo into the views, builds the image adapter and picks the praise icon from
     * is_ups.
     */
    private void fillData() {
        // Until onCreate has found the views this is a no-op, so shop data set before the dialog
        // is shown is filled in by onCreate instead; a dialog shown before its shop data is
        // filled in by setShopInfo.
        if(item_bussinse_title==null||shopInfo==null){
            return;
        }
        item_bussinse_title.setText(shopInfo.getName());
        dialog_map_business_name.setText(shopInfo.getNick_name());
        dialog_map_business_header.setImageURI(Uri.parse(shopInfo.getHead_img()));
        final ArrayList<String> imageUrls=new ArrayList<>();
        // Builds the list of URLs for the full-screen viewer in the same order as the adapter's
        // list, so a grid position also indexes this list.
        for(ShopInfo.ShopImge s:shopInfo.getShop_img()){
            String str=s.view_url;
            // Removes the 7-character "!normal" suffix, so "a.jpg!normal" becomes "a.jpg". The
            // grid adapter still gets the original URLs.
            if(str.endsWith("!normal")){
                str=str.substring(0,str.length()-7);
            }
            imageUrls.add(str);
        }
        BussinseImageAdapter adapter=new BussinseImageAdapter(mContext,shopInfo.getShop_img());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,int position) {
                Intent intent=new Intent();
                intent.setClass(mContext, ImageShowActivity.class);
                // These two extra keys are the ones ImageShowActivity reads to pick its pages and
                // its starting page.
                intent.putExtra("current_item",position);
                intent.putStringArrayListExtra("image_urls",imageUrls);
                mContext.startActivity(intent);
            }
        });
        dialog_map_business_recycle.setAdapter(adapter);
        dialog_map_business_praise_num.setText(shopInfo.getUps());
        dialog_map_business_infor.setText(shopInfo.getDes());
        String is_ups=shopInfo.getIs_ups();
        // "1" means the user has already praised the shop, so the filled icon is shown.
        if("1".equals(is_ups)){
            dialog_map_business_praise_icon.setImageResource(R.mipmap.praise_icon);
        }else {
            dialog_map_business_praise_icon.setImageResource(R.mipmap.praise_no_icon);
        }
    }

    /**
     * Posts the shop's shopuid to "shopplus/ups" and shows a progress dialog until one of the
     * callbacks closes it.
     */
    private void praiseHttp() {
        showDialog();
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("shopuid",shopInfo.getShopuid());
        UIApplication.getInstance().getClient().post(mContext, "shopplus/ups" , map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                shopInfo.setIs_ups("1");
                dialog_map_business_praise_icon.setImageResource(R.mipmap.praise_icon);
                // The count is bumped on screen from the parsed ups value, so "12" is shown as
                // "13". The ups value in shopInfo itself is not changed.
                dialog_map_business_praise_num.setText(""+(Tool.transformInt(shopInfo.getUps())+1));
                praiseAnimation();
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                // Both failure paths close the progress dialog and toast the message, leaving
                // is_ups and the icon untouched.
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    private void showToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    private void dismissDialog(){
        // Does nothing when no progress dialog has been created or it is already hidden.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void showDialog(){
        // The progress dialog is created on first use and reused for later requests. Because it is
        // cancelable, the user can hide it while a request is still pending.
        if(dialog==null){
            dialog = CustomProgressDialog.createDialog(mContext, "");
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    // 宽度为屏幕宽度减去60dp，高度自适应
    private void setSizeMode() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen at density 3 gives 1080 − 180 = 900 pixels.
        int width=metrics.widthPixels-DisplayUtil.dip2px(mContext,60);
        lp.width=width;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets the shop data and fills the views at once if the dialog has already been created.
     */
    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
        fillData();
    }

    public void setLocation(String lat,String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Called after the dialog has been dismissed, with the coordinates given to setLocation.
     */
    public abstract void toRounte(String lat,String lng);

    //动画效果
    private void praiseAnimation(){
        AnimationSet animationSet=new AnimationSet(false);
        // Scales the icon from 1× to 1.5× around the point (0, 1) and moves it 16 pixels up over
        // 300 ms. No fill-after is set, so the icon snaps back when the animation ends.
        ScaleAnimation scaleAnimation=new ScaleAnimation(1f,1.5f,1f,1.5f,0f,1f);
        scaleAnimation.setDuration(300);
        TranslateAnimation translateAnimation=new TranslateAnimation(0f,0f,0f,-16f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        dialog_map_business_praise_icon.startAnimation(animationSet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog left open when the dialog stops, for example while a praise
        // request is still in flight.
        dismissDialog();
    }
}
