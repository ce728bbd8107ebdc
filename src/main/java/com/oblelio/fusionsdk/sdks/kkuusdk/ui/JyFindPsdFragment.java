/*
 * Shows a password-reset page that pre-fills the account field with the account whose
 * last_login_time is latest in the local database. The page checks the account and phone fields
 * before it asks KKUUApiManager for a verification code or submits the new password. Both request
 * callbacks move their work onto the UI thread. A successful code request starts a 60-second
 * countdown that blocks the code button. A successful reset replaces this page with the login
 * fragment and passes the account name along. The fields accountName and phoneNum are shared
 * state: contentIsEmpty writes them, and both requests and backLogin read them afterwards.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.PixValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JyFindPsdFragment extends JyBaseFragment implements View.OnClickListener {

    /**
     * Written only by contentIsEmpty. backLogin(true) therefore sends the account as it stood at
     * the last check before the reset request.
     */
    private String accountName;
    private String phoneNum;
    /**
     * Despite its name, this holds the time of the last click that onClick accepted. It drives the
     * 500 ms click throttle.
     */
    private long failTime = 0;

    private ImageView delImageView, backImageView;
    private EditText accountEditText, phoneNumEditText, verifyCodeEditText, psdEditText;
    private TextView getVerifyCodeTextView;
    private Button submitButton;
    /**
     * Stays null until the first successful code request. onDestroy cancels it only when it
     * exists.
     */
    private TimeCount timeCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_find_psd_layout");

        //记录当前页面类型
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(19);
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // Views are looked up by tag, so these strings must match the tags in the layout exactly
        // or the lookups return null.
        delImageView = (ImageView) v.findViewWithTag("find_psd_fragment_delete_im");
        backImageView = (ImageView) v.findViewWithTag("find_psd_fragment_back_im");

        ImageView accountImageView = (ImageView) v.findViewWithTag("find_psd_fragment_et_user_im");
        ImageView phoneNumImageView = (ImageView) v.findViewWithTag("find_psd_fragment_code_phone_im");
        ImageView verifyCodeImageView = (ImageView) v.findViewWithTag("find_psd_fragment_verify_code_im");
        ImageView psdImageView = (ImageView) v.findViewWithTag("find_psd_fragment_et_new_key_im");
        CheckBox isShowPsdCheckBox = (CheckBox) v.findViewWithTag("find_psd_fragment_eye_ck");

        LinearLayout accountLayout = (LinearLayout) v.findViewWithTag("find_psd_fragment_account_ly");
        LinearLayout phoneNumLayout = (LinearLayout) v.findViewWithTag("find_psd_fragment_phone_ly");
        LinearLayout verifyCodeLayout = (LinearLayout) v.findViewWithTag("find_psd_fragment_verify_code_ly");
        LinearLayout psdLayout = (LinearLayout) v.findViewWithTag("find_psd_fragment_password_new_ly");

        accountEditText = (EditText) v.findViewWithTag("find_psd_fragment_account_et");
        phoneNumEditText = (EditText) v.findViewWithTag("find_psd_fragment_phone_et");
        verifyCodeEditText = (EditText) v.findViewWithTag("find_psd_fragment_verify_code_et");
        psdEditText = (EditText) v.findViewWithTag("find_psd_fragment_password_new_et");

        getVerifyCodeTextView = (TextView) v.findViewWithTag("find_psd_fragment_verify_code_tv");
        submitButton = (Button) v.findViewWithTag("find_psd_fragment_submit_btn");

        setImageViewSrc(delImageView, "jy_delete_bg");
        setImageViewSrc(backImageView, "jy_title_back");
        setImageViewSrc(accountImageView, "jy_et_user");
        setImageViewSrc(phoneNumImageView, "jy_verify_code_phone");
        setImageViewSrc(verifyCodeImageView, "jy_verify_code");
        setImageViewSrc(psdImageView, "jy_et_new_key");

        setViewBackgroundDRXML(accountLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(phoneNumLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(verifyCodeLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(psdLayout, "jy_dr_common_edittext_gray_bg");
        ResourceUtils.setCheckBoxBackground(isShowPsdCheckBox, crMgmt.getCheckStatusDrawable("jy_eye_gray", "jy_light_eye", false));
        // Ties the eye checkbox to the new-password field, so toggling it switches that field
        // between masked and plain text.
        setIsShowPsdBoxState(isShowPsdCheckBox, psdEditText);

        getVerifyCodeTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        delImageView.setOnClickListener(this);

        //获取数据库中的账号，并填入
        accountEditText.setText(getDBAccountName());
    }

    @Override
    public void onClick(View v) {
        // failTime is updated before dispatch, so even a click that then fails validation opens a
        // new 500 ms window. Example: clicks at 1000, 1300 and 1600 ms. The second is dropped
        // because 300 ≤ 500. The third is accepted because 600 > 500, measured from 1000.
        if (System.currentTimeMillis() - failTime > 500) { //防止连点bug
            failTime = System.currentTimeMillis();

            // The delete and back icons do the same thing: they return to login without the
            // success flag.
            if (v == delImageView || v == backImageView) {
                backLogin(false);
            } else if (v == getVerifyCodeTextView) {
                requestVerifyCode();
            } else if (v == submitButton) {
                requestResetPsd();
            }
        }
    }

    /**
     * 返回登录
     *
     * @param isResetSuccess 是否设置密码成功。true为成功，false为失败。
     */
    private void backLogin(boolean isResetSuccess) {
        JyLoginRegFragment fragment = new JyLoginRegFragment();

        // Arguments are attached only after a successful reset, and then carry the account name
        // under this key.
        if (isResetSuccess) {
            Bundle bundle = new Bundle();
            bundle.putString("iS_RESET_SUCCESS", accountName);
            fragment.setArguments(bundle);
        }

        CustomResourceMgmt mgmt = CustomResourceMgmt.getInstance(getActivity());
        View layout = mgmt.getLayout("lwsdk");

        // Only the id of the tagged container view is used here, as the target of the replace
        // transaction.
        View view = layout.findViewWithTag("container");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(view.getId(), fragment)
                .commit();
    }

    /**
     * 判断“账号”和“手机号”的内容是否为空。
     *
     * @return true为内容为空，false为内容不为空。
     */
    private boolean contentIsEmpty() {
        // Starts as true, so either failed check returns true; only the final branch clears it.
        boolean isEmpty = true;

        // Besides checking, this stores the trimmed values in the shared fields that the request
        // methods send.
        accountName = accountEditText.getText().toString().trim();
        phoneNum = phoneNumEditText.getText().toString().trim();

        // The account is checked before the phone, so at most one tip appears per click.
        if (TextUtils.isEmpty(accountName)) {
            JyUtil.showTip(getActivity(), "账号名不能为空！");
        } else if (TextUtils.isEmpty(phoneNum)) {
            JyUtil.showTip(getActivity(), "手机号码不能为空！");
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

    /**
     * 获取数据库中的账号
     */
    private String getDBAccountName() {
        LwSQLiteOpenHelper lwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
        String account = "";

        List<String> accountList = new ArrayList<String>();

        try {
            SQLiteDatabase db = lwSQLiteOpenHelper.getWritableDatabase();

            if (db.isOpen()) {
                // Reads every column of every row, newest login first, so the list's first entry
                // is the most recent account.
                Cursor c = db.query("jyid_game", null, null, null, null, null, "last_login_time DESC");

                while (c.moveToNext()) {
                    String dbAccount = c.getString(c.getColumnIndex("account"));
                    accountList.add(dbAccount);
                }

                c.close();
                db.close();
            }

            // Taking the first element picks the account with the latest last_login_time. With no
            // rows, or a closed database, get(0) throws. The catch then leaves the field filled
            // with "".
            account = accountList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return account;
    }

    /**
     * 重置密码请求
     */
    private void requestResetPsd() {
        // The four fields are checked in order: account, phone, code, password. The first empty
        // one shows its tip and stops the request.
        if (!contentIsEmpty()) {
            String verifyCode = verifyCodeEditText.getText().toString().trim();
            String psd = psdEditText.getText().toString().trim();

            if (TextUtils.isEmpty(verifyCode)) {
                JyUtil.showTip(getActivity(), "验证码不能为空！");
            } else if (TextUtils.isEmpty(psd)) {
                JyUtil.showTip(getActivity(), "密码不能为空！");
            } else {
                // The result arrives in RequestResetPsdCallback, which may run off the UI thread.
                KKUUApiManager.getInstance()
                        .callSdkFindPwd(getActivity(), accountName, phoneNum, verifyCode, psd, new RequestResetPsdCallback());
            }
        }
    }

    /**
     * 获取验证码的请求
     */
    private void requestVerifyCode() {
        // A code request needs only the account and phone. The code and password fields are not
        // read here.
        if (!contentIsEmpty()) {
            KKUUApiManager.getInstance()
                    .callSdkSendVerifyCode(getActivity(), KKUUApiManager.getInstance().ACTION_FIND_PWD_CODE, accountName, phoneNum, new RequestVerifyCodeCallback());
        }
    }

    /**
     * 设置输入密码是否明文显示
     *
     * @param isShowPsdCheckBox EditText右边的CheckBox
     * @param editText          输入密码的EditText
     */
    private void setIsShowPsdBoxState(CheckBox isShowPsdCheckBox, final EditText editText) {
        isShowPsdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer calls onTick or onFinish, which update the code
        // button, after the fragment is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {
        private TextView infoTextView;

        public TimeCount(long millisInFuture, long countDownInterval, TextView infoTextView) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

            this.infoTextView = infoTextView;
        }

        @Override
        public void onFinish() {//计时完毕时触发

            // Restores the label and clickability, and resets the size to 100 dp by 32 dp.
            infoTextView.setText("获取验证码");
            infoTextView.setClickable(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixValue.dip.valueOf(100.0F), PixValue.dip.valueOf(32.0F));
            infoTextView.setLayoutParams(layoutParams);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            //防止重复点击
            infoTextView.setClickable(false);
            // Integer division drops the fraction. For example, 42500 ms left displays as 42.
            infoTextView.setText("  " + millisUntilFinished / 1000 + "秒后可重新获取  ");

            // The width wraps the longer countdown text, and the height becomes 35 dp while
            // counting.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixValue.dip.valueOf(35.0F));
            infoTextView.setLayoutParams(layoutParams);
        }
    }

    class RequestResetPsdCallback implements IKKUUSDKRequestCallback {
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            // A page left before the answer came has no activity, and the answer is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast unboxes the value as an Integer, so it throws if "code" is missing
                    // or holds another type. By this code's logic, 0 means success.
                    int code = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");

                    JyUtil.showTip(getActivity(), msg);

                    // The server message is shown in every case; only code 0 leads back to login.
                    if (code == 0) {
                        backLogin(true);
                    }

                    JyLog.d(mapForJson.toString());
                }
            });
        }
    }

    class RequestVerifyCodeCallback implements IKKUUSDKRequestCallback {
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int code = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");

                    JyUtil.showTip(getActivity(), msg);

                    if (code == 0) {
                        // Runs 60 000 ms in total with a tick every 1000 ms, on the same text view
                        // that triggers the request.
                        timeCount = new TimeCount(60 * 1000, 1000, getVerifyCodeTextView);
                        timeCount.start();
                    }
                }
            });
        }
    }
}
