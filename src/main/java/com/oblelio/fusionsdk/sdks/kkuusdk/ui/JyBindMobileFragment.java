/*
 * Screen for binding a phone number to an account. The account field is prefilled from the saved
 * account, and the user enters a phone number and a verification code. The get-code button sends a
 * code request; on success a 60-second TimeCount makes the button unclickable and shows the
 * remaining seconds. Submit sends the bind request and closes the screen on success.
 * contentIsEmpty fills accountName and phoneNum, which both requests read, so it must run before
 * either request. onFinish removes only this fragment or finishes the whole activity, depending on
 * the "iS_FINISH" argument.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.PixValue;

import java.util.Map;

/**
 * desc   :绑定手机界面
 */

public class JyBindMobileFragment extends JyBaseFragment implements View.OnClickListener {
    private ImageView delImageView;// 输入框右边的删除imageview
    private ImageView backImageView; // 标题右边的后退图片按钮
    private Button submitButton; // 提交按钮
    private EditText accountEditText, phoneNumEditText, verifyCodeEditText;// 帐号、手机号、验证码输入框
    private TextView getVerifyTextView; // 获取验证码按钮
    /**
     * Time in milliseconds of the last accepted click; onClick ignores any click within 500 ms of
     * it.
     */
    private long failTime = 0; // 上次点击时间
    /**
     * Set from the "iS_FINISH" argument in onCreate, or true when there are no arguments; it
     * decides what onFinish closes.
     */
    private boolean isFinishActivity = false; // 是否需要关闭Activity
    /**
     * Trimmed input captured by contentIsEmpty; the requests read these fields rather than the
     * EditTexts.
     */
    private String accountName,phoneNum;
    /**
     * Created only after a successful code request and cancelled in onDestroy.
     */
    private TimeCount timeCount;

