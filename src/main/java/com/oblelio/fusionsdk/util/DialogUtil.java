/*
 * Keeps one shared progress dialog; showing a new one dismisses the current one first, so at most
 * one is referenced at any time.
 */
package com.oblelio.fusionsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的加载框，同一时间只显示一个
 */
public class DialogUtil {

	private static DialogUtil instance = null;
	private ProgressDialog loadingDialog;

	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public void showLoadingDialog(Context context, String msg) {
		// Dismissing first stops the old dialog from staying on screen after its reference is
		// replaced.
		dismissLoadingDialog();
		try {
			loadingDialog = new ProgressDialog(context);
			// A null or empty msg falls back to a default loading text.
			loadingDialog.setMessage(msg == null || msg.length() == 0 ? "加载中，请稍候...." : msg);
			// Back cannot close the dialog, so every show must be paired with a call to
			// dismissLoadingDialog.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		} catch (Exception e) {
			// Failures are logged and not rethrown.
			JyLog.e(e.getMessage(), e);
		}
	}

	/**
	 * 可在工作线程中调用，Dialog会把关闭操作投递到它的UI线程
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
