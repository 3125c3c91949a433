/*
 * Shows the user's invite link as a QR code, a three-entry wealth ranking, and buttons to share,
 * copy or save the page as an image. initData relies on find having bound the views, because it
 * fills ewm_iv and starts the ranking request whose callback writes into the bound views. The
 * invite URL is built once in initData from the user id plus an HMAC-SHA1 signature of "uid=<id>".
 * That same url field then feeds the QR code, the clipboard copy and the share sheet. Saving
 * renders save_ll into a bitmap after a one-second delay and writes it as a JPEG into the camera
 * folder.
 */
package com.ixrator.llim.me.liantiao.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.base.ZxingUtils;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.liantiao.unit.Wealth;
import com.ixrator.llim.me.liantiao.unit.WealthInfo;
import com.ixrator.llim.me.unit.Share;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShareFragment extends BaseFragment{

	private SimpleDraweeView head_1_iv,head_2_iv,head_3_iv;
	private TextView money_1_tv,money_2_tv,money_3_tv;
	
	private Button share_bt,save_bt,copy_bt;
	private ImageView ewm_iv;
	private LinearLayout save_ll;
	/**
	 * Used only to delay the snapshot in save.
	 */
	private Handler mHandler = new Handler();
	
	private User user;
	/**
	 * Replaced in initData by the signed invite URL; the copy and share paths read this field, so
	 * after initData they use the replaced value.
	 */
	private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixrator.llim&fromcase=40003";
	
	@Override
	protected void find() {
		share_bt = (Button) view.findViewById(R.id.share_bt);
		save_bt = (Button) view.findViewById(R.id.save_bt);
		copy_bt = (Button) view.findViewById(R.id.copy_bt);
		head_1_iv = (SimpleDraweeView) view.findViewById(R.id.head_1_iv);
		head_2_iv = (SimpleDraweeView) view.findViewById(R.id.head_2_iv);
		head_3_iv = (SimpleDraweeView) view.findViewById(R.id.head_3_iv);
		money_1_tv = (TextView) view.findViewById(R.id.money_1_tv);
		money_2_tv = (TextView) view.findViewById(R.id.money_2_tv);
		money_3_tv = (TextView) view.findViewById(R.id.money_3_tv);
		ewm_iv = (ImageView) view.findViewById(R.id.ewm_iv);
		save_ll = (LinearLayout) view.findViewById(R.id.save_ll);
	}

	@Override
	public void setListener() {
		share_bt.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		copy_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	    user = Tool.getUser();
        // The last path segment is the URL-encoded signature from handParams; when no key is
        // stored that segment is empty and the URL ends in "/".
        url = Const.H5_URL+"invite/"+user.getUid()+"/"+handParams();
		LogUtil.w("url################"+url);
		ZxingUtils.createBitmapShare(url,ewm_iv);
		httpGeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.share_bt:
				showShare();
				break;
			case R.id.save_bt:
				save();
				break;
			case R.id.copy_bt:
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null){
					// The listener is registered before setPrimaryClip so the change it causes is
					// caught, and it removes itself on the first call so later clipboard changes
					// do not repeat the toast.
					cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
						@Override
						public void onPrimaryClipChanged() {
							cmb.removePrimaryClipChangedListener(this);
							IToast.showToast("推广链接已复制");
						}
					});
					cmb.setPrimaryClip(ClipData.newPlainText(null, url));
				}else{
					IToast.showToast("推广链接复制失败");
				}
				break;
		}
	}

	private void save() {
		//开启图片缓存
		save_ll.setDrawingCacheEnabled(true);
		// 创建一个与该view相同大小的缓存区
		save_ll.buildDrawingCache();
		// The snapshot is read one second later on mHandler; destroying the cache after saving
		// makes the next tap build a fresh one from the current layout.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If no cache bitmap is available this is null, and savePicture returns early with
				// no toast.
				Bitmap mBitmap = save_ll.getDrawingCache();
				//保存到本地系统相册中
				savePicture(mBitmap,"pic"+System.currentTimeMillis()/1000+".jpg");
				save_ll.destroyDrawingCache();
			}
		}, 1000);
	}

	/**
	 * Writes bmp as a quality-90 JPEG into DCIM/Camera on external storage, creating the folder if
	 * needed, then registers it with the media store. Names use whole seconds, so two saves in the
	 * same second (both e.g. pic1700000000.jpg) write to one file and the second overwrites the
	 * first.
	 */
	public void savePicture(Bitmap bmp, String strFileName){
		if(null == bmp){
			return;
		}
		File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera");
		LogUtil.i("******************lujing"+Environment.getExternalStorageDirectory().getAbsolutePath());
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		File file = new File(appDir, strFileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// try-with-resources closes the stream even if compress throws.
			try (BufferedOutputStream bufferOutStream = new BufferedOutputStream(new FileOutputStream(file))) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, bufferOutStream);
				bufferOutStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IO failure returns before the toast and gallery registration, so the user gets no
			// message.
			return;
		}
		// The screen may have been left during the delay, so the context kept at creation is used.
		IToast.showToast("海报保存成功");
		//通知系统相册刷新
		try {
			// Any failure here is only logged, so the scan broadcast below still runs.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Asks the media scanner to index the file just written so it appears in the gallery.
		context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
	}

	private void showShare() {
		// pic is empty, so the generic image URL is blank; the platforms handled in the callback
		// supply a bitmap instead.
		Share share = new Share();
		share.setIntro("好友邀请您加入个人流量分享新时代，不仅玩赚，还能躺赚哦！");
		share.setPic("");
		share.setShoreUrl(url);
		share.setTitle("链聊，一款让你赚钱的APP");
		showShare(getActivity(),share);
	}

	/**
	 * Sets defaults on the one-key share sheet that apply to every platform. The callback then
	 * overwrites fields for Wechat, WechatMoments, SinaWeibo and QQ just before each share; other
	 * platforms keep the defaults. Static, so it needs only a context and the entity.
	 */
	public static void showShare(final Context context, final Share entity) {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(entity.title);
		oks.setTitleUrl(entity.shoreUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(entity.intro);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(entity.pic);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(entity.shoreUrl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("测试");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(entity.shoreUrl);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (Wechat.NAME.equals(platform.getName())||WechatMoments.NAME.equals(platform.getName())) {
					// Web-page type makes WeChat send a link card built from the url, title, text
					// and the icon bitmap set below.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl(entity.shoreUrl);
					paramsToShare.setText(entity.intro);
					paramsToShare.setComment(entity.intro);
					// The icon is decoded again on every share to these platforms.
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
		// 启动分享GUI
		oks.show(context);
	}

	@Override
	public void reFresh() {

	}

	@Override
	protected int setContentView() {
		return R.layout.frag_share;
	}



	/**
	 * Asks for only three entries ("length" 3, no page parameter); both failure callbacks hide the
	 * dialog and toast the message.
	 */
	private void httpGeList() {
		showDialog();
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("length", 3);
		UIApplication.getInstance().getClient().post(getActivity(), "Center/getWealthList", mapParams, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handDataLogin(result);
			}

			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
				showToast(result.getMessage());
			}

			@Override
			public void onFailure(String result) {
				dismissDialog();
				showToast(result);
			}
		});
	}

	/**
	 * Fills three fixed slots in this order: entry 0 goes to money_2/head_2, entry 1 to
	 * money_1/head_1, and entry 2 to money_3/head_3. Slots beyond the list size keep their layout
	 * content.
	 */
	protected void handDataLogin(HttpResult result) {
		dismissDialog();

		WealthInfo wealthInfo = JSON.parseObject(result.getData(), WealthInfo.class);
		List<Wealth> list = wealthInfo.getList();
		if(list.size()>0){
			// The amount is cut at the first dot without rounding: "12.50" and "12.99" both
			// display as "12根".
			String money = list.get(0).getTotal_chain();
			if(money.contains(".")){
				money = money.split("\\.")[0];
			}
			money_2_tv.setText(money+"根");
			// The avatar is set only when a URL is present; otherwise the view keeps what it
			// already showed.
			if(StrUtils.isNoNull(list.get(0).getHead_img())){
				Uri uri = Uri.parse(list.get(0).getHead_img());
				head_2_iv.setImageURI(uri);
			}
		}
		if(list.size()>1){
			String money = list.get(1).getTotal_chain();
			if(money.contains(".")){
				money = money.split("\\.")[0];
			}
			money_1_tv.setText(money+"根");
			if(StrUtils.isNoNull(list.get(1).getHead_img())){
				Uri uri = Uri.parse(list.get(1).getHead_img());
				head_1_iv.setImageURI(uri);
			}
		}
		if(list.size()>2){
			String money = list.get(2).getTotal_chain();
			if(money.contains(".")){
				money = money.split("\\.")[0];
			}
			money_3_tv.setText(money+"根");
			if(StrUtils.isNoNull(list.get(2).getHead_img())){
				Uri uri = Uri.parse(list.get(2).getHead_img());
				head_3_iv.setImageURI(uri);
			}
		}
	}
	/**
	 * Builds the signed segment of the invite URL. The query "uid=<id>" is URL-encoded, signed
	 * with HMAC-SHA1 using the stored safe code, and the Base64 signature is URL-encoded again.
	 */
	private String handParams() {
		StringBuffer strBuff = new StringBuffer();
		Map<String, String> params = new HashMap<>();
		Object[] objects = params.keySet().toArray();
		Arrays.sort(objects);
		// For uid 42 this yields "uid=42", which the encoding below turns into "uid%3D42".
		strBuff.append("uid").append("=").append(user.getUid());

		String strUrl = "";
		try {
			strUrl = URLEncoder.encode(strBuff.toString(),"utf-8");
			// URLEncoder emits "+" for spaces and leaves "*" as is; these replacements turn them
			// into "%20" and "%2A" before signing.
			strUrl = strUrl.replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
			LogUtil.w("strUrl2##########"+strUrl);
			// With no stored code the key stays empty, hmacSha1 returns "", and the segment
			// becomes empty.
			String key = "";
			if (!StrUtils.isNull(UserPreferences.getKeySafeCode())) {
				key = UserPreferences.getKeySafeCode();
			}
			String signature = hmacSha1(strUrl, key);
			LogUtil.w("hmacSha1##########"+signature);

			// Base64 output can contain "+", "/" and "=", so it is encoded for use inside the URL
			// path.
			strUrl = URLEncoder.encode(signature,"utf-8");
			LogUtil.w("strUrlend##########"+strUrl);
		} catch (Exception e) {
			// On any exception the method returns whatever strUrl last held.
			LogUtil.e("jiamicuowu##########");
		}
		return strUrl;
	}

	/**
	 * HmacSHA1 签名，结果为 Base64 编码；参数为空时返回空串
	 */
	public String hmacSha1(String data, String key) {
		// An empty data or key returns "" before any crypto work.
		try {
			if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
				return "";
			}
			// Both key.getBytes() and data.getBytes() use the platform default charset.
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes());
			// Base64.DEFAULT ends the output with a line break, which trim removes.
			return Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (InvalidKeyException e) {
			return "";
		}

	}
}
