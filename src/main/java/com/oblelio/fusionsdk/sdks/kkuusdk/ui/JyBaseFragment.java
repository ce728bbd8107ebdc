/*
 * Base fragment for the login, registration and account screens: it runs the login or register
 * request, saves the account and reports the result. requestLoginOrRegister sets a pending login
 * state, shows a waiting dialog that cannot be dismissed by back or outside touches, and sends the
 * request with this fragment as callback. onKKUULoginResult takes the parsed response map plus the
 * typed account and password. On success it stores the account, writes it to the local SQLite
 * table through insertOrUpdate, notifies the adapter and shows the float view; otherwise it
 * reports failure to the FsListener. Nothing here assigns mLwSQLiteOpenHelper, so it must be set
 * before a successful result arrives.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.adapter.IAdapterCallback;
import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyNetUtil;
import com.oblelio.fusionsdk.resource.base.BaseFragment;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Date;
import java.util.Map;

/**
 * Fragment基类
 */
public class JyBaseFragment extends BaseFragment implements JyRequestCallback,IKKUUSDKRequestCallback {

    /**
     * Created anew on each createCustomLoginLoadingDialog call and closed either by its cancel
     * button or by onKKUULoginResult.
     */
    protected Dialog waitLoginDialog;
    /**
     * Supplies the writable database that insertOrUpdate writes into; no code in this class
     * assigns it.
     */
    protected LwSQLiteOpenHelper mLwSQLiteOpenHelper;

