/*
 * Holds whether the network step succeeded, plus the body or error text; isNetworkSucc starts
 * false.
 */
package com.oblelio.fusionsdk.net;

/**
 * 网络请求结果
 */
public class JyNetResult {
	public boolean isNetworkSucc = false;
	public String resultContent;
}
