/*
 * Plain mutable record of one saved account: name, aesPwd, owning gameId and lastLoginTime, which
 * is kept as a string rather than a parsed time. There is no validation; unset string fields are
 * null and gameId is 0.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.entity;

public class KkuuAccountInfo {
	private String account;
	private String aesPwd;
	private int gameId;
	private String lastLoginTime;
	public String getAccount() {
		return account;
	}
	public String getAesPwd() {
		return aesPwd;
	}
	public int getGameId() {
		return gameId;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAesPwd(String aesPwd) {
		this.aesPwd = aesPwd;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	

	
}
