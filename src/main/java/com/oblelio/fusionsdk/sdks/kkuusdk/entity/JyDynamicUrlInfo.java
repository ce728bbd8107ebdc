/*
 * Serializable holder for four string addresses (gameGift, gameRecomemnd, userHelp, userLogin)
 * with plain getters and setters and no logic; each field stays null until its setter is called.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.entity;

import java.io.Serializable;

/**
 * 动态地址信息
 * 
 */
public class JyDynamicUrlInfo implements Serializable {
	
	/**
	 * Serialization version; keep it in step with the field layout if stored or transferred
	 * instances must still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String gameGift;
	private String gameRecomemnd;
	private String userHelp;
	private String userLogin;
	public String getGameGift() {
		return gameGift;
	}
	public String getGameRecomemnd() {
		return gameRecomemnd;
	}
	public String getUserHelp() {
		return userHelp;
	}
	public String getUserLogin() {
		return userLogin;
	}
	public void setGameGift(String gameGift) {
		this.gameGift = gameGift;
	}
	public void setGameRecomemnd(String gameRecomemnd) {
		this.gameRecomemnd = gameRecomemnd;
	}
	public void setUserHelp(String userHelp) {
		this.userHelp = userHelp;
	}
	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}
	
}
