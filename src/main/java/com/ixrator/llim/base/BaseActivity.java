/*
 * Abstract base for the app's activities that fixes a setup order and bundles navigation, toast
 * and progress-dialog helpers. Subclasses call loadView with a layout, which sets the content and
 * then runs find, initData and setListener in that order, and they handle clicks through onClick.
 * Each instance registers with CloseMe in onCreate and removes itself in onDestroy, where any
 * progress dialog held in the dialog field is also dismissed. The jump, jumpForResult and
 * jumpBefore overloads build an explicit Intent to the given class, attach zero to three extras
 * and start it from this activity.
 */
package com.ixrator.llim.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrator.llim.view.CustomProgressDialog;

import java.io.Serializable;

/**
 * Activity的父类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * 点击返回按钮关闭掉自身
	 */
	public View.OnClickListener finishlistener = new View.OnClickListener() {

		// Set this listener on a back button so a tap finishes the current activity.
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    /**
     * Holds the one progress dialog created by showDialog; replaced on each showDialog call and
     * dismissed in onDestroy.
     */
    private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy removes the same instance, so the add and
		// remove must stay paired.
		CloseMe.add(this);
		LogUtil.w("---------------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Unregisters from CloseMe and dismisses any showing dialog before super.onDestroy tears
		// the window down.
		CloseMe.remove(this);
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * Content must be set before init so that find can look up views in the new layout.
	 */
	public void loadView(int layoutResID) {
		setContentView(layoutResID);
		init();
	}

	public void loadView(View view) {
		setContentView(view);
		init();
	}

	/**
	 * 模版方法，将会在loadView中调用,负责界面的初始化
	 */
	@SuppressLint("ResourceAsColor")
	protected void init() {
		// Order matters: views are found first so initData can fill them, and listeners are
		// attached last.
		find();
		initData();
		setListener();

	}

    /**
	 * 设置View
	 */
	protected abstract void find();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置事件监听
	 */
	public abstract void setListener();

	/**
	 * 控件点击事件响应
	 */
	@Override
	public abstract void onClick(View v);

	/**
	 * With on true the translucent-status bit is ORed into the window flags, with false it is
	 * cleared by AND with its complement; other flags keep their values, and setAttributes writes
	 * the result back.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Returns this activity typed as BaseActivity; the helpers below use it as the Context for
	 * toasts and intents.
	 */
	public BaseActivity getThis() {
		return this;
	}

	/**
	 * 弹出文本提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getThis(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示失败
	 */
	public void showToastFailure() {
		Toast.makeText(getThis(), "请求失败请重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 */
	public void jump(Class<?> cls) {
		// Builds an explicit intent to cls and starts it without a request code, so no result
		// comes back.
		Intent intent = new Intent(getThis(), cls);
		getThis().startActivity(intent);

	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void jump(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtras(bundle);
		getThis().startActivity(intent);

	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jump(Class<?> cls, String key, Serializable object) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		getThis().startActivity(intent);
	}

	/**
	 * 跳转
	 *
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jump(Class<?> cls, String key, String object) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		getThis().startActivity(intent);
	}


	/**
	 * 跳转
	 *
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jump(Class<?> cls, String key, String object,String key2, String object2) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		// If key2 equals key, the second putExtra replaces the first value, leaving one extra.
		intent.putExtra(key2, object2);
		getThis().startActivity(intent);
	}

	/**
	 * 带返回值的跳转
	 * 
	 * @param cls
	 * @param id
	 */
	public void jumpForResult(Class<?> cls, int id) {
		Intent intent = new Intent(getThis(), cls);
		// id is the request code handed back to this activity's onActivityResult when the started
		// activity returns.
		getThis().startActivityForResult(intent, id);
	}

	/**
	 * 带返回值的跳转
	 * 
	 * @param cls
	 * @param id
	 * @param bundle
	 */
	public void jumpForResult(Class<?> cls, int id, Bundle bundle) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtras(bundle);
		getThis().startActivityForResult(intent, id);
	}

	/**
	 * 带返回值的跳转
	 * 
	 * @param cls
	 * @param id
	 * @param key
	 * @param object
	 */
	public void jumpForResult(Class<?> cls, int id, String key, Serializable object) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		getThis().startActivityForResult(intent, id);
	}

	/**
	 * 带返回值的跳转
	 *
	 * @param cls
	 * @param id
	 * @param key
	 * @param object
	 */
	public void jumpForResult(Class<?> cls, int id, String key, Serializable object,String key2, Serializable object2) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		intent.putExtra(key2, object2);
		getThis().startActivityForResult(intent, id);
	}

    /**
     * 带返回值的跳转
     *
     * @param cls
     * @param id
     * @param key
     * @param object
     */
    public void jumpForResult(Class<?> cls, int id, String key, Serializable object,String key2, Serializable object2,String key3, Serializable object3) {
        Intent intent = new Intent(getThis(), cls);
        intent.putExtra(key, object);
        intent.putExtra(key2, object2);
        intent.putExtra(key3, object3);
        getThis().startActivityForResult(intent, id);
    }



    /**
     * 带返回值的跳转
     *
     * @param cls
     * @param id
     * @param key
     * @param object
     */
    public void jumpForResult(Class<?> cls, int id, String key, String object) {
        Intent intent = new Intent(getThis(), cls);
        intent.putExtra(key, object);
        getThis().startActivityForResult(intent, id);
    }


	/**
	 * 带返回值的跳转
	 *
	 * @param cls
	 * @param id
	 * @param key
	 * @param object
     */
	public void jumpForResult(Class<?> cls, int id, String key, String object,String key2, String object2) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		intent.putExtra(key2, object2);
		getThis().startActivityForResult(intent, id);
	}
	/**
	 * 带返回值的跳转
	 *
	 * @param cls
	 * @param id
	 * @param key
	 * @param object
	 */
	public void jumpForResult(Class<?> cls, int id, String key, String object,String key2, String object2,String key3, int object3) {
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		intent.putExtra(key2, object2);
		// key3 is stored as an int extra, so the target must read it as an int, not a String.
		intent.putExtra(key3, object3);
		getThis().startActivityForResult(intent, id);
	}

	/**
	 * 跳转，已存在的页面移到前台
	 * 
	 * @param cls
	 */
	public void jumpBefore(Class<?> cls) {
		Intent intent = new Intent(getThis(), cls);
		// setFlags replaces any existing flags with REORDER_TO_FRONT, which brings an existing
		// instance of cls in the task to the front instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		getThis().startActivity(intent);
	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jumpBefore(Class<?> cls, String key, Serializable object) {
		// Sets no flags, so this starts cls the same way as jump with a Serializable extra.
		Intent intent = new Intent(getThis(), cls);
		intent.putExtra(key, object);
		getThis().startActivity(intent);
	}

	/**
	 * 关闭进度框
	 */
	public void dismissDialog() {
		// Does nothing when no dialog was created or it is already hidden, so repeated calls are
		// harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissDialog(ProgressDialog dialog) {
		// The parameter shadows the field, so this acts only on the dialog passed in.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示进度框
	 */
	public void showDialog() {
		// Closes any earlier dialog before the field is overwritten, so an old one is not left
		// showing with no reference to it.
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(this,"");
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * 按两次退出程序
	 */
	private long lastBackTime = 0;
	/**
	 * A press more than 3000 ms after the last recorded one stores the time and shows a hint; a
	 * press within 3000 ms calls CloseMe.close(). Example: press at 10000 ms (lastBackTime 0, gap
	 * 10000) shows the hint; a press at 12000 (gap 2000) closes; a press at 14000 instead (gap
	 * 4000) shows the hint again. A gap of exactly 3000 counts as the second press.
	 */
	public void doback() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastBackTime > 3000) {
			lastBackTime = currentTime;
			showToast("再按一次退出程序");
		} else {
			CloseMe.close();
		}
	}
    }
