package com.oblelio.fusionsdk.entity;

/**
 * SDK查询到的用户信息，由适配器的queryUserInfo返回
 */
public class SDKUserInfo {
}
