/*
 * Record of one login whose account, token and platform uid are fixed in the constructor and only
 * read afterwards; any of them may be null, and toString prints all three, token included.
 */
package com.oblelio.fusionsdk.entity;

public class LoginUserInfo {

	private String loginAccount;
	private String token;
	private String platformUid;
	
	public LoginUserInfo(String loginAccount,String token,String platformUid) {
		this.loginAccount = loginAccount;
		this.token = token;
		this.platformUid = platformUid;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public String getPlatformUid() {
		return platformUid;
	}

	public String getToken() {
		return token;
	}
	
	@Override
	public String toString() {
		return "[LoginUserInfo, loginAccount=" + loginAccount + ",token=" + token + ",platformUid=" + platformUid + "]";
	}
	
}
