/*
 * Hosts a web page under a native header that takes its text from the page title, plus a popup
 * menu for reloading and for following or unfollowing an alliance. initData reads the launch
 * extras "url", "id" and "is_attend", builds the header and popup, configures the WebView and
 * loads the page. Title callbacks from the chrome client decide whether the follow item is
 * visible. Choosing that item posts a follow or unfollow request that closes the activity on
 * success. A static helper builds per-platform share content.
 */
package com.ixrator.llim.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixrator.llim.R;
import com.ixrator.llim.league.LeagueActivity;
import com.ixrator.llim.me.unit.Share;
import com.ixrator.llim.view.DefaultTopView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 没有title的web页面
 */

public class WebViewNoTitleActivity extends BaseActivity {
    private WebView webView;
    /**
     * URL actually loaded, including the appended timestamp; the share helper also uses it as the
     * link.
     */
    private String loadingUrl = "";
    private String fristURL = "";
    private Bundle bundle;
    private String id = "";
    /**
     * 0 means not yet following; any other value counts as following, which picks both the menu
     * label and the endpoint in httpAttend.
     */
    private int isAttend = 0;
    private DefaultTopView topView;
    private ImageView imageView;
    private PopupWindow popupWindow;
    /**
     * Follow/unfollow menu item; it stays null until initPopwindow runs, which is why the show and
     * hide helpers check it.
     */
    private TextView cell_web_more;
    private View cell_web_more_line;
    private ProgressBar webview_notitle_pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_webview_notitle);
    }

    @Override
    public void setListener() {

    }


    @Override
    protected void find() {
        webView = (WebView) findViewById(R.id.webView);
        webview_notitle_pb = (ProgressBar) findViewById(R.id.webview_notitle_pb);
    }


    @Override
    protected void initData() {
        webview_notitle_pb.setMax(100);
        bundle = getIntent().getExtras();
        id = bundle.getString("id");
        isAttend = bundle.getInt("is_attend");
        // Runs after isAttend is read, because the popup built here labels its follow item from
        // isAttend, and before the page loads, so topView exists when title callbacks arrive.
        initTitle();
        //获得webview内置的控制类
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //开启javascript
        webSettings.setDomStorageEnabled(true); //开启DOM存储
        webSettings.setAllowFileAccess(true);  //允许访问文件
        webSettings.setAppCacheEnabled(true);  //开启缓存
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath()); //设置缓存路径
        webSettings.setDatabaseEnabled(true); //开启缓存数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //在5.0以上，webview默认禁止了https混合普通的http模式；兼容模式允许http图片等，但不加载http脚本
        }
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // String.valueOf turns a missing url into "null", so the prefix check fails rather than
        // throwing; only site pages get the "androidjs" interface.
        if (String.valueOf(bundle.getString("url")).startsWith(Const.BASE_URL)) {
            webView.addJavascriptInterface(new JsCallNative(this), "androidjs"); //注入供js调用的本地接口，只给本站页面
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(Const.BASE_URL)) {
                    view.loadUrl(url);
                } else {
                    // 其他网站的页面交给浏览器打开，拿不到本地接口
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    topView.initLeftTop("返回", title);
                }
                if ("联盟号".equals(title)) {
                    showCancelAttend();
                }else{
                    dismissCancelAttend();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and the bar is hidden once a load reports 100.
                webview_notitle_pb.setProgress(newProgress);
                if (newProgress == 100) {
                    webview_notitle_pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The timestamp is joined with "&", so the passed url is expected to carry a query
        // already; for example "...?a=1" becomes "...?a=1&time=12345", giving each opening a
        // distinct URL.
        loadingUrl = bundle.getString("url") + "&time=" + System.currentTimeMillis();
        fristURL = loadingUrl;
        webView.loadUrl(loadingUrl);
        try {
            // Logs the URL-encoded form of the original url extra, without the timestamp.
            LogUtil.i("******" + URLEncoder.encode((bundle.getString("url")), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        topView = new DefaultTopView(findViewById(R.id.webview_notitle_top));
        topView.initLeftTop("返回", "");
        // The back area's clicks go to onClick, which steps back through web history before
        // finishing.
        topView.top_left_ll.setOnClickListener(this);
        //右侧按钮
        imageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.mipmap.more_icon);
        // 12dp is converted to pixels for the current screen density and applied to all four sides
        // of the icon.
        int padding = Tool.dip2px(this, 12);
        imageView.setPadding(padding, padding, padding, padding);
        ((RelativeLayout) topView.view).addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        initPopwindow();
    }

    /**
     * 初始化popwindow的界面
     */
    private void initPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.cell_web_more, null);
        // The last argument makes the popup focusable, and the background drawable lets outside
        // touches close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        view.findViewById(R.id.cell_web_more_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu, then drops the WebView cache and every stored cookie before
                // reloading the current page. createInstance has to come before getInstance on
                // CookieSyncManager.
                dismissPop();
                webView.clearCache(true);
                CookieSyncManager.createInstance(WebViewNoTitleActivity.this);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                webView.reload();
            }
        });

        cell_web_more = (TextView) view.findViewById(R.id.cell_web_more_share);
        cell_web_more_line = view.findViewById(R.id.cell_web_more_line);
        //关注按钮文字
        cell_web_more.setText(isAttend == 0 ? "关注" : "取消关注");
        cell_web_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                httpAttend();
            }
        });
    }

    /**
     * Shows the follow item and its divider line; it is called from title callbacks, so either
     * view may not exist yet.
     */
    private void showCancelAttend() {
        if (cell_web_more != null) {
            cell_web_more.setVisibility(View.VISIBLE);
        }
        if (cell_web_more_line!=null){
            cell_web_more_line.setVisibility(View.VISIBLE);
        }
    }

    private void dismissCancelAttend() {

        if (cell_web_more != null) {
            cell_web_more.setVisibility(View.GONE);
        }
        if (cell_web_more_line!=null){
            cell_web_more_line.setVisibility(View.GONE);
        }
    }


    /**
     * 显示popwindow
     */
    private void showPop() {
        // The isShowing check keeps a second tap from showing the popup twice; it is anchored at
        // the top right, 55dp down so that it sits below the header.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(topView.view, Gravity.TOP | Gravity.RIGHT, 0, Tool.dip2px(this, 55));
        }
    }

    /**
     * 取消显示pop
     */
    private void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the header back area is handled here; other ids fall through.
        switch (v.getId()) {
            case R.id.top_left_ll: //标题栏返回：网页可后退则后退，否则关闭
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * 分享
     */
    private void showShare() {
        //分享测试
        Share shareEntity = new Share();
        shareEntity.setIntro("链聊分享");
        shareEntity.setPic("");
        shareEntity.setShoreUrl(loadingUrl);
        shareEntity.setTitle("链聊分享");
        showShare(this, shareEntity);
    }

    /**
     * 分享
     */
    public static void showShare(final Context context, final Share entity) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(entity.title);
        // 标题的超链接
        oks.setTitleUrl(entity.shoreUrl);
        // text是分享文本
        oks.setText(entity.intro);
        // 分享网络图片
        oks.setImageUrl(entity.pic);// 封面图
        oks.setUrl(entity.shoreUrl);
        // comment是我对这条分享的评论
        oks.setComment("测试");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(entity.shoreUrl);
        // 设置分享内容的回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(entity.shoreUrl);
                    paramsToShare.setText(entity.intro);
                    paramsToShare.setComment(entity.intro);
                    paramsToShare.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_share));
                    paramsToShare.setTitle(entity.title);
                }
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(entity.intro);
                    paramsToShare.setUrl(entity.shoreUrl);
                    paramsToShare.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_share));
                }
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(entity.title);
                    paramsToShare.setTitleUrl(entity.shoreUrl);
                    paramsToShare.setText(entity.intro);
                    paramsToShare.setUrl(entity.shoreUrl);
                    paramsToShare.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_share));
                }
            }
        });
        oks.show(context);
    }


    private void httpAttend() {
        // Maps isAttend to the endpoint: 0 posts "allianceflow/flow", anything else posts
        // "allianceflow/unflow", both with the alliance id.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("allianceid", id);
        String url;
        if (isAttend == 0) {
            url = "allianceflow/flow";
        } else {
            url = "allianceflow/unflow";
        }
        UIApplication.getInstance().getClient().post(WebViewNoTitleActivity.this, url, map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                showToast(isAttend == 0 ? "添加成功" : "取消成功");
                setResult(LeagueActivity.LEAGUETO_CODE);
                finish();
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the menu so it is not left attached to the closing activity's window, then
        // releases the WebView.
        dismissPop();
        webView.destroy();
    }


}
