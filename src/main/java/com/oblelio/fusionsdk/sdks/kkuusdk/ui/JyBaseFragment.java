package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.util.Log;

import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.resource.base.BaseFragment;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

/**
 * Fragment基类
 */
public class JyBaseFragment extends BaseFragment implements JyRequestCallback,IKKUUSDKRequestCallback {

    /**
     * 网络请求回调
     *
     * @param requestCode 请求码
     * @param opState     成功or失败
     * @param result      系统提示
     * @return 是否成功
     */
    public boolean onRequestCallback(int requestCode, boolean opState, final String result) {
        // A response can arrive after the fragment is detached. With no activity, nothing is shown
        // and false is returned.
        if (this.getActivity() == null) {
            Log.e("requestcallback", "activity is finish");
        } else {
            if (opState) {
                return true;
            } else {
                // Responses may come in off the UI thread, so the tip is posted to it.
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // A null result means no server message, so a generic connection failure
                        // is shown.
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
            // The map must hold an Integer under "code"; a missing code fails on unboxing.
            final int code = (int) mapForJson.get("code");
            final String msg = (String) mapForJson.get("msg");
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Only nonzero codes below 100 show the message, e.g. 5 or -1. Codes 0 and 200
                    // stay silent.
                    if (code != 0 && code < 100) {
                        JyUtil.showTip(getActivity(), msg);
                    }
                }
            });
        }
    }
}
