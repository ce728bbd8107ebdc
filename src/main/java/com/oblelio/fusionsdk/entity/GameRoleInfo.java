/*
 * Mutable holder for one game role's profile: server, identity, level, VIP, guild membership,
 * power, friends and timing values, plus a dataType code and free-form extras. Each field starts
 * at a default, is read by a plain getter and replaced by a plain setter that does no validation.
 * A caller that sets nothing gets role level 1 on server 1 named "S1". The six COMMIT_ constants
 * are fixed int codes numbered 0 to 5, and this class itself never reads them.
 */
package com.oblelio.fusionsdk.entity;

import org.json.JSONArray;

public class GameRoleInfo {

	/**
	 * The codes run consecutively from 0, so a new one takes the next unused value, 6; nothing
	 * here checks that codes stay unique.
	 */
	public final static int COMMIT_SELECT_SERVER = 0;  //选服
	public final static int COMMIT_CREATE_ROLE = 1;		//创角色
	public final static int COMMIT_LEVEL_UP = 2;		//升级
	public final static int COMMIT_LOGIN = 3;			//登录
	public final static int COMMIT_LOGOUT = 4;			//注销
	public final static int COMMIT_REGISTER = 5;		//注册
	
	private String roleID = "";           //**区服角色编号
	private String roleName = "";         //**区服角色名称
	private int roleLevel = 1; 	      //**区服角色等级
	private int vipLevel = 0;                   //**区服角色VIP
	private String familyName = "";       //社团名称
	private String familyId = "0";             //社团编号
	/**
	 * Numeric-looking values such as coin count, power and the id fields are kept as strings, so
	 * their defaults are "0" rather than 0 and callers must format numbers themselves.
	 */
	private String coinNum = "0";              //虚拟币数量
	private int dataType = 0;                   //上报类型
	private String extras = "";           //扩展字段
	private String roleCategory = "";     //RPG适用,角色类型名称
	private String gameName = "";         //当前游戏名称
	private String roleGender = "无";
	private String rolePower = "0";              //战力值
	private String familyRoleId = "0";         //在公会中的职位id
	private String familyRoleName = "普通成员";  //在公会中的职位名称
	private String roleCategoryId = "0";       //RPG适用，职业id
	/**
	 * Starts as an empty array rather than null, so getFriendList can be iterated without a null
	 * check until setFriendList replaces it.
	 */
	private JSONArray friendList = new JSONArray();     //好友列表
	/**
	 * Both times default to 0, and this class fixes no unit or epoch for them, so callers must
	 * agree on one.
	 */
	private long createRoleTime = 0;                //创角时间
	private long levelupTime = 0;                   //升级时间
	private int serverID = 1;               //**服ID
	private String serverName = "S1";   //**服名称


	public GameRoleInfo() {}
	
	public String getCoinNum() {
		return coinNum;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public int getDataType() {
		return dataType;
	}

	public String getExtras() {
		return extras;
	}

	public String getFamilyId() {
		return familyId;
	}
	
	public String getFamilyName() {
		return familyName;
	}
	
	public String getFamilyRoleId() {
		return familyRoleId;
	}
	
	public String getFamilyRoleName() {
		return familyRoleName;
	}
	
	/**
	 * Returns the stored array itself, so adding entries through the result changes this object's
	 * friend list.
	 */
	public JSONArray getFriendList() {
		return friendList;
	}

	public String getGameName() {
		return gameName;
	}

	public long getLevelupTime() {
		return levelupTime;
	}

	public String getRoleCategory() {
		return roleCategory;
	}
	
	public String getRoleCategoryId() {
		return roleCategoryId;
	}
	
	public String getRoleGender() {
		return roleGender;
	}
	
	public String getRoleID() {
		return roleID;
	}
	
	public int getRoleLevel() {
		return roleLevel;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public String getRolePower() {
		return rolePower;
	}
	
	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}
	
	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}
	
	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public void setExtras(String extras) {
		this.extras = extras;
	}
	
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	public void setFamilyRoleId(String familyRoleId) {
		this.familyRoleId = familyRoleId;
	}
	
	public void setFamilyRoleName(String familyRoleName) {
		this.familyRoleName = familyRoleName;
	}
	
	/**
	 * Keeps the caller's array reference, so passing null makes later getFriendList calls return
	 * null.
	 */
	public void setFriendList(JSONArray friendList) {
		this.friendList = friendList;
	}
	
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	public void setLevelupTime(long levelupTime) {
		this.levelupTime = levelupTime;
	}
	
	public void setRoleCategory(String roleCategory) {
		this.roleCategory = roleCategory;
	}
	
	public void setRoleCategoryId(String roleCategoryId) {
		this.roleCategoryId = roleCategoryId;
	}
	
	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}
	
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	
	/**
	 * Any int is accepted, including 0 or negatives; the default of 1 is only what an untouched
	 * object holds.
	 */
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setRolePower(String rolePower) {
		this.rolePower = rolePower;
	}
	
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	
	
}
