/*
 * Stand-in for the IIUGame sign-in and billing SDK (com.iiugame.gp), which no registry serves.
 * It holds only the members that SDKiiugameAdapter calls. Sign-in answers with a user id made
 * here; Google Pay answers unpaid unless a test's own call to setNextPayPaid(true) sets it paid.
 * It is not packaged into the SDK's jar.
 */
package com.iiugame.gp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.iiugame.gp.listener.GooglePayListener;
import com.iiugame.gp.listener.IFuntionCheck;
import com.iiugame.gp.listener.OnLoginListener;

import java.util.UUID;

public class UgameSDK {
    private static final String TAG = "UgameSDK-standin";
    private static UgameSDK instance;
    private static boolean nextPayPaid = false;
    private static String nextLoginError = null;
    private boolean initialized = false;

    public static void sdkInitialize(Activity activity) {
        getInstance().initialized = true;
    }

    public static UgameSDK getInstance() {
        if (instance == null) {
            instance = new UgameSDK();
        }
        return instance;
    }

    /** For a test's own call: whether the next Google Pay is paid. */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    /** For a test's own call: the next sign-in fails with this message. */
    public static void setNextLoginError(String msg) {
        nextLoginError = msg;
    }

    public void login(Activity activity, OnLoginListener listener) {
        if (!initialized) {
            listener.onLoginFailed("sdk not initialized");
        } else if (nextLoginError != null) {
            String msg = nextLoginError;
            nextLoginError = null;
            listener.onLoginFailed(msg);
        } else {
            listener.onLoginSuccessful("iiu" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        }
    }

    public void googlePay(Activity activity, String serverId, String goodsDesc, String billNo, String goodsId,
                          String extra, GooglePayListener listener) {
        Log.i(TAG, "googlePay server=" + serverId + " goods=" + goodsId + " bill=" + billNo);
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (paid) {
            listener.success("{\"bill_no\":\"" + billNo + "\",\"goods_id\":\"" + goodsId + "\"}");
        } else {
            listener.cancel("unpaid: " + billNo);
        }
    }

    public void checkFailBill(Activity activity, String serverId, String roleId, String account, String platform,
                              IFuntionCheck check) {
        Log.i(TAG, "checkFailBill server=" + serverId + " role=" + roleId + " account=" + account + " platform=" + platform);
        check.checkFunctionOpen("0", "0", account != null ? "1" : "0");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