    protected void createCustomLoginLoadingDialog() {
        waitLoginDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View dialogView = CustomResourceMgmt.getInstance(getActivity()).getLayout("jy_custom_reg_wait_dialog");
        // The layout comes from CustomResourceMgmt by name, so its views are found by tag rather
        // than by id.
        Button cancelLoginDialogBtn = (Button) dialogView.findViewWithTag("jy_login_cancel_bt");

        cancelLoginDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling records the cancelled login state and calls JyNetUtil.disconnect
                // before closing the dialog.
                KKUULocalSaveHelper.getInstance().setLoginState(JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL);
                JyNetUtil.disconnect();
                waitLoginDialog.dismiss();
            }
        });

        waitLoginDialog.setContentView(dialogView);
        // With cancelable off, the back key and outside touches leave the dialog open; the cancel
        // button or a result are the ways to close it.
        waitLoginDialog.setCancelable(false);
        waitLoginDialog.show();
    }

    /**
     * 登录或注册请求(actionType为login或new_account)，显示等待框，结果回调到onKKUUSDKRequestCallback
     */
    protected void requestLoginOrRegister(String acc, String pwd, String actionType) {
        // The state 1008 is set before the dialog and request start; the cancel button and
        // onKKUULoginResult later overwrite it.
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        KKUUApiManager.getInstance().callSdkLoginOrRegister(getActivity(), acc, pwd, actionType, this);
    }

    /**
     * 登录、注册或游客登录请求的结果：成功时保存账号(acc, pwd)、通知本体SDK登录成功并显示浮标，失败时通知游戏登录失败
     */
    protected void onKKUULoginResult(final Map<String, Object> mapForJson, final String acc, final String pwd) {
        // The dialog is closed first, whatever the result code turns out to be.
        if (waitLoginDialog != null && waitLoginDialog.isShowing()) {
            waitLoginDialog.dismiss();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The map must hold an Integer under "code"; a missing value throws
                // NullPointerException on unboxing.
                int code = (Integer) mapForJson.get("code");
                String loginToken = (String) mapForJson.get("login_token");
                String accountName = (String) mapForJson.get("account_name");
                String errMsg = (String) mapForJson.get("err_msg");
                // Only code 0 counts as success; every other value takes the failure branch.
                if (code == 0) {
                    // 设置帐号
                    KKUULocalSaveHelper.getInstance().setKkuuAccount(accountName);
                    // Saves the account and password the user typed, not the account_name returned
                    // by the server.
                    insertOrUpdate(acc, pwd);
                    KKUULocalSaveHelper.getInstance().setLoginState(10001);

                    BaseAdapter adapterHelper = KKUULocalSaveHelper.getInstance().getAdapterHelper();
                    // 通知本体sdk登陆成功
                    adapterHelper.afterLoginSDK(getActivity(), KKUUSDKHelper.getApiLoginAccount(accountName, loginToken),
                            FusionPlatform.Platform_KKUU, new IAdapterCallback() {
                        @Override
                        public void onCallback() {
                            getActivity().finish();
                        }
                    });

                    // 显示浮标
                    if (adapterHelper.getAppActivity() != null && !adapterHelper.getAppActivity().isFinishing()) {
                        KKUUFloatView.getInstance().jyCreateFloatView(adapterHelper.getAppActivity());
                        KKUUFloatView.getInstance().jyShowFloatView(0, 0.7, true);
                    }
                } else {
                    KKUULocalSaveHelper.getInstance().setLoginState(JySDKStateCode.JYFUSIONSDK_LOGIN_FAIL);
                    // 通知本体sdk登陆失败
                    FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
                    String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
                    if (fsListener != null) {
                        // Reports failure with the server's err_msg, which may be null if the map
                        // lacks it.
                        fsListener.onLoginFailed(loginPlatform, 2, JySDKStateCode.JYFUSIONSDK_LOGIN_FAIL, errMsg);
                    }
                }
            }
        });
    }

    /**
     * 如果游戏帐户存在更新，游戏密码，否则插入
     */
    protected void insertOrUpdate(String acc, String pwd) {
        // The password is encrypted and stored as a hex string; if encrypt returns null, an empty
        // string is stored instead.
        byte[] byteVal = JyUtil.encrypt(pwd, "jysdk");
        String encryptedPwd = "";
        if (null != byteVal) {
            encryptedPwd = JyUtil.parseByte2HexStr(byteVal);
        }
        insertOrUpdateSub(mLwSQLiteOpenHelper.getWritableDatabase(), acc, encryptedPwd);
    }

    private void insertOrUpdateSub(SQLiteDatabase db, String acc, String pwd) {
        // A null or closed database means nothing is written and no error is raised.
        if (db != null && db.isOpen()) {
            // 判断帐号是否存在，存在则更新
            String sql = "account=?";
            Cursor cursor = db.query("jyid_game", null, sql, new String[]{acc}, null, null, null);

            // An existing row keeps its account and gets the new game_id, the current time in
            // milliseconds and the new password; the update touches every row matching the
            // account.
            if (cursor.moveToNext()) {//账户存在，更新账户密码和登录时间
                ContentValues values = new ContentValues();
                values.put("game_id", KKUULocalSaveHelper.getInstance().getKkuuGameParams().getGameId());
                values.put("last_login_time", new Date().getTime());
                values.put("game_pwd", pwd);

                db.update("jyid_game", values, sql, new String[]{acc});
            } else {//不存在则插入
                ContentValues values = new ContentValues();
                values.put("game_id", KKUULocalSaveHelper.getInstance().getKkuuGameParams().getGameId());
                values.put("last_login_time", new Date().getTime());
                values.put("account", acc);
                values.put("game_pwd", pwd);
                db.insert("jyid_game", null, values);
            }
            cursor.close();
        }
    }

    /**
     * 网络请求回调
     *
     * @param requestCode 请求码
     * @param opState     成功or失败
     * @param result      系统提示
     * @return 是否成功
     */
    public boolean onRequestCallback(int requestCode, boolean opState, final String result) {
        // Returns true only when the activity is alive and opState is true; a dead activity only
        // logs and returns false.
        if (this.getActivity() == null) {
            Log.e("requestcallback", "activity is finish");
        } else {
            if (opState) {
                return true;
            } else {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // A null result falls back to the generic connection-failed tip.
                        if (result == null) {
                            JyUtil.showTip(getActivity(), "连接失败");
                        } else {
                            JyUtil.showTip(getActivity(), result);
                        }
                    }
                });
                return false;
            }
        }
        return false;
    }

    @Override
    public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
        if (this.getActivity() == null) {
            Log.e("requestcallback", "activity is finish");
        } else {
            // The code is unboxed before the activity check on the UI thread, so a missing code
            // throws here.
            final int code = (int) mapForJson.get("code");
            final String msg = (String) mapForJson.get("msg");
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Tips show only for non-zero codes below 100: code 5 shows msg, while 0 or
                    // 150 show nothing.
                    if (code != 0 && code < 100) {
                        JyUtil.showTip(getActivity(), msg);
                    }
                }
            });
        }
    }
}
