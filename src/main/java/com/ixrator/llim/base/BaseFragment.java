package com.ixrator.llim.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixrator.llim.R;
import com.ixrator.llim.view.CustomProgressDialog;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {

	protected View view;
	protected Bundle savedInstanceState;
	protected Context context;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setContentView here only returns a layout id for the inflater. It sets nothing on the
		// activity.
		final int layout =  setContentView();
		// This is overwritten on every call, even when the cached view is reused.
		this.savedInstanceState = savedInstanceState;
		// The view, context and initial setup are created once per fragment instance. reFresh runs
		// on every onCreateView, including when the cached view is handed back.
		if (view == null) { //如果缓存view为空则创建，否则不需要重新创建
			view = inflater.inflate(layout, container, false);
			context = getActivity();
			find();
			initData();
			setListener();
		}

		reFresh();
		return view;
	}

	public abstract void reFresh();
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must leave its old parent here, because a view can have only one parent
		// and it is returned again by the next onCreateView.
		if (view != null) {
		    ((ViewGroup)view.getParent()).removeView(view);  //将缓存的view从父布局中移除
		}
		
	}

	/**
	 * 设置布局
	 * 
	 */
	protected abstract int setContentView();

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
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 提示失败
	 */
	public void showToastFailure() {
		Toast.makeText(getActivity(), "请求失败请重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 */
	public void jump(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		getActivity().startActivity(intent);
		// The slide animation is applied only by the jump and jumpBefore variants. The
		// jumpForResult variants start without it.
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void jump(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

	}

	/**
	 * 跳转
	 * 
	 * @param cls
	 * @param key
	 * @param object
	 */
	public void jump(Class<?> cls, String key, Serializable object) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, object);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

	}

	/**
	 * 带返回值的跳转
	 * 
	 * @param cls
	 * @param id
	 */
	public void jumpForResult(Class<?> cls, int id) {
		Intent intent = new Intent(getActivity(), cls);
		// Started through the activity, so the result goes to the activity's onActivityResult, not
		// to this fragment's.
		getActivity().startActivityForResult(intent, id);
	}

	/**
	 * 带返回值的跳转
	 * 
	 * @param cls
	 * @param id
	 * @param bundle
	 */
	public void jumpForResult(Class<?> cls, int id, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, id);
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
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, object);
		getActivity().startActivityForResult(intent, id);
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
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, object);
		getActivity().startActivityForResult(intent, id);
	}
	/**
	 * 跳转，已存在的页面移到前台
	 *
	 * @param cls
	 */
	public void jumpBefore(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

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
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, object);
		intent.putExtra(key2, object2);
		// This uses the fragment's own startActivityForResult, so unlike the other overloads the
		// result goes to this fragment's onActivityResult.
		startActivityForResult(intent, id);

	}

	private CustomProgressDialog dialog;

	/**
	 * 关闭进度框
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param msg
	 * @param hint
	 */
	public void showDialog(String msg, String hint) {
		// msg becomes the content and hint becomes the cancelHint of the three-argument version.
		showDialog("请稍等", msg, hint);
	}

	/**
	 * 显示加载框
	 */
	public void showDialog() {
		showDialog("正在加载数据");
	}

	/**
	 * 显示加载框
	 * @param hint
	 */
	public void showDialog(String hint) {
		showDialog("请稍等", hint, null);

	}

	/**
	 * 显示进度框
	 * 
	 * @param msg
	 * @param canDissmiss
	 *            设置点击框之外处理进度框消失方式
	 */
	public void showDialog(String msg, boolean canDissmiss) {
		// Routes to the four-argument version, the only one that sets the touch-outside behaviour.
		showDialog("请稍等", msg, null, canDissmiss);

	}

	/**
	 * 显示进度框
	 * 
	 * @param title
	 * @param content
	 * @param cancelHint
	 */
	public void showDialog(String title, String content, String cancelHint) {
		// A non-null cancelHint adds a cancel listener that does nothing.
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(getActivity(), content);
		dialog.setTitle(title);
		dialog.setCancelable(true);

		if (cancelHint != null)
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		dialog.show();

	}

	/**
	 * 显示进度框
	 * 
	 * @param title
	 * @param content
	 * @param cancelHint
	 * @param canceldissmiss
	 *            为false时点按屏幕外面不能取消进度框
	 */
	public void showDialog(String title, String content, String cancelHint, boolean canceldissmiss) {
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(getActivity(), content);
		dialog.setTitle(title);
		dialog.setCancelable(true);
		// When false, touches outside no longer dismiss the dialog, but back still cancels it
		// because it stays cancelable.
		if (!canceldissmiss) {
			dialog.setCanceledOnTouchOutside(canceldissmiss);//点击屏幕外 ,不消失dialog
			dialog.setCancelable(true);
		}

		if (cancelHint != null)
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		dialog.show();

	}
}
