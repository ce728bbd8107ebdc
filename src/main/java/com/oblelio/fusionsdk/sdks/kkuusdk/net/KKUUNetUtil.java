/*
 * Sends form-encoded POST requests, making up to three attempts. postRequest first aborts any open
 * connection, then under a lock calls doHttpResult until an attempt gets HTTP 200, and finally
 * reports the outcome to the JyRequestCallback. The connection and the attempt counter are static
 * and shared, so a call to disconnect from any thread ends the current attempt and the remaining
 * retries.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.net;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.net.JyNetResult;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于发送网络请求
 * 
 */
public class KKUUNetUtil {

	private static HttpURLConnection ucon;

	/**
	 * Attempt counter shared with disconnect; the loop in postRequest runs while it is below 4.
	 */
	private static int times = 1;

	private static final Object lock = new Object();

	public static void disconnect() {
		if (ucon != null) {
			// Setting 4 makes the while condition in postRequest false, so a running loop stops
			// after its current attempt.
			times = 4;
			ucon.disconnect();
			ucon = null;
		}
	}

	private static JyNetResult doHttpResult(String postUrl,
			final JyRequestCallback requestCallback, int requestType,
			String params, int requestTimes) {
		InputStream in = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JyNetResult httpResult = new JyNetResult();
		// Stays false on any non-200 reply or exception, and postRequest retries while it is
		// false.
		httpResult.isNetworkSucc = false;
		try {
			// 创建网络连接
			ucon = (HttpURLConnection) new URL(postUrl).openConnection();
			ucon.setRequestMethod("POST");
			ucon.setDoOutput(true);
			ucon.setDoInput(true);
			ucon.setUseCaches(false);
			// 设置超时时间(毫秒)
			ucon.setConnectTimeout(20000);
			ucon.setReadTimeout(20000);
			ucon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			OutputStream outStrm = ucon.getOutputStream();
			OutputStreamWriter oswriter = new OutputStreamWriter(outStrm,
					"UTF-8");
			oswriter.write(params);
			oswriter.flush();
			// Reading the status sends the request. Only 200 counts as success, so other 2xx codes
			// such as 201 also count as failures and are retried.
			int responseCode = ucon.getResponseCode(); // 获取服务器返回状态码
			oswriter.close();
			// 若返回不是正常状态,返回
			if (responseCode != HttpURLConnection.HTTP_OK) {
				httpResult.resultContent = "响应码："
						+ responseCode;
				JyLog.e("request net error,times" + requestTimes + "响应吗："
						+ responseCode);
				return httpResult;
			}

			// 若成功访问网络
			httpResult.isNetworkSucc = true;
			in = ucon.getInputStream();
			int read = 0;
			// 把从服务器返回的结果放入到输出流
			while ((read = in.read()) != -1) {
				baos.write(read);
			}

			// 解析输入流中的数据
			httpResult.resultContent = new String(baos.toByteArray(), "UTF-8");

		} catch (Exception e) {
			JyLog.e("request connect fail:" + e.getMessage(), e);
			// Exceptions such as timeouts are not rethrown; they become a failed result with a
			// fixed message, the same shape as a bad status.
			httpResult.resultContent = "网络请求失败";
			return httpResult;
		} finally {

			if (ucon != null) {
				ucon.disconnect(); // 关闭连接
			}

			try {
				if (in != null) {
					in.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				JyLog.e(e.getMessage(), e);
			}
		}
		return httpResult;
	}

	/**
	 * 带超时重试的post请求
	 * 
	 * @param postUrl
	 * @param requestCallback
	 * @param requestType
	 * @param params
	 * @return
	 */
	public static String postRequest(String postUrl,
			final JyRequestCallback requestCallback, int requestType,
			String params) {
		JyNetResult httpResult = new JyNetResult();

		disconnect();
		synchronized (lock) {
			// Example: attempts 1 and 2 time out and attempt 3 gets 200, so the loop breaks with
			// times at 4. If all three fail, httpResult holds the last failure message.
			times = 1;
			while (times < 4) {

				httpResult = KKUUNetUtil.doHttpResult(postUrl, requestCallback,
						requestType, params, times++);
				if (httpResult.isNetworkSucc) {
					break;
				}
			}
		}

		// For request type 101, a login the user has cancelled in the meantime returns null and
		// skips the callback.
		if (requestType == 101
				&& KKUULocalSaveHelper.getInstance().getLoginState() == JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL) {
			return null;
		}

		// The callback runs on the calling thread; when called from KKUUWorkHandlerThread, that is
		// its work thread, not the main thread.
		if (requestCallback != null) {
			requestCallback.onRequestCallback(requestType,
					httpResult.isNetworkSucc, httpResult.resultContent);
		}
		return httpResult.resultContent;

	}

}
