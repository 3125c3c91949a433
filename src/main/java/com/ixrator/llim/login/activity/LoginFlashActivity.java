/*
 * Shows a splash screen and decides where each launch goes. When the stored isoverfrist flag is
 * set, a launch with no saved user moves to LogInActivity after 2 s. Otherwise the profile is
 * refreshed from Center/getUserInfo and the user is routed to PerfectInfoActivity or
 * TabMainActivity, by avatar and nickname, no sooner than 1 s after start. When the flag is not
 * set, stored user data and the IM session are cleared and a guide page is shown. Delayed jumps go
 * through one Handler, which onDestroy empties.
 */
package com.ixrator.llim.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.view.page.PageFrameLayout;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

public class LoginFlashActivity extends FragmentActivity {
    private ImageView lod_iv;// 动画imageiew
    /**
     * Time when initData began; used to keep the splash up for at least one second after a
     * successful profile fetch.
     */
    private long startTime = 0;
    private PageFrameLayout contentFrameLayout;
    Handler handler = new Handler();
    /**
     * Posted with a 2 s delay when there is no saved user; onDestroy removes it if the screen
     * closes first.
     */
    Runnable toLogin = new Runnable() {
        public void run() {
            jump(LogInActivity.class);
            LoginFlashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loginflash);
        find();
        initData();
    }

    public void find() {
        lod_iv = (ImageView) findViewById(R.id.lod_iv);
        contentFrameLayout = (PageFrameLayout) findViewById(R.id.contentFrameLayout);
    }

    protected void initData() {
        startTime = System.currentTimeMillis();
        // The false branch treats the launch as a first use and shows the guide instead of routing
        // anywhere.
        if (UIApplication.getInstance().getBooleanValue("isoverfrist")) {
            lod_iv.setVisibility(View.VISIBLE);
            lod_iv.setImageDrawable(this.getResources().getDrawable(R.mipmap.loading));
            if (Tool.isNoUser()) {
                handler.postDelayed(toLogin, 2000);
            } else {
                httpLogin();
            }
        } else {
            // Clears the same keys LogInActivity writes after login, and logs out of the IM SDK,
            // before the guide is shown.
            UIApplication.getInstance().saveValue("user", "");// 清空用户信息
            UIApplication.getInstance().saveValue("wzb_user_auth", "");
            // 注销网易云
            NimUIKit.logout();
            DemoCache.setAccount("");
            contentFrameLayout.setVisibility(View.VISIBLE);
            // The guide is built from one layout, page_tab4, together with the banner_on and
            // banner_off images.
            contentFrameLayout.setUpViews(new int[]{R.layout.page_tab4}, R.mipmap.banner_on, R.mipmap.banner_off);
        }
    }

    private void httpLogin() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        UIApplication.getInstance().getClient().post(LoginFlashActivity.this, "Center/getUserInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                // On either failure the cached user from Tool.getUser() is routed at once, without
                // the one-second minimum that the success path keeps.
                User user = Tool.getUser();
                if (StrUtils.isEmpty(user.getHead_img()) || StrUtils.isEmpty(user.getNick_name())) {
                    jump(PerfectInfoActivity.class);
                } else {
                    jump(TabMainActivity.class);
                }
                LoginFlashActivity.this.finish();
            }

            @Override
            public void onFailure(String str) {
                User user = Tool.getUser();
                if (StrUtils.isEmpty(user.getHead_img()) || StrUtils.isEmpty(user.getNick_name())) {
                    jump(PerfectInfoActivity.class);
                } else {
                    jump(TabMainActivity.class);
                }
                LoginFlashActivity.this.finish();
            }
        });
    }

    /**
     * 登陆返回
     *
     * @param result
     */
    protected void handDataLogin(HttpResult result) {
        // The fresh profile replaces the stored 'user' before the delayed jump reads it back
        // through Tool.getUser().
        UIApplication.getInstance().saveValue("user", result.getData());
        long now = System.currentTimeMillis();
        // Elapsed time is capped at 1000 ms so the delay 1000 - (now - startTime) is never
        // negative: a reply after 300 ms waits 700 ms, and one after 2500 ms waits 0.
        if ((now - startTime) > 1000) {// 超过一秒不再等待，直接跳转
            now = startTime + 1000;
        }
        // 不足一秒的部分延时再跳转，不阻塞主线程
        handler.postDelayed(new Runnable() {
            public void run() {
                User user = Tool.getUser();
                if (StrUtils.isEmpty(user.getHead_img()) || StrUtils.isEmpty(user.getNick_name())) {
                    jump(PerfectInfoActivity.class);
                } else {
                    jump(TabMainActivity.class);
                }
                LoginFlashActivity.this.finish();
            }
        }, 1000 - (now - startTime));
    }

    @Override
    protected void onDestroy() {
        // 离开启动页后不再执行等待中的跳转
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the given activity with a plain explicit Intent; the callers finish this screen
     * themselves.
     */
    public void jump(Class c) {
        startActivity(new Intent(this, c));
    }
}
