/*
 * Sends form-encoded POST requests through HttpURLConnection and GET requests through Apache
 * HttpClient. Each kind is tried up to three times until one attempt gets HTTP 200. The outcome is
 * then passed to an optional JyRequestCallback and the response text is returned. postRequest
 * first calls disconnect, which closes the connection held in the shared static ucon and raises
 * the shared counter times to 4, so a POST loop already running stops after its current attempt.
 * On failure the response text is replaced by a status-code message or a fixed failure string.
 */
package com.oblelio.fusionsdk.net;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class JyNetUtil
{
	/**
	 * Connection most recently opened by doHttpResult; disconnect can close it from another
	 * thread.
	 */
	private static HttpURLConnection ucon;
	/**
	 * POST attempt counter: values 1 to 3 run an attempt, and 4 or more ends the loop.
	 */
	private static int times = 1;
	private static final Object lock = new Object();
	/**
	 * GET attempt counter, also printed in the non-200 log line.
	 */
	private static int getRequestTimes = 1;

	// 断开当前连接，并让重试循环停止
	public static void disconnect()
	{
		if (null != ucon)
		{
			times = 4;
			ucon.disconnect();
		}
	}

	/**
	 * Always opens a POST with 10-second connect and read timeouts and writes paramData as UTF-8.
	 * When the status is 200 it reads the whole body byte by byte. isNetworkSucc becomes true only
	 * for status 200.
	 */
	private static JyNetResult doHttpResult(String strUrl,
											JyRequestCallback callback,
											int method,
											String paramData,
											int requestTimes)
	{
		URL url;
		JyNetResult ret = new JyNetResult();
		ret.isNetworkSucc = false;
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try
		{
			url = new URL(strUrl);
			ucon = (HttpURLConnection) url.openConnection();
			ucon.setRequestMethod("POST");
			ucon.setDoOutput(true);
			ucon.setDoInput(true);
			ucon.setUseCaches(false);
			ucon.setConnectTimeout(10000);
			ucon.setReadTimeout(10000);
			ucon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream out = ucon.getOutputStream();
			OutputStreamWriter oWriter = new OutputStreamWriter(out, "UTF-8");
			oWriter.write(paramData);
			oWriter.flush();

			// getResponseCode sends the written body and waits for the status, so the writer is
			// closed only afterwards.
			int numRspCode = ucon.getResponseCode();
			oWriter.close();

			if (HttpURLConnection.HTTP_OK != numRspCode)
			{
				JyLog.e("request net error,times" + requestTimes + "响应吗：" + numRspCode);
				ret.resultContent = "响应码：" + numRspCode;
			}
			else
			{
				ret.isNetworkSucc = true;

				in = ucon.getInputStream();
				bos = new ByteArrayOutputStream();
				int ch;
				while ((ch = in.read()) != -1)
				{
					bos.write(ch);
				}
				ret.resultContent = new String(bos.toByteArray(), "UTF-8");
			}
		}
		catch (Exception e)
		{
			JyLog.e("request connect fail:" + e.getMessage(), e);
			ret.resultContent = "网络请求失败";
		}
		finally
		{
			// Runs on success too, so after every attempt ucon refers to an already-closed
			// connection.
			if (ucon != null)
			{
				ucon.disconnect();
			}
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (bos != null)
				{
					bos.close();
				}
			}
			catch (IOException e)
			{
				JyLog.e(e.getMessage(), e);
			}
		}

		return ret;
	}

	/**
	 * Each call builds a new client with 5-second connect and read timeouts and shuts its
	 * connection manager down in finally. isNetworkSucc is set to true only for status 200.
	 */
	private static JyNetResult doHttpResult4Get(String url)
	{
		JyNetResult ret = new JyNetResult();

		HttpGet httpRequest = new HttpGet(url);

		HttpClient httpclient = new DefaultHttpClient();

		try
		{
			//设置http连接超时
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			//设置http响应超时
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

			HttpResponse httpResponse = httpclient.execute(httpRequest); // 发出HttpGet请求

			int code = httpResponse.getStatusLine().getStatusCode();

			if (code == HttpURLConnection.HTTP_OK)
			{
				ret.resultContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8"); // 取得返回的字符串
				ret.isNetworkSucc = true;
			}
			else
			{
				ret.resultContent = "响应码：" + code;

				JyLog.e("request net error,times" + getRequestTimes + "响应码：" + code);
			}
		}
		catch (ClientProtocolException e)
		{
			JyLog.e("request connect fail:" + e.getMessage(), e);
			ret.resultContent = "网络请求失败" + e.getMessage();
		}
		catch (IOException e)
		{
			JyLog.e("request connect fail:" + e.getMessage(), e);
			ret.resultContent = "网络请求失败" + e.getMessage();
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		return ret;
	}

	public static String getRequest(String strUrl,
			JyRequestCallback callback,
			int method)
	{
		JyNetResult ret = new JyNetResult();

		getRequestTimes = 1;
		// Example: attempts 1 and 2 fail and attempt 3 succeeds; the counter ends at 4 and ret
		// holds the third result. If all three fail, ret is the last failure.
		while (getRequestTimes < 4)
		{
			ret = doHttpResult4Get(strUrl);

			getRequestTimes++;

			if (ret.isNetworkSucc)
			{
				break;
			}
		}

		if (callback != null)
		{
			callback.onRequestCallback(method, ret.isNetworkSucc, ret.resultContent);
		}

		return ret.resultContent;
	}

	public static String postRequest(String strUrl,
			JyRequestCallback callback,
			int method,
			String paramData)
	{
		JyNetResult ret = new JyNetResult();

		// Called before taking the lock, so a POST that holds the lock ends after its current
		// attempt instead of running all its retries first.
		disconnect();

		synchronized (lock)
		{
			// Reset inside the lock, so the calling thread gets a fresh three attempts.
			times = 1;
			while (times < 4)
			{
				ret = doHttpResult(strUrl, callback, method, paramData, times);

				times++;

				if (ret.isNetworkSucc)
				{
					break;
				}
			}
		}

		// 请求类型为101且登录状态为10003时，不回调，直接返回null
		if ((method == 101)
			&& (KKUULocalSaveHelper.getInstance().getLoginState() == JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL))
		{
			return null;
		}

		if (callback != null)
		{
			callback.onRequestCallback(method, ret.isNetworkSucc, ret.resultContent);
		}

		return ret.resultContent;
	}

}
