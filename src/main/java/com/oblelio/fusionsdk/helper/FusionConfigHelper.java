/*
 * Loads the SDK's key/value configuration from the app asset fssdk_config and answers lookups from
 * it. setSdkConfig reads the asset's bytes, passes them through AzDG.decrypt, parses the result as
 * JSON and copies the fields of the first top-level object into a map, which getSdkParam and its
 * wrappers then read. Until setSdkConfig has run, every lookup returns null, except that
 * getPlatformTag loads the config itself when it is missing. getFromAssets is a separate text
 * reader that joins an asset's lines.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.util.AzDG;
import com.oblelio.fusionsdk.util.JyLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FusionConfigHelper {
	private static FusionConfigHelper _instance = null;
	/**
	 * Null until setSdkConfig runs; once created it is never reassigned, so any later setSdkConfig
	 * call returns true without reloading.
	 */
	private HashMap<String, String> _keyValues;

	private FusionConfigHelper() {

	}

	public static FusionConfigHelper getInstance() {
		if (_instance == null) {
			_instance = new FusionConfigHelper();
		}

		return _instance;
	}

	public byte[] getBytesFromAssets(Context context, String filename) {

		byte[] bytes = null;
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					context.getResources().getAssets().open(filename));
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Copies in 1 KB chunks until read returns -1 at end of stream, so the whole file is
			// gathered in memory whatever its size.
			byte[] buffer = new byte[1024];
			while (true) {
				int length = bufferedInputStream.read(buffer);
				if (length == -1) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, length);
			}
			bytes = byteArrayOutputStream.toByteArray();
			bufferedInputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
			JyLog.e("getBytesFromAssets error!!!!!! fileName = " + filename);
			bytes = null;
		}
		return bytes;
	}

	public String getFromAssets(Context context, String fileName) {
		String result = null;
		try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			result = "";
			// readLine strips line terminators and nothing adds them back, so a file with lines
			// "a" and "b" comes back as "ab".
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
			result = null;
		}
		return result;
	}

	public int getFsAppID() {
		// Integer.valueOf parses the stored string, so "1001" yields 1001, while a missing key
		// passes null and throws NumberFormatException.
		return Integer.valueOf(getSdkParam("fs_app_id"));
	}

	public String getFsAppKey() {
		return getSdkParam("fs_app_key");
	}

	public String getPlatformTag(Context context) {
		// The only getter that loads the config on demand; the other getters return null until
		// setSdkConfig has run.
		if (_keyValues == null) {
			setSdkConfig(context);
		}
		return getSdkParam("platform_tag");
	}

	public String getSdkName() {
		return getSdkParam("sdk_name");
	}

	public String getSdkParam(String key) {

		if (_instance == null || _keyValues == null)
			return null;

		// The key is lowercased before the lookup, so getSdkParam("SDK_NAME") finds an entry
		// stored as "sdk_name", and entries stored with uppercase letters cannot be found.
		return _keyValues.get(key.toLowerCase());
	}

	public boolean setSdkConfig(Context context) {
		final String FSSDK_CONFIG = "fssdk_config";
		final String DEF_FS_APP_KEY = "CONFIG_DECRYPT_KEY_PLACEHOLDER";
		byte[] bytes = getBytesFromAssets(context, FSSDK_CONFIG);

		if (_keyValues != null)
			return true;

		if (bytes == null)
			return false;

		// The key bytes come from the constant above, encoded with the platform default charset.
		bytes = AzDG.decrypt(bytes, DEF_FS_APP_KEY.getBytes());

		_keyValues = new HashMap<String, String>();

		try {
			String jsonStr = new String(bytes);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// names() lists the top-level keys; for {"cfg":{"a":"1"}} the map ends up holding a
			// mapped to "1".
			JSONArray arrayKeys = jsonObject.names();
			if (arrayKeys.length() == 0) {
				JyLog.e("SDK配置文件错误！内容为空！");
				return false;
			} else {
				// only the first top-level entry holds the configuration
				JSONObject object = jsonObject.getJSONObject(arrayKeys.getString(0));
				if (object != null) {
					Iterator<String> iterKeys = object.keys();
					String k;
					while (iterKeys.hasNext()) {
						k = iterKeys.next();
						// optString turns non-string values into text, so a JSON number 5 is
						// stored as "5".
						_keyValues.put(k, object.optString(k));
					}
				} else {
					JyLog.e("SDK配置文件错误！配置项为空！");
					return false;
				}
			}
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
			return false;
		}
		return true;
	}

	@Deprecated
	public void setSdkParam(String key, String value) {
		if (_instance == null || _keyValues == null)
			return;

		_keyValues.put(key, value);
	}

}
