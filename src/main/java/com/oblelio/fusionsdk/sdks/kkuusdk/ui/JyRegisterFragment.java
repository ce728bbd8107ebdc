/*
 * Runs the account-registration screen: initView looks up views by tag, styles them from named
 * resources, wires clicks and sets up the show/hide password toggles. A click on the register
 * button goes through a 500 ms debounce, then registerLogin checks the three input fields and,
 * only if every check passes, hands account and password to the inherited requestLoginOrRegister
 * with the register action. The server reply comes back through onKKUUSDKRequestCallback, which
 * passes it with the current field text to the inherited login-result handling. The close and back
 * icons swap this fragment for the login fragment.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

/**
 * 账号注册
 */
public class JyRegisterFragment extends JyBaseFragment implements View.OnClickListener {
    private ImageView delImageView;
    private ImageView backImageView;
    private TextView mobileRegTextView;
    private CheckBox eyeCheckBox;
    private CheckBox eye2CheckBox;
    private Button registerButton;
    private EditText accountEditText;
    private EditText psdEditText;
    private EditText psd2EditText;

    // 防止连续点击
    private long failTime = 0;

    /**
     * Filled by registerLogin with the trimmed field text before validation, so they hold the last
     * submitted values even when validation fails.
     */
    private String accountValue;
    private String passwordValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The string names the layout resource the base class inflates for this fragment.
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_register_layout");
        // The helper is kept in the inherited field; onDestroy closes its writable database.
        mLwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(13);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        delImageView = (ImageView) view.findViewWithTag("register_fragment_delete_im");
        backImageView = (ImageView) view.findViewWithTag("register_fragment_back_im");
        eyeCheckBox = (CheckBox) view.findViewWithTag("register_fragment_eye1_ck");
        eye2CheckBox = (CheckBox) view.findViewWithTag("register_fragment_eye2_ck");
        ImageView accountBgImgView = (ImageView) view.findViewWithTag("register_fragment_et_user_im");
        ImageView psdBgImgView = (ImageView) view.findViewWithTag("register_fragment_et_key_im");
        ImageView psd2BgImgView = (ImageView) view.findViewWithTag("register_fragment_et_key2_im");

        mobileRegTextView = (TextView) view.findViewWithTag("register_fragment_phone_tv");
        registerButton = (Button) view.findViewWithTag("register_fragment_register_btn");
        LinearLayout accountLayout = (LinearLayout) view.findViewWithTag("register_fragment_account_ly");
        LinearLayout passwordLayout = (LinearLayout) view.findViewWithTag("register_fragment_password_ly");
        LinearLayout passwordAgainLayout = (LinearLayout) view.findViewWithTag("register_fragment_password_again_ly");

        accountEditText = (EditText) view.findViewWithTag("register_fragment_account_et");
        psdEditText = (EditText) view.findViewWithTag("register_fragment_password_et");
        psd2EditText = (EditText) view.findViewWithTag("register_fragment_password_again_et");

        setImageViewSrc(delImageView, "jy_delete_bg");
        setImageViewSrc(backImageView, "jy_title_back");
        setImageViewSrc(accountBgImgView, "jy_et_user");
        setImageViewSrc(psdBgImgView, "jy_et_key");
        setImageViewSrc(psd2BgImgView, "jy_et_key");

        // Both eye toggles get the same two-state drawable, one image for unchecked and one for
        // checked.
        ResourceUtils.setCheckBoxBackground(eyeCheckBox,
                crMgmt.getCheckStatusDrawable("jy_eye_gray", "jy_light_eye", false));
        ResourceUtils.setCheckBoxBackground(eye2CheckBox,
                crMgmt.getCheckStatusDrawable("jy_eye_gray", "jy_light_eye", false));

