/*
 * Builds one IAdapter lazily by reflection from this package name plus SDK, the configured
 * sdk_name and Adapter; for example, sdk_name kkuu gives
 * com.oblelio.fusionsdk.adapter.SDKkkuuAdapter.
 */
package com.oblelio.fusionsdk.adapter;

import android.text.TextUtils;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * 适配器管理：按配置文件中的sdk_name创建对应的适配器(SDK<sdk_name>Adapter)，只创建一次
 */
public class AdapterManager {

	private static IAdapter _adapter = null;

	public static IAdapter getAdapter() {
		if (_adapter == null) {
			String sdkName = FusionConfigHelper.getInstance().getSdkName();
			if (TextUtils.isEmpty(sdkName)) {
				JyLog.e("getAdapter,sdk_name is empty,call FusionConfigHelper.setSdkConfig first");
				return null;
			}
			String className = AdapterManager.class.getPackage().getName() + ".SDK" + sdkName + "Adapter";
			try {
				// A failed lookup or construction is only logged and _adapter stays null, so the
				// next call tries again.
				_adapter = (IAdapter) Class.forName(className).newInstance();
			} catch (Exception e) {
				JyLog.e("getAdapter,no adapter " + className, e);
			}
		}
		return _adapter;
	}
}
