/*
 * Starts a game payment. It stores the pay parameters, collects the adapter's pay tokens and asks
 * the server for pay arguments through JyApiManager.callPayRequest. The callback then routes by
 * pay_type to one of three paths: an Intent for MainPaymentActivity built from the "paydata"
 * entries, a third-party SDK through ThirdSdkUtil, or the current IAdapter. Errors go to the
 * FsListener held by FsLocalSaveHelper via afterPaySDKFailed. createManagement must be given an
 * Activity before a pay_type 1 reply arrives, because that path starts the payment screen from
 * activityInstance. On the MSDK platform an empty pfkey ends the flow before any server request.
 */
package com.oblelio.fusionsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.payment.jyoupay.MainPaymentActivity;
import com.oblelio.fusionsdk.payment.jyoupay.args.AlipayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.AlipayWapPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.HeepayH5PayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.HeepayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.WftpayPayArgs;
import com.oblelio.fusionsdk.payment.jyoupay.args.YeepayPayArgs;
import com.oblelio.fusionsdk.util.CryptAES;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManagement
{
	/**
	 * Compared with the server's pay_type. Any value other than 1 or 3, including 2, takes the
	 * adapter path.
	 */
	public static final int FUSION_PAY_TYPE_OBLELIO = 1;//使用JOOYUU SDK的支付
	public static final int FUSION_PAY_TYPE_SDK_SELF = 2;//使用当前游戏对应的SDK的支付
	public static final int FUSION_PAY_TYPE_3RD_SDK = 3;//使用第三方SDK的支付

	public static final String SWIFTPASS_WXPAY_URL = "https://paya.swiftpass.cn/pay/gateway";


	/**
	 * These strings are matched against the "paytype" field of each paydata entry in pay4Oblelio.
	 */
	private static String ALIPAY_JSON_TYPE = "alipay";
	private static String YEEPAY_JSON_TYPE = "yeepay";
	private static String WXHEEPAY_JSON_TYPE = "weixinheepay";
	private static String WXHEEPAY_JSON_H5_TYPE = "weixinheepay2";
	private static String WXSWIFTPASSPAY_JSON_TYPE = "weixinswiftpass";
	private static String ALIPAY_WAP_JSON_TYPE = "alipaywap";


	/**
	 * Set by createManagement and used as the context that starts MainPaymentActivity.
	 */
	public static Activity activityInstance = null;

	public static String WXPackageName = "com.tencent.mm";

	/**
	 * 请求支付参数，并按返回的支付类型分发到对应的支付方式
	 * @param activity 调用该接口的activity
	 * @param strParams
	 * @param fsPayParams
	 * @param roleInfo
	 */
	public static void fusionSdkPay(final Activity activity, String strParams, final FsPayParams fsPayParams, final GameRoleInfo roleInfo)
	{
		// Stored before the MSDK check, so the parameters are kept even when that check ends the
		// flow early.
		FsLocalSaveHelper.getInstance().setFsPayParams(fsPayParams);
		String allSDKInfos = getAdapterPayTokens();

		// True means the adapter has already been handed the case, so no server request is made.
		if (isCancelAuthorization4MSDK(activity))
		{
			return;
		}

		JyApiManager.getInstance().callPayRequest(activity, strParams, fsPayParams, roleInfo, allSDKInfos, new ApiPayRequestCallback()
		{			
			@Override
			public void onPayRequestCallback(Map<String, Object> ret)
			{
				// A null result produces no listener callback at all.
				if (null == ret)
				{
					return;
				}

				// code and pay_type are read by casting to Integer, so the map is expected to
				// carry them as Integer values.
				int code = (Integer) ret.get("code");
				if (0 == code)
				{
					int payType = (Integer) ret.get("pay_type");
					String enc_type = (String) ret.get("enc_type");
					String fsBillNo = (String) ret.get("fs_bill_no");

					String payArgs = "";

					// With enc_type "AES", pay_args is a string decrypted by CryptAES. Otherwise
					// pay_args is a JSONObject turned back into text. Both paths give a JSON
					// string that is parsed below.
					if(!TextUtils.isEmpty(enc_type) && enc_type.equals("AES"))
					{
						payArgs = CryptAES.AES_Decrypt("YOUR_AES_KEY_16B", (String)ret.get("pay_args"));
					}
					else
					{
						payArgs = ((JSONObject)ret.get("pay_args")).toString();
					}

					try
					{
						if(TextUtils.isEmpty(payArgs))
						{
							JyLog.e("onPayRequestCallback,api error,payArgs is empty");
							// code is 0 on this path, so the listener receives 0 together with the
							// message.
							afterPaySDKFailed(code, "充值API参数不能为空！");
						}
						else
						{
							JSONObject json = new JSONObject(payArgs);

							//使用JOOYUU的SDK进行支付
							if(FUSION_PAY_TYPE_OBLELIO == payType)
							{
								pay4Oblelio(fsBillNo, json);
							}
							else if(FUSION_PAY_TYPE_3RD_SDK == payType)//使用第三方SDK
							{
								pay4ThirdSdk(activity, fsPayParams, roleInfo, fsBillNo, json);
							}
							else//使用适配器中游戏对应的支付SDK进行支付
							{
								pay4Adapter(activity, fsBillNo, json, fsPayParams, roleInfo);
							}
						}
					}
					catch (JSONException e)
					{
						JyLog.e("fusionSdkPay exception=" + e.getMessage(), e);

						// A malformed pay_args is reported with code 0 and the parser's message.
						afterPaySDKFailed(code, e.getMessage());
					}
				}
				else
				{
					// 需要重新登录的情况
					if (1018 == code)
					{
						try
						{
							String strArgs = ((JSONObject)ret.get("pay_args")).toString();

							JSONObject json = new JSONObject(strArgs);

							int need_relogin = json.optInt("need_relogin");

							if (need_relogin == 1)
							{
								IAdapter adapter = AdapterManager.getAdapter();

								if (adapter != null)
								{
									FsOrderInfo orderinfo = new FsOrderInfo();
									// The adapter receives fresh empty order and role objects.
									// This local roleInfo shadows the caller's one.
									GameRoleInfo roleInfo = new GameRoleInfo();

									adapter.pay(activity, orderinfo, roleInfo, json);
								}
							}
							else
							{
								afterPaySDKFailed(code, (String) ret.get("msg"));
							}
						}
						catch (Exception e)
						{
							JyLog.e(e.getMessage());

							afterPaySDKFailed(code, e.getMessage());
						}
					}
					else
					{
						afterPaySDKFailed(code, (String) ret.get("msg"));
					}
				}
			}
		});
	}

	/**
	 * Returns an empty string when no adapter is registered.
	 */
	private static String getAdapterPayTokens()
	{
		String allSDKInfos = "";

		IAdapter adapter = AdapterManager.getAdapter();
		if (null != adapter )
		{
			allSDKInfos = adapter.getPayTokens();
		}
		return allSDKInfos;
	}

	/**
	 * MSDK下pfkey为空时交给适配器处理，并中断本次支付
	 * @return true ，pfkey为空，已交给适配器处理
	 */
	private static boolean isCancelAuthorization4MSDK(Activity activity)
	{
		// Applies only when the configured SDK name equals FusionPlatform.SDK_MSDK. Other
		// platforms always get false.
		if (FusionPlatform.SDK_MSDK.equals(FusionConfigHelper.getInstance().getSdkName()))
		{
			try
			{
				String allSDKInfos = getAdapterPayTokens();

				// An empty token string makes JSONObject throw; the exception is caught and false
				// is returned, so the payment continues.
				JSONObject payTokensJson = new JSONObject(allSDKInfos);

				JyLog.e(payTokensJson.toString());

				if (TextUtils.isEmpty(payTokensJson.optString("pfkey")))
				{
					JSONObject json = new JSONObject();

					// A fixed request (need_pay 1, pay_gold 1, zoneid "1") is given to the
					// adapter. true is returned even when no adapter exists.
					json.put("need_pay", 1);
					json.put("pay_gold", 1);
					json.put("zoneid", "1");

					IAdapter adapter = AdapterManager.getAdapter();

					if (adapter != null)
					{
						FsOrderInfo orderinfo = new FsOrderInfo();
						GameRoleInfo roleInfo = new GameRoleInfo();

						adapter.pay(activity, orderinfo, roleInfo, json);
					}
					return true;
				}
			}
			catch (Exception e)
			{
				JyLog.e(e.getMessage());
			}
		}

		return false;
	}

	/**
	 * Only logs when no listener is set. Otherwise it forwards code and msg with a first argument
	 * of 2.
	 */
	private static void afterPaySDKFailed(int code, String msg)
	{
		FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener != null)
		{
			fsListener.onPayFailed(2, code, msg);
		}
		else
		{
			JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
		}
	}

	/**
	 * Must run before any pay_type 1 reply, since pay4OblelioByArgs dereferences activityInstance.
	 */
	public static void createManagement(Activity activity)
	{
		activityInstance = activity;
	}

	/**
	 * Builds an FsOrderInfo from the game's FsPayParams plus the server's bill number and
	 * fs_notify_url, then hands it to the adapter. With no adapter nothing happens and no failure
	 * is reported.
	 */
	private static void pay4Adapter(Activity activity,
				String fsBillNo, JSONObject json, final FsPayParams fsParams, GameRoleInfo roleInfo)
	{
			JyLog.i("pay4Adapter");

			IAdapter adapter = AdapterManager.getAdapter();

			if(adapter != null)
			{
				String fsNotifyUrl = json.optString("fs_notify_url");
				JyLog.i("fsNotifyUrl=" + fsNotifyUrl);
				JyLog.i("fsBillNo=" + fsBillNo);

				String goodsId = "";
				//优先赋值为fs_goods_id
				String fsGoodsId = json.optString("fs_goods_id");

				if(fsGoodsId != null && fsGoodsId.length() > 0)
				{
					goodsId = fsGoodsId;
				}
				else
				{
					goodsId = fsParams.getGoodsId();
				}

				FsOrderInfo orderinfo = new FsOrderInfo(fsParams.getPayMoney(),
						fsParams.getGoodsName(),
						fsParams.getGoodsDesc(),
						goodsId,
						fsBillNo,
						fsNotifyUrl);

				orderinfo.setCpExt(fsParams.getCpExt());
				orderinfo.setIsSandbox(fsParams.getIsSandbox());
				orderinfo.setExchangeGoldRate(fsParams.getExchangeGoldRate());
				orderinfo.setGoodsCount(fsParams.getGoodsCount());

				adapter.pay(activity, orderinfo, roleInfo, json);
			}
	}

	private static void pay4Oblelio(String fsBillNo, JSONObject json)
	{
		AlipayPayArgs alipayPayArgs = null;
		YeepayPayArgs yeepayPayArgs = null;
		HeepayPayArgs heepayPayArgs = null;
		WftpayPayArgs swiftPassPayArgs = null;
		AlipayWapPayArgs alipayWapPayArgs = null;
		HeepayH5PayArgs heepayH5Args = null;

		// Without a paydata array every argument stays null, and the Intent carries at most the
		// two weixin values.
		JSONArray paydata = json.optJSONArray("paydata");
		if(paydata != null)
		{
			for(int i = 0; i < paydata.length(); i++)
			{
				JSONObject job = paydata.optJSONObject(i);

				// Each entry is matched against every type. An unknown type is ignored, and when
				// two entries share a type the later one wins.
				String paytype = job.optString("paytype");

				//支付宝信息
				if(paytype.equals(ALIPAY_JSON_TYPE))
				{
					String subject = job.optString("subject");
					String describes = job.optString("body");
					String totalfee = job.optString("rmb");
					String callback = job.optString("notifyurl");
					String orderId = job.optString("outtradeNo");
					String partner = job.optString("partner");
					String seller = job.optString("sellerid");
					String myPrivateKey = job.optString("myprivateKey");

					alipayPayArgs = new AlipayPayArgs(
							subject, describes, totalfee, callback, orderId, partner, seller, myPrivateKey);

				}
				//易宝
				if(paytype.equals(YEEPAY_JSON_TYPE))
				{
					String myYeePayUrl = job.optString("yeepayurl");
					String myYeePaySuccessUrl = job.optString("yeepaysuccessurl");

					yeepayPayArgs = new YeepayPayArgs(myYeePayUrl, myYeePaySuccessUrl);
				}
				//汇付宝
				if(paytype.equals(WXHEEPAY_JSON_TYPE))
				{
					String heePayUrl = job.optString("heepayUrl");
					String heePaySuccessUrl = job.optString("heepaysuccessUrl");

					heepayPayArgs = new HeepayPayArgs(heePayUrl, heePaySuccessUrl);
				}
				//威富通
				if(paytype.equals(WXSWIFTPASSPAY_JSON_TYPE))
				{
					String swiftPassWXPayParams = job.optString("swiftpassPayXml");

					swiftPassPayArgs = new WftpayPayArgs(swiftPassWXPayParams);
				}
				//支付宝WAP
				if(paytype.equals(ALIPAY_WAP_JSON_TYPE))
				{
					String alipayWapUrl = job.optString("alipayWapUrl");
					String alipaySuccessUrl = job.optString("alipaySuccessUrl");

					alipayWapPayArgs = new AlipayWapPayArgs(alipayWapUrl, alipaySuccessUrl);
				}

				//汇付宝2
				if(paytype.equals(WXHEEPAY_JSON_H5_TYPE))
				{
					// Reads the same field names as the "weixinheepay" entry, but the values are
					// later stored under the separate H5 extras.
					String heePayH5Url = job.optString("heepayUrl");
					String heePayH5SuccessUrl = job.optString("heepaysuccessUrl");

					heepayH5Args = new HeepayH5PayArgs(heePayH5Url, heePayH5SuccessUrl);
				}
			}
		}

		// These two values come from the top level of pay_args, not from a paydata entry.
		String weixinPayType = json.optString("weixinPayType");
		String isUseYeepWXPay = json.optString("is_weixin_yeepay");

		pay4OblelioByArgs(alipayPayArgs, yeepayPayArgs, heepayPayArgs, swiftPassPayArgs,
				alipayWapPayArgs, heepayH5Args, weixinPayType, isUseYeepWXPay);
	}

	/**
	 * Only non-null argument objects and non-empty strings become extras, so the extras present
	 * match exactly what the server's reply supplied.
	 */
	private static void pay4OblelioByArgs(AlipayPayArgs alipayPayArgs,
			YeepayPayArgs yeepayPayArgs,
			HeepayPayArgs heepayPayArgs,
			WftpayPayArgs swiftPassPayArgs,
			AlipayWapPayArgs alipayWapPayArgs,
			HeepayH5PayArgs heepayH5Args,
			String weixinPayType,
			String isUseYeepWXPay)
	{
		Intent intent = new Intent();

		if(alipayPayArgs != null)
		{
			intent.putExtra("subject", alipayPayArgs.subject);
			intent.putExtra("body", alipayPayArgs.body);
			intent.putExtra("rmb", alipayPayArgs.rmb);
			intent.putExtra("notifyUrl", alipayPayArgs.notifyUrl);
			intent.putExtra("outTradeNo", alipayPayArgs.outTradeNo);
			intent.putExtra("partner", alipayPayArgs.partner);
			intent.putExtra("sellerID", alipayPayArgs.sellerID);
			intent.putExtra("myPrivateKey", alipayPayArgs.myPrivateKey);
		}

		if(yeepayPayArgs != null)
		{
			intent.putExtra("myYeePayUrl",yeepayPayArgs.myYeePayUrl);
			intent.putExtra("myYeePaySuccessUrl",yeepayPayArgs.myYeePaySuccessUrl);
		}

		if(heepayPayArgs != null)
		{
			intent.putExtra("heePayUrl",heepayPayArgs.heePayUrl);
			intent.putExtra("heePaySuccessUrl",heepayPayArgs.heePaySuccessUrl);
		}

		if(swiftPassPayArgs != null)
		{
			intent.putExtra("swiftPassWXPayParams", swiftPassPayArgs.swiftPassWXPayParams);
		}

		if(!TextUtils.isEmpty(weixinPayType))
		{
			intent.putExtra("weixinPayType", weixinPayType);
		}

		if(!TextUtils.isEmpty(isUseYeepWXPay))
		{
			intent.putExtra("isUseYeepWXPay", isUseYeepWXPay);
		}

		if(alipayWapPayArgs != null)
		{
			intent.putExtra("alipayWapUrl",alipayWapPayArgs.alipayWapUrl);
			intent.putExtra("alipaySuccessUrl",alipayWapPayArgs.alipaySuccessUrl);
		}

		if(heepayH5Args != null)
		{
			intent.putExtra("heePayH5Url",heepayH5Args.heePayH5Url);
			intent.putExtra("heePayH5SuccessUrl",heepayH5Args.heePayH5SuccessUrl);
		}

		// Uses the activity saved by createManagement, not the one passed to fusionSdkPay.
		intent.setClass(activityInstance, MainPaymentActivity.class);
		activityInstance.startActivity(intent);
	}

	//使用第三方SDK的支付
	private static void pay4ThirdSdk(Activity activity,
			 final FsPayParams fsParams,
			 GameRoleInfo roleInfo,
			 String fsBillNo,
			 JSONObject json)
	{
		// Builds the same FsOrderInfo as pay4Adapter, with the server's fs_goods_id taking
		// precedence, and passes it to ThirdSdkUtil.pay3rdSdk along with the full pay_args JSON.
		JyLog.i("pay4ThirdSdk");
	
		String fsNotifyUrl = json.optString("fs_notify_url");
		JyLog.i("fsNotifyUrl=" + fsNotifyUrl);
		JyLog.i("fsBillNo=" + fsBillNo);

		String goodsId = "";
		//优先赋值为fs_goods_id
		String fsGoodsId = json.optString("fs_goods_id");
		if(fsGoodsId != null && fsGoodsId.length() > 0)
		{
			goodsId = fsGoodsId;
		}
		else
		{
			goodsId = fsParams.getGoodsId();
		}

		FsOrderInfo orderinfo = new FsOrderInfo(fsParams.getPayMoney(),
				fsParams.getGoodsName(),
				fsParams.getGoodsDesc(),
				goodsId,
				fsBillNo,
				fsNotifyUrl);

		orderinfo.setCpExt(fsParams.getCpExt());
		orderinfo.setIsSandbox(fsParams.getIsSandbox());
		orderinfo.setExchangeGoldRate(fsParams.getExchangeGoldRate());
		orderinfo.setGoodsCount(fsParams.getGoodsCount());
		
		// There is no null check here; the order, role and JSON are forwarded as they are.
		ThirdSdkUtil.getInstance().pay3rdSdk(activity, orderinfo, roleInfo, json);
	}

}
