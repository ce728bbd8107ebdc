package com.oblelio.fusionsdk.util;

import org.json.JSONObject;

/**
 * 请求数据的JSON对象
 */
public class JyJsonObject extends JSONObject {
}
