/*
 * Shows a QR code generated from the "url" intent extra and lets the user save a snapshot of the
 * code's container as a PNG image. The download button draws rl_receiptCode through its drawing
 * cache and hands the bitmap to Tool.savePicture. Separately, cheackPermission requests any
 * storage permission not yet granted, using request code 321. onRequestPermissionsResult answers
 * that code by opening a single-image picker with the camera shown. If access is refused, it
 * instead offers to send the user to the app's system settings page.
 */
package com.ixrator.llim.me.wall.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.ZxingUtils;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ReceiptCodeActivity extends BaseActivity{

    private SimpleDraweeView sdv_receiptCode;

    private Button btn_download;

    private String url = "";

    private Handler mHandler = new Handler();

    private RelativeLayout rl_receiptCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_receipt_code);
    }

    @Override
    protected void find(){
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回","我的收款码");
        topView.top_left_ll.setOnClickListener(finishlistener);
        sdv_receiptCode = (SimpleDraweeView)findViewById(R.id.sdv_receiptCode);
        btn_download = (Button)findViewById(R.id.btn_download);
        rl_receiptCode = (RelativeLayout)findViewById(R.id.rl_receiptCode);
    }


    @Override
    public void setListener(){
        btn_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_download:
                save();
                break;
        }
    }


    @Override
    protected void initData(){
        url = getIntent().getStringExtra("url");
        // The QR bitmap is built from whatever the starting intent supplied under "url" and is
        // placed straight into the drawee view.
        ZxingUtils.createBitmap(url,sdv_receiptCode);
    }

    private void save(){
        // The whole container view, not only sdv_receiptCode, is captured into the saved image.
        rl_receiptCode.setDrawingCacheEnabled(true);
        rl_receiptCode.buildDrawingCache();
        // Reading the cache is deferred to a later pass of the main looper. The cache is destroyed
        // after saving, so the next tap rebuilds it from the current state of the view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = rl_receiptCode.getDrawingCache();
                // The file name uses whole seconds, so 5000 ms gives "pic5.png". The last argument
                // is the message passed along for a successful save.
                Tool.savePicture(ReceiptCodeActivity.this, bitmap, "pic" + System.currentTimeMillis() / 1000 + ".png", "付款码保存成功");
                rl_receiptCode.destroyDrawingCache();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers the request made by cheackPermission, and only on API 23 and above, where
        // runtime permissions exist.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first entry of grantResults is checked, so the outcome follows the first
            // permission that was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent camera = new Intent(this, MultiImageSelectorActivity.class);
                camera.putExtra("show_camera", true);
                // Select a single picture
                camera.putExtra("max_select_count", 1);
                camera.putExtra("select_count_mode", 1);
                startActivityForResult(camera, 99);//相册
            } else {
                showDialogTipUserGoToAppSettting("存储");
            }
        }
    }

    /**
     *显示设置提示(可跳转到权限设置)
     */
    private void showDialogTipUserGoToAppSettting(String thing){
        new AlertDialog.Builder(this)
                .setTitle(thing+"权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用"+thing)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     *跳转至应用详情以供用户手动设置权限
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI scheme combined with this app's package name targets the app's own
        // details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Returns 1 when every non-empty entry of storagePermissions is granted, or on devices below
     * API 23. Otherwise it requests only the missing permissions with code 321 and returns 0,
     * leaving the outcome to onRequestPermissionsResult.
     */
    public int cheackPermission() {
        int isYes=1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < storagePermissions.length; i++) {
                // Null or empty entries are skipped rather than checked.
                if(!StrUtils.isNull(storagePermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.w("i############" + i);
                        permissionsList.add(storagePermissions[i]);
                        isYes=0;
                    }
                }
            }
            if (isYes==0) {
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                ActivityCompat.requestPermissions(this, permissions, 321);
                return isYes;
            }else{
                return isYes;
            }
        }else{
            return isYes;
        }
    }

    /**
     * Permissions checked by cheackPermission. It is declared after the method that uses it, which
     * works because instance fields are initialised before any method can run.
     */
    private final String[] storagePermissions=new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
}
