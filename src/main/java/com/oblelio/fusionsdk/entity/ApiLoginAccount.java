/*
 * Mutable holder of an account name and its login parameters; JyApiManager.callLoginAccount reads
 * the token entry and sends it with the name.
 */
package com.oblelio.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK登录后的账号信息，提交给融合平台验证
 */
public class ApiLoginAccount {

	public String accountName = "";
	/** SDK登录返回的参数，如token */
	public Map<String, String> loginParams = new HashMap<String, String>();

	public ApiLoginAccount() {
	}

	public ApiLoginAccount(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * The map is stored as given and may be null; callLoginAccount checks for null before reading
	 * the token.
	 */
	public ApiLoginAccount(String accountName, Map<String, String> loginParams) {
		this.accountName = accountName;
		this.loginParams = loginParams;
	}
}
