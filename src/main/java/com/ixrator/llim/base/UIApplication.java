/*
 * Application subclass that starts the app's SDKs at launch and holds the process-wide state other
 * classes reach through the static getInstance: a VolleyClient rebuilt on demand, a WeChat API
 * handle registered on first use, and the "wzb_im" SharedPreferences behind the saveValue and
 * get*Value helpers. onCreate sets instance and the preferences before starting the IM client,
 * because the login lookup reads the stored user through Tool and getInstance. UI kit, contact
 * clicks and the red-packet client are set up only in the main process.
 */
package com.ixrator.llim.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.security.rp.RPSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixrator.llim.R;
import com.ixrator.llim.common.util.crash.AppCrashHandler;
import com.ixrator.llim.event.DemoOnlineStateContentProvider;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.activity.UserInfoActivity;
import com.ixrator.llim.redpacket.NIMRedPacketClient;
import com.ixrator.llim.session.NimDemoLocationProvider;
import com.ixrator.llim.session.SessionHelper;
import com.mob.MobSDK;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class UIApplication extends Application{

    // context
    private Context context = this;

    // instance
    private static UIApplication instance;
    private VolleyClient client;
    private SharedPreferences sp;
    private IWXAPI msgApi;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so classes in secondary dex files can be loaded when the SDKs
        // start.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        DemoCache.setContext(this);
        AppCrashHandler.getInstance(this);

        // 初始化阿里云实人认证sdk
        RPSDK.initialize(this);

        // instance and sp must be set before NIMClient.init below, since getLoginInfo reads the
        // stored user through getInstance().getStrValue.
        instance = this;
        client = new VolleyClient(getApplicationContext());
        sp = getSharedPreferences("wzb_im", Context.MODE_PRIVATE);

        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(this, getLoginInfo(), options());


        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(this)) {
            // Other processes started for the SDK skip the red-packet client and UI kit setup.
            NIMRedPacketClient.init(this);
            LogUtil.e("initUiKit#######################################");
            initUiKit();
        }


        MobSDK.init(this);

    }

    public static UIApplication getInstance() {
        return instance;
    }

    public VolleyClient getClient() {
        // Builds a new client when none exists or the current one reports a null request;
        // otherwise hands back the existing instance.
        if (client == null || client.getRequest() == null) {
            client = new VolleyClient(getApplicationContext());

        }
        return client;
    }

    public IWXAPI getMsgApi() {
        // Created and registered with Const.WECHATAPPID on the first call only; later calls reuse
        // the same handle.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, Const.WECHATAPPID, false);
            msgApi.registerApp(Const.WECHATAPPID);
        }
        return msgApi;
    }

    /**
     * 初始化UiKit
     */
    private void initUiKit() {
        // 初始化
        NimUIKit.init(this);
        PinYin.init(this);
        PinYin.validate();

        // 设置地理位置提供者
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        //设置contanctProvider
        setContactEventListener();

        // Applies the user's stored notification toggle to the IM client at startup.
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        NIMInitManager.getInstance().init(true);

        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    private void setContactEventListener(){
        // Only item clicks act, opening the user-info screen with the account as its "id" extra;
        // avatar clicks and long presses do nothing.
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onAvatarClick(Context context, String account) {

            }

            @Override
            public void onItemLongClick(Context context, String account) {

            }

            @Override
            public void onItemClick(Context context, String account) {
                Intent intent=new Intent(context, UserInfoActivity.class);
                intent.putExtra("id", account);
                context.startActivity(intent);
            }
        });
    }



    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        // Notifications open TabMainActivity with the launcher icon, blink a green LED 1000 ms on
        // and 1500 ms off, fold into one entry and show a badge.
        options.statusBarNotificationConfig=new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = TabMainActivity.class;
        options.statusBarNotificationConfig.notificationSmallIconId=R.mipmap.ic_launcher;
        options.statusBarNotificationConfig.ledARGB = Color.GREEN;
        options.statusBarNotificationConfig.ledOnMs = 1000;
        options.statusBarNotificationConfig.ledOffMs = 1500;
        options.statusBarNotificationConfig.notificationFolded=true;
        options.statusBarNotificationConfig.showBadge=true;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = 200;

        //设置用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // All three provider methods return null, so the SDK gets no user info, display
                // name or avatar from the app.
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                return null;
            }
        };

        // Offline push uses the mixed-push config with the certificate name "HWPUSH".
        MixPushConfig mixPushConfig = new MixPushConfig();

        //配置华为离线推送证书名称
        mixPushConfig.hwCertificateName = "HWPUSH";
        options.mixPushConfig = mixPushConfig;

        return options;
    }

    private LoginInfo getLoginInfo() {
        // Returns null when no user is stored, so the IM SDK starts without auto-login; otherwise
        // the uid is recorded in DemoCache before LoginInfo is built from the uid and the IM
        // token.
        if (Tool.isNoUser()) {
            return null;
        }else{
            User user = Tool.getUser();
            // 设置当前用户uid，供 DemoCache 获取当前登录用户 id
            DemoCache.setAccount(user.getUid());
            // Each uid signs in with the IM token the server issued to it.
            return new LoginInfo(user.getUid(), user.getYx_token());
        }
    }

    static String getAppCacheDir(Context context) {
        // Prefers the canonical path of the app's external cache directory; if it is null or
        // resolving it throws, falls back to a folder named after the package under the external
        // storage root.
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区，如果有SD卡，获取其路径
            if (context.getExternalCacheDir() != null)
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }

        return storageRootPath;
    }

    public void saveValue(String key, String value) {
        // Each overload opens its own editor; commit writes synchronously and its boolean result
        // is ignored.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();// 提交修改
    }

    public void saveValue(String key, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();// 提交修改
    }

    public void saveValue(String key, int value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();// 提交修改
    }

    public void saveValue(String key, long value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.commit();// 提交修改
    }


    public long getLongValue(String key) {

        // Missing keys read as 0 here, false, an empty string and 0 in the getters below.
        return sp.getLong(key, 0);
    }

    public boolean getBooleanValue(String key) {

        return sp.getBoolean(key, false);
    }

    public String getStrValue(String key) {
        return sp.getString(key, "");
    }

    public int getIntValue(String key) {

        return sp.getInt(key, 0);
    }
}
