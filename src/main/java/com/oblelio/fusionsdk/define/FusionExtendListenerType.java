/*
 * Maps an extend-result code to its key name; only code 2 is known, and every other code gives
 * null.
 */
package com.oblelio.fusionsdk.define;

/**
 * 扩展回调类型，对应onExtendResult的funcCode
 */
public class FusionExtendListenerType {

	/**
	 * 2:融合平台的扩展配置信息
	 */
	public static String getDesc(int type) {
		switch (type) {
			case 2:
				return "fs_ext_info";
			default:
				return null;
		}
	}
}
