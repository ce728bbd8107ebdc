/*
 * Process-wide store of SDK session state: init and pay parameters, listeners, the logged-in
 * account, platform and UUID, a logout flag, per-tag init completion and extra login and pay maps.
 * Callers reach the single instance through getInstance and see whatever the last setter stored.
 * Several getters derive values from fsInitParams and fall back to fixed defaults while it is
 * null. getSdkName defers to FusionConfigHelper, so it returns null until that helper has loaded
 * its config.
 */
package com.oblelio.fusionsdk.helper;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.listener.FsOverseaListener;

import java.util.HashMap;
import java.util.Map;

public class FsLocalSaveHelper {

	private static FsLocalSaveHelper _instance = null;
	
	private FsLocalSaveHelper() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * field below is shared by all callers.
	 */
	public static FsLocalSaveHelper getInstance() {
		if (_instance == null) {
			_instance = new FsLocalSaveHelper();
		}
		return _instance;
	}
	
	private FsInitParams fsInitParams = null;
	private FsPayParams fsPayParams = null;
	private FsListener fsListener;
	private FsOverseaListener fsOverseaListener;
	private String loginAccount;
	private String loginPlatform;
	private String loginUUID;
	private boolean isLogoutState = false;
	/**
	 * Records which tags finished initialisation; entries are only ever added, always as true, and
	 * never removed.
	 */
	private Map<String, Boolean> sdkInitMap = new HashMap<String, Boolean>();
	private Map<String, String> fsPayExts = null;
	private Map<String, String> fsLoginExts = null;
	/**
	 * Starts as an empty ApiLoginAccount, so getSdkUserLoginRet returns a non-null value until
	 * setSdkUserLoginRet stores something else.
	 */
	private ApiLoginAccount sdkUserLoginRet = new ApiLoginAccount();
	
	public FsInitParams getFsInitParams() {
		return fsInitParams;
	}

	public FsListener getFsListener() {
		return fsListener;
	}
	
	public Map<String ,String> getFsLoginExts() {
		return fsLoginExts;
	}
	
	public FsOverseaListener getFsOverseaListener() {
		return fsOverseaListener;
	}

	public Map<String ,String> getFsPayExts() {
		return fsPayExts;
	}

	public FsPayParams getFsPayParams() {
		return fsPayParams;
	}

	/**
	 * Reads channel_tag from the stored init params, or returns null while no params are stored.
	 */
	public String getInitChannelTag() {
		return fsInitParams != null ? fsInitParams.channel_tag : null;
	}	
	
	/**
	 * Falls back to level 1 while no init params are stored; after that it returns the params'
	 * logLevel unchanged.
	 */
	public int getLogLevel() {
		return fsInitParams != null ? fsInitParams.logLevel : 1;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public String getLoginUUID() {
		return loginUUID;
	}

	public String getSdkName() {
		return FusionConfigHelper.getInstance().getSdkName();
	}

	public ApiLoginAccount getSdkUserLoginRet() {
		return sdkUserLoginRet;
	}

	public boolean isLogoutState() {
		return isLogoutState;
	}
	
	/**
	 * Boolean.TRUE.equals makes an unknown tag, whose lookup yields null, read as false instead of
	 * failing on unboxing.
	 */
	public boolean isSdkInitFinished(String tag) {
		return Boolean.TRUE.equals(sdkInitMap.get(tag));
	}

	/**
	 * Reads false until init params are stored, as does isShowLoadingDialog.
	 */
	public boolean isShowErrTip() {
		return fsInitParams != null ? fsInitParams.showErrTip : false;
	}
	
	public boolean isShowLoadingDialog() {
		return fsInitParams != null ? fsInitParams.showLoadingDialog : false;
	}
	
	public void setFsInitParams(FsInitParams fsInitParams) {
		this.fsInitParams = fsInitParams;
	}	

	public void setFsListener(FsListener fsListener) {
		this.fsListener = fsListener;
	}
	
	public void setFsLoginExts(Map<String ,String> fsLoginExts) {
		this.fsLoginExts = fsLoginExts;
	}
	
	public void setFsOverseaListener(FsOverseaListener fsOverseaListener) {
		this.fsOverseaListener = fsOverseaListener;
	}

	public void setFsPayExts(Map<String ,String> fsPayExts) {
		this.fsPayExts = fsPayExts;
	}	
	
	public void setFsPayParams(FsPayParams fsPayParams) {
		this.fsPayParams = fsPayParams;
	}	

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public void setLoginUUID(String loginUUID) {
		this.loginUUID = loginUUID;
	}

	public void setLogoutState(boolean isLogoutState) {
		this.isLogoutState = isLogoutState;
	}

	/**
	 * The tag is a HashMap key, so a null tag is stored and queried like any other, and marking
	 * the same tag twice changes nothing.
	 */
	public void setSdkInitFinished(String tag) {
		sdkInitMap.put(tag, true);
	}

	public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
		this.sdkUserLoginRet = sdkUserLoginRet;
	}

}
