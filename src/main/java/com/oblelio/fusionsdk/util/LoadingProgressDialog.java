/*
 * Lazily created singleton that forwards showing and dismissing the payment loading dialog to
 * DialogUtil's shared loading dialog, so it keeps no dialog of its own.
 */
package com.oblelio.fusionsdk.util;

import android.content.Context;

/**
 * 支付界面的加载框，使用DialogUtil的加载框
 */
public class LoadingProgressDialog {

	private static LoadingProgressDialog instance = null;

	public static LoadingProgressDialog getInstance() {
		if (instance == null) {
			instance = new LoadingProgressDialog();
		}
		return instance;
	}

	public void showProgressDialog(Context context, String msg) {
		DialogUtil.getInstance().showLoadingDialog(context, msg);
	}

	public void disProgressDialog() {
		DialogUtil.getInstance().dismissLoadingDialog();
	}
}
