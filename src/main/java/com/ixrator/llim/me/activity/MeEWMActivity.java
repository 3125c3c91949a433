/*
 * Shows the current user's QR business card and can save it as an image. initData loads the user,
 * fills in the name and avatar, and renders a QR code from the payload "1&<uid>&<signature>".
 * handParams builds that signature: it URL-encodes "uid=<uid>", signs it with HMAC-SHA1 keyed by
 * the stored safe code, then Base64- and URL-encodes the result. Tapping the top-right button
 * captures the save_ll layout's drawing cache one second later and writes it as a JPEG under
 * external storage.
 */
package com.ixrator.llim.me.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.base.ZxingUtils;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.view.DefaultTopView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MeEWMActivity extends BaseActivity {
    /**
     * Main-thread handler that runs the delayed capture in save.
     */
    private Handler mHandler = new Handler();
    private LinearLayout save_ll;
    private User user;
    private ImageView ewm_iv;
    private SimpleDraweeView head_iv;
    private SimpleDraweeView ewm_head_iv;
    private TextView name_tv;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_meewm);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initTop("返回", "二维码名片", "保存到手机");
        top.top_left_ll.setOnClickListener(finishlistener);
        top.top_right_tv.setOnClickListener(this);

        name_tv = (TextView) findViewById(R.id.name_tv);
        ewm_iv = (ImageView) findViewById(R.id.ewm_iv);
        head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);

        ewm_head_iv = (SimpleDraweeView) findViewById(R.id.ewm_head_iv);
        save_ll = (LinearLayout) findViewById(R.id.save_ll);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        user = Tool.getUser();

        name_tv.setText(user.getNick_name());
        // For uid 42 the encoded text is "1&42&" followed by the URL-encoded signature, or nothing
        // after the last '&' if signing failed.
        ZxingUtils.createBitmap("1&" + user.getUid() + "&" + handParams(), ewm_iv);
        if (StrUtils.isNoNull(user.getHead_img())) {
            Uri uri = Uri.parse(user.getHead_img());
            head_iv.setImageURI(uri);
            ewm_head_iv.setImageURI(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bitmap = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_tv:
                save();
                break;
        }
    }

    private void save() {
        // The cache is built now but read 1000 ms later on the main thread, then destroyed so the
        // next save builds a fresh one.
        save_ll.setDrawingCacheEnabled(true);
        save_ll.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This local bitmap shadows the field of the same name, so the field is not set
                // here.
                Bitmap bitmap = save_ll.getDrawingCache();
                savePicture(bitmap, "ewm.jpg");
                //销毁缓存
                save_ll.destroyDrawingCache();
            }
        }, 1000);
    }

    public void savePicture(Bitmap bm, String fileName) {
        if (bm == null) {
            return;
        }
        // Every save goes to the same path, "<external storage>/pic/ewm.jpg", so a later save
        // overwrites the earlier file.
        String folderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/pic";
        File foldFile = new File(folderPath);

        if (!foldFile.exists()) {
            foldFile.mkdirs();
        }
        File f = new File(foldFile, fileName);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            // Closing the buffered stream also closes fos; the JPEG is written at quality 90.
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            }
            showToast("二维码已成功保存在" + foldFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密字符串
     */
    private String handParams() {
        Map<String, Object> map = new HashMap<>();
        Object[] array = map.keySet().toArray();
        Arrays.sort(array);

        // For uid 42 this is "uid=42", which URL-encodes to "uid%3D42".
        String strUrl = "uid=" + user.getUid();
        String strUrlEnd = "";
        try {
            String strUrl1 = URLEncoder.encode(strUrl, "utf-8");

            // URLEncoder writes a space as '+' and leaves '*' unescaped; these replacements turn
            // them into %20 and %2A.
            String strUrl2 = strUrl1.replaceAll("\\+", "%20").replaceAll("\\*", "%2A");

            LogUtil.w("strUrl2##########" + strUrl2);

            // If no safe code is stored, the key stays empty and hmacSha1 returns an empty
            // signature.
            String key = "";

            if (!StrUtils.isNull(UserPreferences.getKeySafeCode()))
                key = UserPreferences.getKeySafeCode();

            String hmacSha1 = hmacSha1(strUrl2, key);
            LogUtil.w("hmacSha1##########" + hmacSha1);

            // Base64 output can contain '+', '/' and '=', which are percent-encoded here so they
            // can sit inside the QR payload.
            strUrlEnd = URLEncoder.encode(hmacSha1, "utf-8");
            LogUtil.w("strUrlend##########" + strUrlEnd);

        } catch (Exception e) {
            // Any failure leaves strUrlEnd empty, so initData still renders a code.
            LogUtil.e("jiamicuowu##########");
        }
        return strUrlEnd;
    }

    public String hmacSha1(String value, String key) {

        try {
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
                // Returns "" without hashing when either input is empty.
                return "";
            }
            // Both key and value are turned into bytes with the platform default charset.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
                    "HmacSHA1");
            // 产生一个可以生成HMAC摘要算法的Mac对象
            Mac mac = Mac.getInstance("HmacSHA1");
            // 用给定密钥初始化Mac对象
            mac.init(signingKey);
            // 对input进行散列，返回结果
            byte[] rawHmac = mac.doFinal(value.getBytes());
            String result = Base64.encodeToString(rawHmac, Base64.DEFAULT);
            // Base64.DEFAULT adds a trailing newline, which trim removes.
            return result.trim();

        } catch (NoSuchAlgorithmException e) {

        } catch (InvalidKeyException e) {

        }
        // Reached when the algorithm is missing or the key is rejected.
        return "";
    }
}
