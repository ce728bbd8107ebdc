/*
 * Stand-in for Alipay's app pay SDK (a payment service that is not rebuilt here). It takes a
 * signed order and always answers unpaid (resultStatus 6001, the user left the payment), so that
 * no payment is ever taken for granted. It is not packaged into the SDK's jar.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks as the real service does; call it off the UI thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask-standin", "order: " + orderInfo);
        // Returns at once; Alipay's pay blocks until the user finishes paying.
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
