/*
 * Signs a user in by phone number and SMS code, then logs into the NetEase IM SDK with the
 * credentials the server returns. Tapping the code button posts to Basic/getSmsCode. On success it
 * starts a one-second Timer whose task lowers the shared second field on a background thread and
 * posts to the Handler, which redraws the countdown on the UI thread and brings the button back at
 * zero. Tapping the confirm button checks the input, posts to Login/login, parses the User and
 * passes its uid and yx_token to NimUIKit.login. Only when that IM login succeeds is the user data
 * saved and the next screen opened.
 */
package com.ixrator.llim.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.CloseMe;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.MobileInfoUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 登陆
 */

public class LogInActivity extends BaseActivity {

    /* [=========UI控件=======] */
    private EditText phone_et;
    /**
     * time_bt requests a code and time_tv shows the countdown; handData and the handler swap their
     * visibility so the countdown text takes the button's place while a countdown runs.
     */
    private Button time_bt, sure_bt;
    private TextView time_tv;
    private EditText code_et;
    /* [=========变量=======] */
    private Timer timer;
    private CodeTimerTask timerTask;
    /**
     * Seconds left in the resend countdown; 60 means no countdown is running, and 0 is the last
     * tick before the handler puts it back to 60.
     */
    private int second = 60;

    /**
     * 获取控件
     */
    @Override
    protected void find() {
        // The title bar's left area closes the screen through the inherited finishlistener.
        DefaultTopView topview = new DefaultTopView(findViewById(R.id.common_top));
        topview.initCenterTop("登录");
        topview.top_left_ll.setOnClickListener(finishlistener);
        phone_et = (EditText) findViewById(R.id.phone_et);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        time_bt = (Button) findViewById(R.id.time_bt);
        time_tv = (TextView) findViewById(R.id.time_tv);
        code_et = (EditText) findViewById(R.id.code_et);
    }

