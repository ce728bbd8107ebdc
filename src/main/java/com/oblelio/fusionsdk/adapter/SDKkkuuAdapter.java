/*
 * Adapts the KKUU helper classes to the base adapter. initSDK stores this adapter and the
 * application context in KKUULocalSaveHelper, builds KKUUGameParams from the kkuu_game_id param
 * and device data, sets the init flag, then starts KKUUSDKHelper.initSDK. That callback shows a
 * tip and calls afterInitSDK. login, logout, exit and showFloatView do nothing until the flag is
 * set. pay reports a failure at once. Logout calls the listener directly instead of going through
 * afterLogoutSDK.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;

import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.sdks.kkuusdk.entity.KKUUGameParams;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.JyInitSDKCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUGameUtil;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import org.json.JSONObject;

/**
 * KKUU SDK在融合框架的适配器
 */
public class SDKkkuuAdapter extends BaseAdapter {

    /**
     * Set before the KKUU init callback runs, so true means init was started, not confirmed; this
     * class never resets it.
     */
    private boolean isInitKkuuSuccess = false;

    /**
     * 创建悬浮窗
     */
    private void createFloatView(Activity activity, boolean isShow) {
        JyLog.i("createFloatView");
        KKUUFloatView.getInstance().jyCreateFloatView(activity);
        // The view is created again on every show or hide request, before the visibility is
        // applied.
        KKUUFloatView.getInstance().jyShowFloatView(0, 0.7, isShow);
    }

    /**
     * KKUU SDK退出
     */
    private void exitKKUU() {
        // Saved KKUU state is released before the helper's exit runs.
        KKUULocalSaveHelper.getInstance().releaseInstance();
        KKUUSDKHelper.exitKKUU();
    }

    private void initGameParams(Activity activity) {
        String kkuuGameIdStr = this.getSdkParam("kkuu_game_id");
        KKUUGameParams kkuuGameParams = new KKUUGameParams();
        // parseInt throws NumberFormatException when the param is missing or not an integer; "42"
        // gives 42.
        kkuuGameParams.setGameId(Integer.parseInt(kkuuGameIdStr));
        kkuuGameParams.setIpAddress(KKUUGameUtil.getIpAddress(activity));
        kkuuGameParams.setJyHardwareId(KKUUGameUtil.getHardwareId(activity));
        kkuuGameParams.setJyPhoneInfo(KKUUGameUtil.getPhoneInfo());
        // The server ID starts as "0" here.
        kkuuGameParams.setServerId("0");
        KKUULocalSaveHelper.getInstance().setKkuuGameParams(kkuuGameParams);
    }

    /**
     * KKUU SDK注销
     */
    private void logoutKKUU(FsListener fsListener, boolean isShowLogin) {
        // The show-exit flag is stored before the listener check, so it is set even when no
        // listener exists.
        KKUULocalSaveHelper.getInstance().setShowExitBt(isShowLogin);
        if (fsListener != null) {
            // Success is reported only when the saved login state equals 10001, which is then
            // changed to 1004. This path has no delay or UI-thread hop and does not set the logout
            // flag in FsLocalSaveHelper.
            if (KKUULocalSaveHelper.getInstance().getLoginState() == 10001) {
                KKUULocalSaveHelper.getInstance().setLoginState(1004);
                fsListener.onLogoutSuccess();
            } else {
                JyLog.e("logout \u6682\u672a\u767b\u5f55\u4e0d\u53ef\u4f7f\u7528\u9000\u51fa\u8d26\u53f7");
            }
        } else {
            JyLog.e("logoutJyCallbackListener not set");
        }
    }

    /**
     * KKUU SDK登录
     */
    private void loginKKUU(Activity activity) {
        KKUUSDKHelper.loginKKUUSDK(activity);
    }

    @Override
    public void exit(Activity activity) {
        if (isInitKkuuSuccess) {
            this.exitKKUU();
            // afterExitSDK is reached only when init was started; otherwise exit is silent.
            this.afterExitSDK();
        }
    }

    public void initKKUUSDK(final Activity activity, final BaseAdapter baseAdapterHelper) {
        KKUULocalSaveHelper.getInstance().setAdapterHelper(baseAdapterHelper);
        KKUULocalSaveHelper.getInstance().setContext(activity.getApplicationContext());
        initGameParams(activity);
        // The flag is set before initSDK is called, so login and the other guarded calls pass even
        // if the callback never fires.
        this.isInitKkuuSuccess = true;
        KKUUSDKHelper.initSDK(activity, new JyInitSDKCallback() {
            @Override
            public void initCallback() {
                JyUtil.showTip(activity, "\u521d\u59cb\u5316\u6210\u529f\uff01");
                // Init success reaches the listener only from this callback.
                afterInitSDK();
            }
        });
    }

    /**
     * 初始化SDK
     *
     */
    @Override
    public void initSDK(Activity activity) {
        initKKUUSDK(activity, this);
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void login(Activity activity, String loginExt) {
        if (isInitKkuuSuccess) {
            // The platform is saved as the FusionPlatform constant rather than getSdkName, and
            // afterLoginSDKFailed reads this value.
            FsLocalSaveHelper.getInstance().setLoginPlatform(FusionPlatform.Platform_KKUU);
            this.loginKKUU(activity);
        }
    }

    @Override
    public void logout(Activity activity) {
        if (isInitKkuuSuccess) {
            // false is stored as the show-exit flag on every logout from this path.
            this.logoutKKUU(FsLocalSaveHelper.getInstance().getFsListener(), false);
        }
    }

    @Override
    public void pay(Activity activity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasJson) {
        JyLog.e("\u7a0b\u5e8f\u9519\u8bef\uff0c\u8bf7\u8054\u7cfbGM\uff0cKKUU\u5e73\u53f0\u6ca1\u6709\u81ea\u5df1\u72ec\u7acbSDK\u652f\u4ed8\u7cfb\u7edf");
        // Fails right away with -1; no KKUU call is made.
        this.afterPaySDKFailed(-1, "\u7a0b\u5e8f\u9519\u8bef\uff0c\u8bf7\u8054\u7cfbGM\uff0cKKUU\u5e73\u53f0\u6ca1\u6709\u81ea\u5df1\u72ec\u7acbSDK\u652f\u4ed8\u7cfb\u7edf");
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        if (isInitKkuuSuccess) {
            createFloatView(activity, isShow);
        }
    }
}
