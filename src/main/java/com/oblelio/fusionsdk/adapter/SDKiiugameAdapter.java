/*
 * Bridges UgameSDK calls to the base adapter's reporting methods. initSDK calls sdkInitialize and
 * then reports success at once. login saves the platform name and maps UgameSDK's login listener
 * to afterLoginSDK or afterLoginSDKFailed. pay calls googlePay and maps success or cancel to
 * afterPaySDK or afterPaySDKFailed. Logout makes no UgameSDK call and goes straight to the base
 * success path. Lifecycle overrides call super first, then forward to UgameSDK.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.iiugame.gp.UgameSDK;
import com.iiugame.gp.listener.GooglePayListener;
import com.iiugame.gp.listener.IFuntionCheck;
import com.iiugame.gp.listener.OnLoginListener;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

/**
 * IIUGame SDK在融合框架的适配器
 */
public class SDKiiugameAdapter extends BaseAdapter {

    @Override
    public void exit(Activity activity) {

        try {
            // exit shows a toast and prints a stack trace; afterExitSDK is not called, so the
            // listener hears nothing.
            Toast.makeText(activity, "\u8bf7\u6ce8\u610f,\u6ca1\u6709\u5b9e\u73b0\u9000\u51fa\u65b9\u6cd5!!", Toast.LENGTH_LONG).show();
            throw new Exception("\u6ca1\u6709\u5b9e\u73b0\u9000\u51fa\u65b9\u6cd5!!!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initSDK(Activity activity) {
        UgameSDK.sdkInitialize(activity);
        // Success is reported as soon as sdkInitialize returns, without waiting for any result
        // from UgameSDK.
        this.afterInitSDK();
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void login(Activity activity, String loginExt) {
        // The platform is saved before login starts, so afterLoginSDKFailed can pass it to
        // onLoginFailed.
        FsLocalSaveHelper.getInstance().setLoginPlatform(getSdkName());
        UgameSDK.getInstance().login(activity, new OnLoginListener() {
            @Override
            public void onLoginFailed(String msg) {
                Log.e("ugame_dev", "login fail = " + msg);
                afterLoginSDKFailed(-1,"login fail = " + msg);
            }

            @Override
            public void onLoginSuccessful(String uid) {
                Log.e("ugame_dev", "login name = " + uid);
                // The uid alone builds the account; the base class then runs callLoginAccount
                // before the listener sees a success.
                afterLoginSDK(new ApiLoginAccount(uid));

            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // No UgameSDK call is made; the base helper waits 500 ms, then reports success on the UI
        // thread.
        this.afterLogoutSDK();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        UgameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        // super runs first, so ThirdComponentsUtil gets onDestroy before UgameSDK does.
        super.onDestroy(activity);
        UgameSDK.getInstance().onDestroy();
    }

    @Override
    public void onPause(Activity activity) {
        // Only the base forwarding happens here; UgameSDK gets no pause call.
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        UgameSDK.getInstance().onResume();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        UgameSDK.getInstance().onStop();
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasJson) {
        // The server ID becomes a string by concatenation, for example 12 becomes "12". fsBillNo
        // fills both the third and the fifth argument.
        UgameSDK.getInstance().googlePay(activity, ""+gameRoleInfo.getServerID(), fsOrderInfo.getGoodsDesc(), fsOrderInfo.getFsBillNo(), fsOrderInfo.getGoodsId(), fsOrderInfo.getFsBillNo(), new GooglePayListener() {
            @Override
            public void success(String result) {
                Log.e("ugame_dev", "success = " + result);
                afterPaySDK();
            }

            @Override
            public void cancel(String result) {
                Log.e("ugame_dev", "error = " + result);
                // A cancel is reported as a pay failure with code -2.
                afterPaySDKFailed(-2,"pay error :" + result);
            }
        });
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Only the login report (COMMIT_LOGIN) triggers checkFailBill. The returned flags are only logged.
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LOGIN) {
            // The account and platform come from saved state, so this is only meaningful after
            // login has saved them.
            UgameSDK.getInstance().checkFailBill(activity, "" + gameRoleInfo.getServerID(), gameRoleInfo.getRoleID(), FsLocalSaveHelper.getInstance().getLoginAccount(), FsLocalSaveHelper.getInstance().getLoginPlatform(), new IFuntionCheck() {
                @Override
                public void checkFunctionOpen(String fbflag, String rateFlag, String paymentflag) {
                    JyLog.i("fbflag===" + fbflag + ",rateFlag===" + rateFlag + ",paymentflag===" + paymentflag);
                }
            });
        }
    }
}