    @Override
    public void setListener() {
        // The activity itself is the click listener for both buttons; onClick picks the action by
        // view id.
        sure_bt.setOnClickListener(this);
        time_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                // The phone must be exactly 11 characters after trimming, and only its ends are
                // trimmed; for example '138 0000 0000' is still 13 characters and is rejected.
                if (phone_et.getText().toString().trim().length() != 11) {
                    showToast("请输入正确的手机号！");
                    break;
                }
                // An empty code gives one message, 1 to 3 characters gives another, and 4 or more
                // sends the login request; for example '123' is rejected while '1234' is sent.
                if (code_et.getText().toString().trim().length() > 0) {
                    if (code_et.getText().toString().trim().length() < 4) {
                        showToast("请输入正取的验证码！");
                    } else {
                        httpLogin();
                    }
                } else {
                    showToast("请输入正确的验证码！");
                }
                break;
            case R.id.time_bt:
                if (phone_et.getText().toString().trim().length() == 11) {
                    // A code may be requested only when no countdown is running: 60 before the
                    // first request or after a reset, or 0 in the short gap before the handler
                    // resets it.
                    if (second == 60 || second == 0) {
                        httpSmsCode();
                    }
                } else {
                    showToast("请输入正确的手机号！");
                }
                break;
        }
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_regist layout, which must hold every id that find() looks up.
        loadView(R.layout.activity_regist);
    }



    /**
     * Applies the saved notification settings to the IM SDK; when no status bar config was saved,
     * the DemoCache default is used and saved, so later logins read the stored one.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 获取验证码
     */
    private void httpSmsCode() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("check", 1);
        params.put("phone", phone_et.getText().toString());
        // Every callback closes the dialog before it shows an error or handles the result.
        UIApplication.getInstance().getClient().post(this, "Basic/getSmsCode", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String str) {
                dismissDialog();
                showToast(str);
            }
        });
    }

    /**
     * 获取验证码返回
     *
     * @param result
     */
    protected void handData(HttpResult result) {
        // The response body is not read, so any success starts the countdown; time_tv keeps its
        // old text until the first tick one second later sets it to 59.
        time_tv.setVisibility(View.VISIBLE);
        time_bt.setVisibility(View.GONE);
        timer = new Timer();
        timerTask = new CodeTimerTask();
        // 指定一个任务从一个延迟后插入队列
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 定时任务
     */
    private class CodeTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only changes the counter and leaves view updates to
            // the handler, because views may only be touched on the UI thread.
            second--;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the activity, so
     * handleMessage runs there; every message redraws the countdown, whatever its what value.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            time_tv.setText(getString(R.string.sendcode_second, second));

            // Reached after 60 ticks, 60 s after the request: the timer and task are cancelled and
            // dropped, second goes back to 60 so a new request is allowed, and the button shows
            // again.
            if (second == 0) {
                second = 60;
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
                time_tv.setVisibility(View.GONE);
                time_bt.setVisibility(View.VISIBLE);
                time_tv.setText("获取验证码");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 登陆
     */
    private void httpLogin() {
        showDialog();
        HashMap params = new HashMap<String, Object>();
        params.put("phone", phone_et.getText().toString());
        params.put("code", code_et.getText().toString());
        params.put("channel_type", "1");
        params.put("check", 1);
        params.put("channelId", MobileInfoUtil.getIMEI(this));
        // 只记录参数名，不记录验证码等参数值
        LogUtil.w("params###########" + params.keySet().toString());
        UIApplication.getInstance().getClient().post(LogInActivity.this, "Login/login", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // No dismissDialog here: the dialog stays open through the IM login in logWYY,
                // whose callbacks close it.
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String str) {
                dismissDialog();
                showToast(str);
            }
        });
    }

    /**
     * 登陆返回
     *
     * @param result
     */
    protected void handDataLogin(HttpResult result) {
        // The data string is parsed as JSON into a User; its uid and yx_token become the IM
        // account and token.
        User user = JSON.parseObject(result.getData(), User.class);
        logWYY(user);
    }

    /**
     * 网易云登陆
     *
     * @param user
     */
    private void logWYY(User user) {
        // The uid is kept in a final local so the callback can store it in DemoCache as the
        // current account.
        final String account = user.getUid();
        LoginInfo info = new LoginInfo(user.getUid(), user.getYx_token());
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.w("login success##################");
                dismissDialog();
                DemoCache.setAccount(account);
                // The whole user is stored as JSON under 'user' and the auth value under
                // 'wzb_user_auth'; LoginFlashActivity later reads the first and may clear both.
                UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
                UIApplication.getInstance().saveValue("wzb_user_auth", user.getWzb_user_auth());
                UserPreferences.setKeySafeCode(user.getUser_key());
                // 初始化消息提醒配置
                initNotificationConfig();
                // A user missing an avatar or nickname goes to PerfectInfoActivity, and everyone
                // else goes to the main tabs; in both cases this screen then finishes.
                if (StrUtils.isEmpty(user.getHead_img()) || StrUtils.isEmpty(user.getNick_name())) {
                    jump(PerfectInfoActivity.class);
                } else {
                    jump(TabMainActivity.class);
                }
                finish();
            }

            @Override
            public void onFailed(int code) {
                dismissDialog();
                // The IM SDK error code is shown in the toast and written to the log; codes 302
                // and 404 take their own branch only in the logging.
                Toast.makeText(LogInActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                LogUtil.e("登录失败:##########" + code);
                if (code == 302 || code == 404) {
                    LogUtil.e("yx帐号或密码错误##########");
                } else {
                    LogUtil.e("yx帐号或密码错误############");
                }
            }

            @Override
            public void onException(Throwable exception) {
                dismissDialog();
                // An exception during the IM login shows a fixed message and no code.
                Toast.makeText(LogInActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
            }
        };
        // 调用SDK登陆接口，登陆结果回调 callback
        NimUIKit.login(info, callback);
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时停止验证码倒计时
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen: it calls CloseMe.closeAndKill and skips the
        // default handling.
        CloseMe.closeAndKill();
    }
}
