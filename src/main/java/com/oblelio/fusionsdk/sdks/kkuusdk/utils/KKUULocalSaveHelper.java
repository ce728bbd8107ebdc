/*
 * One process-wide holder for SDK session state: login state, account, game parameters, dynamic
 * URL info, UI flags, the adapter and a context. The context must be set before
 * getReflectResource, which builds a resource reader from it.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.sdks.kkuusdk.entity.JyDynamicUrlInfo;
import com.oblelio.fusionsdk.sdks.kkuusdk.entity.KKUUGameParams;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.ReflectResource;

public class KKUULocalSaveHelper {

	private static KKUULocalSaveHelper _instance;
	/**
	 * Starts at 1000 until setLoginState changes it.
	 */
	private int loginState = 1000;
	private JyDynamicUrlInfo jyDynamicUrlInfo;
	private Context context;
	private Resources otherApkRes;
	private BaseAdapter adapterHelper;
	private boolean isShowExitBt;
	private KKUUGameParams kkuuGameParams;
	private String kkuuAccount;
	private boolean isModifyPwd;//是否有修改密码权限

	private KKUULocalSaveHelper()
	{
	}

	public static KKUULocalSaveHelper getInstance()
	{
		if (_instance == null)
		{
			_instance = new KKUULocalSaveHelper();
		}
		return _instance;
	}

	/**
	 * Resources are read from the stored context once and cached. Without a context it logs and
	 * returns null, and a later call tries again.
	 */
	private Resources getOtherApkRes()
	{
		if (otherApkRes == null)
		{
			if (context != null)
				otherApkRes = context.getResources();
			else
			{
				JyLog.e("context,create otherApkRes error basecase of context is null");
			}
		}
		return otherApkRes;
	}

	public BaseAdapter getAdapterHelper()
	{
		return adapterHelper;
	}

	public JyDynamicUrlInfo getJyDynamicUrlInfo()
	{
		return jyDynamicUrlInfo;
	}

	public String getKkuuAccount()
	{
		return kkuuAccount;
	}

	public KKUUGameParams getKkuuGameParams()
	{
		return kkuuGameParams;
	}

	public int getLoginState()
	{
		return loginState;
	}

	public ReflectResource getReflectResource()
	{
		// Dereferences context directly, so setContext with a non-null value must have run first.
		return ReflectResource.getInstance(getOtherApkRes(), context.getPackageName());
	}

	public boolean isModifyPwd()
	{
		return isModifyPwd;
	}

	public boolean isShowExitBt()
	{
		return isShowExitBt;
	}

	/**
	 * Drops the shared reference, so the next getInstance starts with default values; references
	 * already held keep the old object.
	 */
	public void releaseInstance()
	{
		if (null != _instance)
		{
			_instance = null;
		}
	}

	public void setAdapterHelper(BaseAdapter adapterHelper)
	{
		this.adapterHelper = adapterHelper;
	}

	public void setContext(Context mContext)
	{
		// The first non-null context wins and later calls are ignored, so switching activities
		// never replaces it.
		if (context != null)
		{
			return;
		}
		if (mContext != null)
			context = mContext;
	}

	public void setJyDynamicUrlInfo(JyDynamicUrlInfo jyDynamicUrlInfo)
	{
		this.jyDynamicUrlInfo = jyDynamicUrlInfo;
	}

	public void setKkuuAccount(String kkuuAccount)
	{
		this.kkuuAccount = kkuuAccount;
	}

	public void setKkuuGameParams(KKUUGameParams kkuuGameParams)
	{
		this.kkuuGameParams = kkuuGameParams;
	}

	public void setLoginState(int loginState)
	{
		this.loginState = loginState;
	}

	public void setModifyPwd(boolean isModifyPwd)
	{
		this.isModifyPwd = isModifyPwd;
	}

	public void setShowExitBt(boolean isShowExitBt)
	{
		this.isShowExitBt = isShowExitBt;
	}

}
