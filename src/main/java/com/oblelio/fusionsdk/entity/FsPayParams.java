/*
 * Mutable bean the game fills before paying. JyApiManager.callPayRequest copies every field except
 * exchangeGoldRate into the order request; for example, setPayMoney(6) goes out as pay_money 6.
 * Getters return exactly what the setters stored, with no validation.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 游戏传入的支付参数
 */
public class FsPayParams {
	/**
	 * Amount in yuan with no range check, so zero or negative values pass through to the request
	 * unchanged.
	 */
	private float payMoney;           //支付金额(元)
	private String goodsId = "";
	private String goodsName = "";
	private String goodsDesc = "";
	/**
	 * Defaults to 1 and is sent as goods_count without any check against zero.
	 */
	private int goodsCount = 1;
	/**
	 * With the default of 10, a payMoney of 6 corresponds to 60 coins; this class stores the rate
	 * but never multiplies it.
	 */
	private int exchangeGoldRate = 10; //1元兑换的游戏币数量
	private String cpExt = "";        //游戏透传参数
	private int isSandbox = 0;        //1:沙盒环境

	public float getPayMoney() {
		return payMoney;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public int getExchangeGoldRate() {
		return exchangeGoldRate;
	}

	public String getCpExt() {
		return cpExt;
	}

	public int getIsSandbox() {
		return isSandbox;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
	}
}