    @Override
    public void initView(View view) {
        super.initView(view);

        //注册图片
        delImageView = (ImageView) view.findViewWithTag("bind_phone_fragment_delete_im"); // 关闭按钮
        backImageView = (ImageView) view.findViewWithTag("bind_phone_fragment_back_im"); // 后退按钮
        ImageView phoneImageView = (ImageView) view.findViewWithTag("bind_phone_fragment_code_phone_im"); // 手机号图标
        ImageView verifyCodeImageView = (ImageView) view.findViewWithTag("bind_phone_fragment_code_im"); // 验证码图标
        ImageView accountImageView = (ImageView) view.findViewWithTag("bind_phone_fragment_et_user_im"); // 帐号图标

        //注册layout
        LinearLayout  phoneLayout = (LinearLayout) view.findViewWithTag("bind_phone_fragment_phone_ly");
        LinearLayout  verifyCodeLayout = (LinearLayout) view.findViewWithTag("bind_phone_fragment_verify_code_ly");
        LinearLayout  accountLayout = (LinearLayout) view.findViewWithTag("bind_phone_fragment_account_ly");

        //注册TextView
        TextView infoTextView = (TextView) view.findViewWithTag("bind_phone_fragment_info_tv"); // 提示信息TextView
        getVerifyTextView = (TextView) view.findViewWithTag("bind_phone_fragment_verify_code_tv"); // 获取验证码TextView

        //注册Button
        submitButton = (Button) view.findViewWithTag("bind_phone_fragment_bind_btn"); // 提交按钮

        //注册EditText
        phoneNumEditText = (EditText) view.findViewWithTag("bind_phone_fragment_phone_et"); // 手机号et
        verifyCodeEditText = (EditText) view.findViewWithTag("bind_phone_fragment_verify_code_et"); // 验证码et
        accountEditText = (EditText) view.findViewWithTag("bind_phone_fragment_account_et"); // 帐号et


        //设置图片
        setImageViewSrc(delImageView, "jy_delete_bg");
        setImageViewSrc(backImageView, "jy_title_back");
        setImageViewSrc(phoneImageView, "jy_verify_code_phone");
        setImageViewSrc(verifyCodeImageView, "jy_verify_code");
        setImageViewSrc(accountImageView, "jy_et_user");

        //设置背景
        setViewBackgroundDRXML(phoneLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(verifyCodeLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(accountLayout, "jy_dr_common_edittext_gray_bg");

        //添加监听器
        delImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        getVerifyTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        //设置提示信息
        setPromptMsg(infoTextView, "请输入您要绑定的", "手机号码", "#07a5ff");

        //填入已保存的帐号
        accountEditText.setText(KKUULocalSaveHelper.getInstance().getKkuuAccount());

    }

    /**
     * 判断内容是否为空，true：空，false：有内容
     *
     */
    private boolean contentIsEmpty() {
        //获取用户名
        accountName = accountEditText.getText().toString().trim();
        phoneNum = phoneNumEditText.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            JyUtil.showTip(getActivity(), "账号名不能为空！");
            return true;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            JyUtil.showTip(getActivity(), "手机号码不能为空！");
            return true;
        }


        return false;
    }

    /**
     * 关闭fragment
     */
    private void onFinish(){
        // When false, only this fragment is removed and the activity stays; when true, the whole
        // activity is finished.
        if (!isFinishActivity) { // 关闭fragment
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            getActivity().finish();
        }
    }

    // 请求绑定手机界面
    private void requestBindMobile(String verifyCode) {
        if (contentIsEmpty()) {
            return;
        }
        // The code is checked after account and phone, so if all three are empty only the account
        // tip shows.
        if (TextUtils.isEmpty(verifyCode)) {
            JyUtil.showTip(getActivity(), "验证码不能为空！");
            return;
        }

        KKUUApiManager.getInstance().callSdkBindMobile(getActivity(), accountName,phoneNum, verifyCode, new RequestBindMobile());
    }


    // 请求获取验证码
    private void requestVerifyCode() {
        if (contentIsEmpty()) {
            return;
        }

        // Sends the account and phone with the bind-mobile action; the result arrives in a fresh
        // RequestVerifyCodeCallback.
        KKUUApiManager.getInstance().callSdkSendVerifyCode(getActivity(), KKUUApiManager.getInstance().ACTION_BIND_MOBILE_CODE, accountName,phoneNum, new RequestVerifyCodeCallback());
    }

    /**
     * 设置提示信息
     *
     * @param tv         TextView对象
     * @param promptInfo 提示信息
     * @param promptMsg  需要替换的提示信息
     * @param color      颜色值
     */
    private void setPromptMsg(TextView tv, String promptInfo, String promptMsg, String color) {
        // If either string is empty, the TextView keeps whatever text it had.
        if (TextUtils.isEmpty(promptInfo) || TextUtils.isEmpty(promptMsg)) return;

        // 设置颜色
        SpannableStringBuilder style = new SpannableStringBuilder(promptInfo + promptMsg);
        // The color span covers only promptMsg. For example, "请输入您要绑定的" has 8 characters and the
        // full text 12, so the span from 8 to 12 colors "手机号码".
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), promptInfo.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    @Override
    public void onClick(View view) {
        // Example: an accepted click at 1000 ms followed by one at 1300 ms (a 300 ms gap) is
        // ignored and failTime stays 1000. A click at 1600 ms (a 600 ms gap) is then accepted.
        if (System.currentTimeMillis() - failTime > 500) { // 防止快速点击屏幕
            failTime = System.currentTimeMillis();

            // The delete and back images both close the screen.
            if (view == delImageView || view == backImageView) {
                onFinish();
            } else if (view == getVerifyTextView) {
                requestVerifyCode();
            } else if (view == submitButton) {
                requestBindMobile(verifyCodeEditText.getText().toString().trim());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_bind_mobile_layout");

        // 设置当前窗口类型
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(17);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key yields false, so only the fragment is removed on close.
            isFinishActivity = bundle.getBoolean("iS_FINISH");
        } else {
            isFinishActivity = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the view after the fragment is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 获取验证码后60秒的倒计时的TextView
     */
    private class TimeCount extends CountDownTimer {
        /**
         * The view whose text and size the countdown changes; here it is the get-code TextView.
         */
        private TextView infoTextView;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            infoTextView = tv;
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Restores the label and clickability, and resets the size to 100dp by 32dp.
            infoTextView.setText("获取验证码");
            infoTextView.setClickable(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    PixValue.dip.valueOf(100), PixValue.dip.valueOf(32));
            infoTextView.setLayoutParams(params);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Making it unclickable blocks a second code request while counting. Integer division
            // truncates, so 59999 ms shows 59 seconds. The width wraps the text and the height
            // becomes 35dp.
            infoTextView.setClickable(false);
            infoTextView.setText("  " + millisUntilFinished / 1000
                    + "秒后可重新获取  ");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, PixValue.dip.valueOf(35));
            infoTextView.setLayoutParams(params);
        }
    }

    // 请求绑定手机
    class RequestBindMobile implements IKKUUSDKRequestCallback {
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            // A screen closed before the answer came has no activity, and the answer is dropped.
            if (getActivity() == null) {
                // Without this check, getActivity().runOnUiThread would throw on a detached
                // fragment.
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The map must contain an Integer under "code", or unboxing throws.
                    int resultCode = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");
                    // The server message is shown for every result, success or failure.
                    JyUtil.showTip(getActivity(), msg);
                    if (resultCode == 0) {
                        onFinish();
                    }
                }
            });
        }
    }

    // 请求获取验证码
    class RequestVerifyCodeCallback implements IKKUUSDKRequestCallback {
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int resultCode = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");
                    JyUtil.showTip(getActivity(), msg);
                    if (resultCode == 0) { // 获取验证码成功
                        // 获取验证码button禁止点击，并开始计时60秒
                        timeCount = new TimeCount(60000, 1000, getVerifyTextView);
                        timeCount.start();
                    }
                }
            });
        }
    }
}
