/*
 * Order data used after the platform creates an order. The six-argument constructor fills the core
 * fields. cpExt, isSandbox, exchangeGoldRate and goodsCount are set through setters and otherwise
 * keep their defaults of empty, 0, 10 and 1. JyApiManager.callPayNotify reads the bill number,
 * goods id and amount from it.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 融合平台下单后交给适配器支付的订单信息
 */
public class FsOrderInfo {
	/**
	 * A float amount, sent to payNotify.do as pay_money; it is never computed from goodsCount or
	 * exchangeGoldRate here.
	 */
	private float payMoney;
	private String goodsName = "";
	private String goodsDesc = "";
	private String goodsId = "";
	private String fsBillNo = "";     //融合平台订单号
	private String fsNotifyUrl = "";  //融合平台支付通知地址
	private String cpExt = "";
	private int isSandbox = 0;
	private int exchangeGoldRate = 10;
	private int goodsCount = 1;

	public FsOrderInfo() {
	}

	public FsOrderInfo(float payMoney, String goodsName, String goodsDesc, String goodsId, String fsBillNo, String fsNotifyUrl) {
		this.payMoney = payMoney;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.goodsId = goodsId;
		this.fsBillNo = fsBillNo;
		this.fsNotifyUrl = fsNotifyUrl;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getFsBillNo() {
		return fsBillNo;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