        setViewBackgroundDRXML(accountLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(passwordLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(passwordAgainLayout, "jy_dr_common_edittext_gray_bg");

        delImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        mobileRegTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Each toggle controls only its own field, so the two passwords can be revealed
        // separately.
        setIsShowPsdBoxState(eyeCheckBox, psdEditText);
        setIsShowPsdBoxState(eye2CheckBox, psd2EditText);

        // 设置提示信息字体颜色
        setPromptMsg(mobileRegTextView, "你也可以选择", "手机号码注册", "#07a5ff");
    }

    @Override
    public void onClick(View view) {
        // failTime holds the time of the last accepted click, not of a failure; clicks at 1000 ms
        // and 1300 ms give a gap of 300, which is not over 500, so the second click is ignored.
        if (System.currentTimeMillis() - failTime > 500) {
            failTime = System.currentTimeMillis();

            // The close and back icons do the same thing; the phone-registration text is
            // registered as a listener but matches neither branch here.
            if (view == delImageView || view == backImageView) { // 关闭注册界面
                backLogin();

            } else if (view == registerButton) { // 账号注册

                registerLogin();

            }
        }
    }

    /**
     * Returns to login by replacing, not adding, so this fragment leaves the container;
     * setIsRegViewBack(true) tells the login fragment that it was reached from registration.
     */
    private void backLogin() {
        JyLoginRegFragment loginFragment = new JyLoginRegFragment();
        loginFragment.setIsRegViewBack(true);
        // The container id is found by looking up the view tagged "container" in the "lwsdk"
        // layout obtained through CustomResourceMgmt.
        View v = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk");
        View containerView = v.findViewWithTag("container");
        getActivity().getSupportFragmentManager().beginTransaction().replace(containerView.getId(), loginFragment).commit();
    }

    /**
     * 设置是否显示密码文本框
     *
     * @param cb
     * @param et
     */
    private void setIsShowPsdBoxState(CheckBox cb, final EditText et) {
        // A checked box shows the text in plain form and an unchecked box masks it, so the field
        // reflects the box state only after the first toggle.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * 设置显示提示信息颜色不同
     *
     * @param tv
     * @param str1
     * @param str2
     * @param color
     */
    private void setPromptMsg(TextView tv, String str1, String str2, String color) {
        // If either part is null or empty, the view keeps its existing text.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(str1 + str2);
        // The span runs from the end of str1 to the end of the whole string, so only str2 is
        // coloured; with the six-character texts used here, characters 6 to 12 are coloured.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), str1.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    /**
     * 注册请求
     */
    private void registerLogin() {
        // Trimming means leading and trailing spaces count neither toward length nor toward the
        // format checks.
        accountValue = accountEditText.getText().toString().trim();

        passwordValue = psdEditText.getText().toString().trim();
        String passwordValue2 = psd2EditText.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is shown; for example, account
        // "abc" with a valid password stops here before any format check, and the second password
        // gets the same length message.
        if (accountValue.length() < 6 || passwordValue.length() < 6) {
            JyUtil.showTip(getActivity(), "账号和密码不能少于6位");
        } else if (passwordValue2.length() < 6) {
            JyUtil.showTip(getActivity(), "账号和密码不能少于6位");
        } else if (!JyUtil.isAWPwdFormat(passwordValue)) {
            //密码只能为数字和字母
            JyUtil.showTip(getActivity(), "密码只能为数字和字母");
        } else if (!JyUtil.isAWAccountFormat(accountValue)) {
            //账号只能为数字、字母和_
            JyUtil.showTip(getActivity(), "账号只能为数字、字母和_");
        } else if (!passwordValue.equals(passwordValue2)) {
            //前后密码不一致
            JyUtil.showTip(getActivity(), "前后密码不一致");
        } else {
            // Reached only when both values are at least 6 characters, pass both format checks and
            // the two passwords are equal.
            userRegister(accountValue, passwordValue);
        }
    }

    /**
     * 注册
     */
    private void userRegister(String acc, String pwd) {
        requestLoginOrRegister(acc, pwd, KKUUApiManager.getInstance().ACTION_REGISTER_TYPE);
    }


    // 处理注册请求回调
    @Override
    public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
        super.onKKUUSDKRequestCallback(mapForJson);

        // The account and password passed on are read again from the fields rather than taken from
        // accountValue and passwordValue, so edits made after submitting are what the result
        // handler receives.
        onKKUULoginResult(mapForJson, accountEditText.getText().toString().trim(), psdEditText.getText().toString().trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null is checked because the helper is only created in onCreate.
        if (mLwSQLiteOpenHelper != null) {
            mLwSQLiteOpenHelper.getWritableDatabase().close();
        }
    }
}
