/*
 * Turns a callback's getDataJson into a URL-encoded form body and sends it on one of two paths.
 * Platform requests run on a new thread per call, with an optional loading dialog around them.
 * Account-server requests are queued on KKUUWorkHandlerThread.
 */
package com.oblelio.fusionsdk.net;

import android.content.Context;

import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.inf.ApiRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUWorkHandlerThread;
import com.oblelio.fusionsdk.util.DialogUtil;
import com.oblelio.fusionsdk.util.JyLog;

import java.net.URLEncoder;

/**
 * 发起网络请求：请求数据为表单字段data，内容为回调的getDataJson
 */
public class JyNetWorker {

	private static String getFormData(ApiRequestCallback callback) {
		try {
			// Init parameters are read from FsLocalSaveHelper at send time. If building or
			// encoding the JSON fails, null is returned and the request is dropped without any
			// callback.
			String json = callback.getDataJson(FsLocalSaveHelper.getInstance().getFsInitParams()).toString();
			return "data=" + URLEncoder.encode(json, "UTF-8");
		} catch (Exception e) {
			JyLog.e("getDataJson error", e);
			return null;
		}
	}

	/**
	 * KKUU账号服务器请求，在KKUUWorkHandlerThread中执行
	 */
	public static void kkuuRequestData(String url, KKUUApiRequestCallback callback, int requestType) {
		String data = getFormData(callback);
		if (data == null) {
			return;
		}
		// The callback's context is passed on only when loading dialogs are enabled; otherwise the
		// worker thread gets null.
		Context context = FsLocalSaveHelper.getInstance().isShowLoadingDialog() ? callback.getContext() : null;
		KKUUWorkHandlerThread.getInstance().startRequestData(context, url, data, callback, requestType);
	}

	/**
	 * 融合平台请求，在新线程中通过JyNetUtil.postRequest执行
	 */
	public static void fsRequestData(final String url, final ApiRequestCallback callback, final int requestType) {
		final String data = getFormData(callback);
		if (data == null) {
			return;
		}
		// Decided once before the thread starts, so the same flag controls both show and dismiss;
		// a null context rules out the dialog.
		final boolean isShowLoading = FsLocalSaveHelper.getInstance().isShowLoadingDialog() && callback.getContext() != null;
		if (isShowLoading) {
			DialogUtil.getInstance().showLoadingDialog(callback.getContext(), callback.getLoadTips());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				JyNetUtil.postRequest(url, callback, requestType, data);
				// Dismissed on the request thread after postRequest returns.
				if (isShowLoading) {
					DialogUtil.getInstance().dismissLoadingDialog();
				}
			}
		}).start();
	}
}
