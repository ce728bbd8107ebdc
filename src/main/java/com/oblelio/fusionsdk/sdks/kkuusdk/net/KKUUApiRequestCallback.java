/*
 * Adapts the shared ApiRequestCallback to this SDK: it builds each request body and hands replies
 * to an IKKUUSDKRequestCallback. Subclasses supply only handleDataJson, which getDataJson calls
 * after stamping req_time, so every request carries that field first.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.net;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.inf.ApiRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求回调抽象类
 * 
 */
public abstract class KKUUApiRequestCallback extends ApiRequestCallback {


	private IKKUUSDKRequestCallback kkuuRequestCallback;
	
	public KKUUApiRequestCallback(Activity context ,String loadTips,IKKUUSDKRequestCallback kkuuRequestCallback){
		super(context,loadTips);
		this.kkuuRequestCallback = kkuuRequestCallback;
	} 
	
	public KKUUApiRequestCallback(Activity context ,String curActionUrl,String loadTips,IKKUUSDKRequestCallback kkuuRequestCallback){
		super(context,curActionUrl,loadTips);
		this.kkuuRequestCallback = kkuuRequestCallback;
	}
	
	@Override
	public JyJsonObject getDataJson(FsInitParams params) throws JSONException{
		JyJsonObject dataJson = new JyJsonObject();
		dataJson.put("req_time", JyUtil.now());
		handleDataJson(params,dataJson);
		return dataJson;
	}
	
	public abstract void handleDataJson(FsInitParams params,JyJsonObject dataJson) throws JSONException;

	@Override
	public void onApiRequestCallback(int reqCode,String reqMsg,Map<String, Object> resultMap) {
		kkuuRequestCallback.onKKUUSDKRequestCallback(resultMap);
	}

	@Override
	public void onNetworkErrCancelCallback() {
		JyLog.e("玩家取消了网络操作");
	}

	


	
	
	
	
}
