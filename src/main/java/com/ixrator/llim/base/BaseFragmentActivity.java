package com.ixrator.llim.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ixrator.llim.view.CustomProgressDialog;

/**
 * FragmentActivity的父类，与BaseActivity相同的约定，供需要弹出DialogFragment（支付密码键盘）的页面使用
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * 点击返回按钮关闭掉自身
	 */
	public View.OnClickListener finishlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CloseMe.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		super.onDestroy();
	}

	/**
	 * 设置布局后依次调用 find、initData、setListener
	 */
	public void loadView(int layoutResID) {
		setContentView(layoutResID);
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
	 * 弹出文本提示
	 *
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转
	 *
	 * @param cls
	 */
	public void jump(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 跳转
	 *
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jump(Class<?> cls, String key, String object) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, object);
		startActivity(intent);
	}

	/**
	 * 关闭进度框
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示进度框
	 */
	public void showDialog() {
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(this, "");
		dialog.setCancelable(true);
		dialog.show();
	}
}
