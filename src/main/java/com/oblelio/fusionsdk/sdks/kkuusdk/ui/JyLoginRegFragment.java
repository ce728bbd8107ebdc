/*
 * Builds the account login screen from the named layout, wires its buttons, and prefills the
 * fields from the newest row of the local jyid_game table, decrypting the stored password with
 * JyUtil.decrypt. Password login goes through requestLoginOrRegister, and the override of
 * onKKUUSDKRequestCallback reads the account and password back from the input fields. Guest login
 * uses its own callback, fed with the account_name and pwd from the reply. Both paths end in
 * onKKUULoginResult. The SQLite helper is opened in onCreate and closed in onDestroy, so database
 * reads are only valid between those two calls.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.widget.TextView;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

/**
 * 账号登录：账号密码登录、游客登录，并可进入注册和找回密码。
 * 填入本机最近登录的账号；重新打开时如保存了密码则直接登录
 */
public class JyLoginRegFragment extends JyBaseFragment implements View.OnClickListener {
    private EditText accountEditText;
    private EditText psdEditText;
    private Button loginButton;
    private TextView guestTextView;
    private TextView registerTextView;
    private TextView findPsdTextView;

    // 从注册界面返回时不自动登录
    private boolean isRegViewBack = false;
    // 防止连续点击
    private long failTime = 0;

    /**
     * Must be called before the view is created, because initView reads the flag only once.
     */
    public void setIsRegViewBack(boolean isRegViewBack) {
        this.isRegViewBack = isRegViewBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_login_layout");
        // This fragment owns the helper and closes it in onDestroy.
        mLwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(11);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Views are found by tag, so every tag listed here must exist in the layout or the
        // listener calls below fail.
        accountEditText = (EditText) view.findViewWithTag("login_fragment_account_et");
        psdEditText = (EditText) view.findViewWithTag("login_fragment_password_et");
        loginButton = (Button) view.findViewWithTag("login_fragment_login_btn");
        guestTextView = (TextView) view.findViewWithTag("login_fragment_guest_tv");
        registerTextView = (TextView) view.findViewWithTag("login_fragment_register_tv");
        findPsdTextView = (TextView) view.findViewWithTag("login_fragment_find_psd_tv");
        CheckBox eyeCheckBox = (CheckBox) view.findViewWithTag("login_fragment_eye_ck");

        setImageViewSrc((ImageView) view.findViewWithTag("login_fragment_et_user_im"), "jy_et_user");
        setImageViewSrc((ImageView) view.findViewWithTag("login_fragment_et_key_im"), "jy_et_key");
        setViewBackgroundDRXML(view.findViewWithTag("login_fragment_account_ly"), "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(view.findViewWithTag("login_fragment_password_ly"), "jy_dr_common_edittext_gray_bg");
        ResourceUtils.setCheckBoxBackground(eyeCheckBox, crMgmt.getCheckStatusDrawable("jy_eye_gray", "jy_light_eye", false));
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                psdEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });

