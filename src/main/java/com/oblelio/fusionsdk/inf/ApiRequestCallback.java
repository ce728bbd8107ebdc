/*
 * Base class for platform requests that turns a raw JyRequestCallback result into a parsed map.
 * JyNetWorker first calls getDataJson to build the form body, and the network layer then calls
 * onRequestCallback. On success every top-level JSON key is copied into a map, and
 * onApiRequestCallback receives the code, the message and the map. On network failure, a dialog
 * lets the user pick retry or cancel, which call two overridable hooks that do nothing by default.
 */
package com.oblelio.fusionsdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求回调：getDataJson提供请求数据；服务器返回的JSON解析为Map后交给onApiRequestCallback
 * (code为Integer，嵌套对象为JSONObject)；网络失败时弹出重试/取消对话框
 */
public abstract class ApiRequestCallback implements JyRequestCallback {

	/**
	 * Used for the error dialog and the loading indicator; if null, a network error goes straight
	 * to the cancel hook.
	 */
	private Activity context;
	/**
	 * Only appears in the failure log line.
	 */
	private String curActionUrl;
	private String loadTips;

	public ApiRequestCallback(Activity context, String loadTips) {
		this(context, null, loadTips);
	}

	public ApiRequestCallback(Activity context, String curActionUrl, String loadTips) {
		this.context = context;
		this.curActionUrl = curActionUrl;
		this.loadTips = loadTips;
	}

	public Activity getContext() {
		return context;
	}

	public String getLoadTips() {
		return loadTips;
	}

	public abstract JyJsonObject getDataJson(FsInitParams params) throws JSONException;

	public abstract void onApiRequestCallback(int code, String msg, Map<String, Object> result);

	/**
	 * 网络失败后点击了重试
	 */
	public void onNetworkErrOkCallback() {
	}

	/**
	 * 网络失败后点击了取消
	 */
	public void onNetworkErrCancelCallback() {
	}

	@Override
	public boolean onRequestCallback(int requestType, boolean isSucc, String result) {
		// Returning false reports a network failure to the caller; true means a result was handed
		// on, even if it could not be parsed.
		if (!isSucc) {
			JyLog.e("request fail,type=" + requestType + ",url=" + curActionUrl + ",result=" + result);
			showNetworkErrDialog(result);
			return false;
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(result);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.get(key);
				// JSON null becomes Java null so callers can test with == null; nested objects
				// stay JSONObject.
				resultMap.put(key, value == JSONObject.NULL ? null : value);
			}
			// code and msg are written after the copy and replace the raw values: a missing or
			// non-numeric code becomes -1 and a missing msg becomes an empty string, so the casts
			// below always find an Integer and a String.
			resultMap.put("code", json.optInt("code", -1));
			resultMap.put("msg", json.optString("msg"));
		} catch (JSONException e) {
			JyLog.e("request result error,type=" + requestType + ",result=" + result, e);
			// Invalid JSON still reaches onApiRequestCallback, with code -1 and a fixed error
			// message as the only entries.
			resultMap.put("code", -1);
			resultMap.put("msg", "服务器返回数据错误");
		}
		onApiRequestCallback((Integer) resultMap.get("code"), (String) resultMap.get("msg"), resultMap);
		return true;
	}

	private void showNetworkErrDialog(final String result) {
		// A missing or finishing activity cannot host a dialog, so the failure is treated as a
		// cancel.
		if (context == null || context.isFinishing()) {
			onNetworkErrCancelCallback();
			return;
		}
		// The dialog is built on the UI thread because this can run on a request thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be dismissed, so the user must press one of the two buttons
				// and exactly one hook runs.
				new AlertDialog.Builder(context).setTitle("网络异常").setMessage(result + "，是否重试？")
						.setCancelable(false)
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onNetworkErrOkCallback();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onNetworkErrCancelCallback();
							}
						}).show();
			}
		});
	}
}
