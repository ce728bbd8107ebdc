/*
 * Runs network requests one at a time on a single background thread named work. startRequestData
 * packs the URL, body, callback and request type into a Message. WorkHandler.handleMessage then
 * calls KKUUNetUtil.postRequest on that thread, which blocks through its retries, and afterwards
 * closes the loading dialog if one was opened. destroyObj quits the thread, and the next
 * getInstance starts a new one.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.util.DialogUtil;

public class KKUUWorkHandlerThread extends HandlerThread {
	private static KKUUWorkHandlerThread mLwWorkHandlerThread = null;
	private WorkHandler mLwWorkHandler = null;

	private static final int lw_dismiss_load_dialog = 1;
	private final int lw_no_dismiss_load_dialog = -1;

	private KKUUWorkHandlerThread(String name) {
		super(name);
	}

	public static void destroyObj() {
		if (mLwWorkHandlerThread != null) {
			mLwWorkHandlerThread.quit();
		}
		mLwWorkHandlerThread = null;
	}

	public static synchronized KKUUWorkHandlerThread getInstance() {
		if (mLwWorkHandlerThread == null) {
			mLwWorkHandlerThread = new KKUUWorkHandlerThread("work");
			// start must come before getLooper, which waits for the thread's looper and returns
			// null if the thread has not been started.
			mLwWorkHandlerThread.start();
			mLwWorkHandlerThread.mLwWorkHandler = new WorkHandler(
					mLwWorkHandlerThread.getLooper());
		}
		return mLwWorkHandlerThread;
	}

	private WorkHandler getWorkHandler(Context context) {
		if (mLwWorkHandler == null) {
			mLwWorkHandler = new WorkHandler(getInstance().getLooper());
		}
		if (context != null) {
			// The dialog opens before the message is queued and closes only in handleMessage, so
			// it stays up through all retries.
			DialogUtil.getInstance().showLoadingDialog(context, "");
		}
		return mLwWorkHandler;
	}

	/**
	 * 启动网络请求线程
	 * 
	 * @param context
	 *            需要走loadingDialog的，传入Context；不需要的，传null
	 * @param actionUrl
	 *            请求地址
	 * @param data
	 *            请求数据
	 * @param callback
	 *            请求回调
	 * @param requestType
	 *            请求类型
	 */
	public void startRequestData(Context context, String actionUrl,
			String data, JyRequestCallback callback, int requestType) {
		WorkHandler workHandler = getWorkHandler(context);
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		// The keys parames and url_key must match the ones read in handleMessage; a mismatch would
		// send a null URL and body.
		bundle.putString("parames", data);
		bundle.putString("url_key", actionUrl);
		message.setData(bundle);
		message.what = requestType;
		message.obj = callback;
		if (context != null) {
			// arg2 records whether a dialog was shown, so the handler dismisses only dialogs that
			// this call opened.
			message.arg2 = lw_dismiss_load_dialog;
		} else {
			message.arg2 = lw_no_dismiss_load_dialog;
		}
		workHandler.sendMessage(message);
	}

	public static class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String params = bundle.getString("parames");
			String postUrl = bundle.getString("url_key");
			// The returned string is ignored; results go only through the callback in msg.obj.
			KKUUNetUtil.postRequest(postUrl,
					(JyRequestCallback) msg.obj, msg.what,
					params);

			if (msg.arg2 == lw_dismiss_load_dialog) {
				DialogUtil.getInstance().dismissLoadingDialog();
			}
		}
	};

}
