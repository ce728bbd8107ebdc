/*
 * JyApiManager passes the full map whatever the code, so implementations must check the code entry
 * themselves.
 */
package com.oblelio.fusionsdk.inf;

import java.util.Map;

/**
 * 融合平台下单结果的回调，Map为服务器返回的数据(code、msg、fs_bill_no、pay_type、pay_args等)
 */
public interface ApiPayRequestCallback {
	public void onPayRequestCallback(Map<String, Object> ret);
}
