/*
 * Shared activity base for loading dialogs, short toasts, closing the screen and network checks.
 * The progress dialog is created lazily on first use and then reused, and onDestroy dismisses it
 * before the window goes away.
 */
package com.norratec.yizhijiaoyu.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norratec.yizhijiaoyu.utils.NetworkUtil;

/**
 * 界面基类：加载框、提示、网络检查、图片加载
 */
public class BaseActivity extends FragmentActivity {

	/** 图片加载（YzApplication 中初始化） */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created at most once per activity by initDialog, and null until the first showDialog or
	 * initDialog call.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 创建加载框
	 */
	public void initDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 显示加载框
	 */
	public void showDialog() {
		// No dialog is shown while the activity is finishing, because its window is about to go.
		if (isFinishing()) {
			return;
		}
		initDialog();
		// Repeated showDialog calls while it is already showing do nothing, so overlapping loads
		// share one dialog.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭加载框，没有显示时不做什么
	 */
	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(Context context, String val) {
		Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭界面
	 */
	public void finishActivity() {
		finish();
	}

	/**
	 * 网络是否可用
	 */
	public boolean isOpenNetwork() {
		return NetworkUtil.isNetAvailable(this);
	}

	/**
	 * 网络不可用时提示去设置
	 */
	public void checkNetWork() {
		// Only prompts the user; the network is not checked again when the user returns from
		// settings.
		new AlertDialog.Builder(this).setTitle("网络提示").setMessage("网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
		dismissDialog();
		super.onDestroy();
	}
}
