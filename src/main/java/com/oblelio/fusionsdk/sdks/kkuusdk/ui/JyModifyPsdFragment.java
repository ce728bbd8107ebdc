/*
 * Change-password screen for the account returned by KKUUSDKHelper.getUserId. It checks the new
 * password locally and sends the change through KKUUApiManager.callSdkModifyPwd. The reply is
 * moved to the UI thread with runOnUiThread before any toast or fragment work. It always shows the
 * server msg, and on code 0 it calls insertOrUpdate with the new password and removes this
 * fragment. The SQLite helper is created in onCreate and closed in onDestroy.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

/**
 * 修改密码：当前登录的账号，原密码和新密码。成功后关闭，并更新本机保存的密码
 */
public class JyModifyPsdFragment extends JyBaseFragment implements View.OnClickListener {
    private ImageView delImageView;
    private ImageView backImageView;
    private EditText oldPsdEditText;
    private EditText newPsdEditText;
    private Button submitButton;
    /**
     * Holds an empty string when no user id is known, and is sent to the server unchanged.
     */
    private String accountName;

    // 防止连续点击
    private long failTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_modify_psd_layout");
        mLwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        delImageView = (ImageView) view.findViewWithTag("modify_psd_fragment_delete_im");
        backImageView = (ImageView) view.findViewWithTag("modify_psd_fragment_back_im");
        oldPsdEditText = (EditText) view.findViewWithTag("modify_psd_fragment_old_psd_et");
        newPsdEditText = (EditText) view.findViewWithTag("modify_psd_fragment_new_psd_et");
        submitButton = (Button) view.findViewWithTag("modify_psd_fragment_submit_btn");

        setImageViewSrc(delImageView, "jy_delete_bg");
        setImageViewSrc(backImageView, "jy_title_back");
        setImageViewSrc((ImageView) view.findViewWithTag("modify_psd_fragment_old_psd_im"), "jy_et_key");
        setImageViewSrc((ImageView) view.findViewWithTag("modify_psd_fragment_new_psd_im"), "jy_et_new_key");
        setViewBackgroundDRXML(view.findViewWithTag("modify_psd_fragment_old_psd_ly"), "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(view.findViewWithTag("modify_psd_fragment_new_psd_ly"), "jy_dr_common_edittext_gray_bg");

        delImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // A null user id shows as an empty account name.
        accountName = KKUUSDKHelper.getUserId() == null ? "" : KKUUSDKHelper.getUserId();
        ((TextView) view.findViewWithTag("modify_psd_fragment_account_tv")).setText("账号名: " + accountName);
    }

    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last accepted tap are ignored.
        if (System.currentTimeMillis() - failTime > 500) {
            failTime = System.currentTimeMillis();
            if (view == delImageView || view == backImageView) {
                onFinish();
            } else if (view == submitButton) {
                requestModifyPsd();
            }
        }
    }

    private void onFinish() {
        // Removes only this fragment; the hosting activity stays open.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void requestModifyPsd() {
        // The old password is trimmed and only checked for being non-empty.
        String oldPsd = oldPsdEditText.getText().toString().trim();
        final String newPsd = newPsdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd)) {
            JyUtil.showTip(getActivity(), "原密码不能为空！");
        } else if (newPsd.length() < 6) {
            JyUtil.showTip(getActivity(), "密码不能少于6位");
        } else if (!JyUtil.isAWPwdFormat(newPsd)) {
            //密码只能为数字和字母
            JyUtil.showTip(getActivity(), "密码只能为数字和字母");
        } else {
            KKUUApiManager.getInstance().callSdkModifyPwd(getActivity(), accountName, oldPsd, newPsd, new IKKUUSDKRequestCallback() {
                @Override
                public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
                    // A screen closed before the answer came has no activity, and the answer is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map must hold an Integer under code for this cast to work; only
                            // code 0 counts as success.
                            int code = (int) mapForJson.get("code");
                            // The server msg is shown for both success and failure.
                            JyUtil.showTip(getActivity(), (String) mapForJson.get("msg"));
                            if (code == 0) {
                                // Runs only after the server accepts the change, so a rejected
                                // change writes nothing locally.
                                insertOrUpdate(accountName, newPsd);
                                onFinish();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mLwSQLiteOpenHelper.close();
    }
}