        loginButton.setOnClickListener(this);
        guestTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        findPsdTextView.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Arguments are optional. When iS_RESET_SUCCESS holds an account, only that account is
        // filled in: no saved row is read and no auto login happens.
        String resetAccount = bundle != null ? bundle.getString("iS_RESET_SUCCESS") : null;
        if (resetAccount != null) {
            // 刚重置了密码的账号
            accountEditText.setText(resetAccount);
        } else {
            String[] saved = getSavedAccount();
            if (saved != null) {
                accountEditText.setText(saved[0]);
                psdEditText.setText(saved[1]);
                // Auto login runs only when the screen was not reached back from registration and
                // a non-empty password was saved; e.g. a row with a blank game_pwd fills the
                // account but waits for the user.
                if (!isRegViewBack && !TextUtils.isEmpty(saved[1])) {
                    userLogin(saved[0], saved[1]);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last accepted tap are ignored, e.g. taps at 1000 ms and 1300
        // ms accept only the first; failTime is updated on every accepted tap, not only on
        // failures.
        if (System.currentTimeMillis() - failTime > 500) {
            failTime = System.currentTimeMillis();
            if (view == loginButton) {
                // Both fields are trimmed, so a password made only of spaces counts as empty.
                String account = accountEditText.getText().toString().trim();
                String pwd = psdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    JyUtil.showTip(getActivity(), "账号和密码不能为空");
                } else {
                    userLogin(account, pwd);
                }
            } else if (view == guestTextView) {
                // The state is reset before the request, so an earlier cancel does not block this
                // reply; if the state becomes JYFUSIONSDK_LOGIN_CANCEL before the reply arrives,
                // the reply is ignored.
                KKUULocalSaveHelper.getInstance().setLoginState(1008);
                createCustomLoginLoadingDialog();
                KKUUApiManager.getInstance().callSdkLoginGuest(getActivity(), new IKKUUSDKRequestCallback() {
                    @Override
                    public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
                        // 已取消的游客登录不再处理结果
                        if (KKUULocalSaveHelper.getInstance().getLoginState() == JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL) {
                            return;
                        }
                        // Calls the base handler directly, not this class's override, because the
                        // override would take the credentials from the input fields instead of the
                        // guest credentials in the reply.
                        JyLoginRegFragment.super.onKKUUSDKRequestCallback(mapForJson);
                        onKKUULoginResult(mapForJson, (String) mapForJson.get("account_name"), (String) mapForJson.get("pwd"));
                    }
                });
            } else if (view == registerTextView) {
                replaceFragment(new JyRegisterFragment());
            } else if (view == findPsdTextView) {
                replaceFragment(new JyFindPsdFragment());
            }
        }
    }

    private void replaceFragment(JyBaseFragment fragment) {
        // The host layout named lwsdk is fetched only to read the id of its view tagged container,
        // so the activity must already show a view with that same id.
        View v = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk");
        View containerView = v.findViewWithTag("container");
        // commit() is asynchronous and throws if called after the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment).commit();
    }

    /**
     * 本机最近登录的账号和解密后的密码，没有时返回null
     */
    private String[] getSavedAccount() {
        String[] saved = null;
        SQLiteDatabase db = mLwSQLiteOpenHelper.getReadableDatabase();
        // Sorting by last_login_time descending with a limit of 1 reads only the most recently
        // used account.
        Cursor c = db.query("jyid_game", null, null, null, null, null, "last_login_time DESC", "1");
        if (c.moveToNext()) {
            String pwd = "";
            // game_pwd holds hex text of AES ciphertext; it is turned back into bytes and
            // decrypted with JyUtil's MD5-derived key.
            String hexPwd = c.getString(c.getColumnIndex("game_pwd"));
            if (!TextUtils.isEmpty(hexPwd)) {
                byte[] pwdBytes = JyUtil.decrypt(JyUtil.parseHexStr2Byte(hexPwd), "jysdk");
                // A failed decrypt returns null and becomes an empty password, which then stops
                // auto login.
                pwd = pwdBytes != null ? new String(pwdBytes) : "";
            }
            saved = new String[]{c.getString(c.getColumnIndex("account")), pwd};
        }
        // The cursor is closed before returning; the database stays open until onDestroy closes
        // the helper.
        c.close();
        return saved;
    }

    private void userLogin(String acc, String pwd) {
        // Only the account is logged, and only at info level.
        JyLog.i("userLogin,account=" + acc);
        requestLoginOrRegister(acc, pwd, KKUUApiManager.getInstance().ACTION_LOGIN_TYPE);
    }

    // 处理登录请求回调
    @Override
    public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
        super.onKKUUSDKRequestCallback(mapForJson);
        // The credentials are read from the fields when the reply arrives, not when the request
        // was sent, so any edits made in between are what get passed on.
        onKKUULoginResult(mapForJson, accountEditText.getText().toString().trim(), psdEditText.getText().toString().trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mLwSQLiteOpenHelper.close();
    }
}
