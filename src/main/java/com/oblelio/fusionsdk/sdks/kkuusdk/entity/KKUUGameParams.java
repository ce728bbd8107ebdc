/*
 * Mutable holder for game and device parameters, read elsewhere through KKUULocalSaveHelper
 * (KKUUApiManager sends its gameId as game_id). Every field has a default, 0 for gameId and empty
 * strings for the rest, so getters return non-null values unless a setter was passed null.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.entity;

/**
 * 游戏参数
 * 
 */
public class KKUUGameParams {
	 //游戏ID
	 private int gameId =0;
	 //分区serverId
	 private String serverId="";
	 //渠道号
	 private String jyChannelId="";
	 //硬件ID
	 private String jyHardwareId="";
	 //手机信息
	 private String jyPhoneInfo="";
	 //IP地址
	 private String ipAddress="";
	 
	 
	 
	public int getGameId() {
		return gameId;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public String getJyChannelId() {
		return jyChannelId;
	}
	public String getJyHardwareId() {
		return jyHardwareId;
	}
	public String getJyPhoneInfo() {
		return jyPhoneInfo;
	}
	public String getServerId() {
		return serverId;
	}
	/**
	 * No range check: any int, including 0 or a negative value, is stored and later sent as is.
	 */
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public void setJyChannelId(String jyChannelId) {
		this.jyChannelId = jyChannelId;
	}
	public void setJyHardwareId(String jyHardwareId) {
		this.jyHardwareId = jyHardwareId;
	}
	public void setJyPhoneInfo(String jyPhoneInfo) {
		this.jyPhoneInfo = jyPhoneInfo;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	 
	 
	

}
