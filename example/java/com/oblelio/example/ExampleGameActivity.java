/*
 * Builds a column of five buttons and sets up the SDK. Each button is tagged with its own label,
 * so clicks and findViewWithTag lookups can find it. Clicks are sent by tag to the adapter or to
 * PayManagement, and onResume, onPause and onDestroy are passed to the same adapter. Every
 * FsListener result is printed with a [game] prefix. The listener, init parameters and config are
 * stored before AdapterManager.getAdapter runs, because the adapter class is chosen from the
 * configured sdk_name.
 */
package com.oblelio.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;

/**
 * The example game: it embeds the SDK as a game does, and prints what its listener receives.
 */
public class ExampleGameActivity extends Activity implements FsListener, View.OnClickListener {

    /**
     * Each entry is both the button's label and its tag; onClick and ExampleRun.tap match these
     * exact strings, so renaming one means changing both.
     */
    private static final String[] BUTTONS = {"login", "pay", "logout", "float", "exit"};
    /**
     * Obtained once in onCreate; every click handler and lifecycle method uses this same instance.
     */
    private IAdapter adapter;
    /**
     * Flipped on each float tap, so successive taps ask the adapter to show (true), then hide
     * (false), and so on.
     */
    private boolean floatShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String name : BUTTONS) {
            Button button = new Button(this);
            button.setText(name);
            button.setTag(name);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);

        FsInitParams initParams = new FsInitParams();
        initParams.channel_tag = "example";
        // Level 3 is debug on FsInitParams's 0 to 3 scale, above its default of 1.
        initParams.logLevel = 3;
        // Order matters: the listener and init parameters go into FsLocalSaveHelper first so later
        // requests and callbacks can read them. setSdkConfig must come before getAdapter, which
        // otherwise logs an error and returns null.
        FsLocalSaveHelper.getInstance().setFsListener(this);
        FsLocalSaveHelper.getInstance().setFsInitParams(initParams);
        FusionConfigHelper.getInstance().setSdkConfig(this);
        adapter = AdapterManager.getAdapter();
        adapter.setAppActivity(this);
        adapter.initSDK(this);
        PayManagement.createManagement(this);
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag();
        if ("login".equals(name)) {
            adapter.login(this, "");
        } else if ("pay".equals(name)) {
            FsPayParams payParams = new FsPayParams();
            // The amount is in yuan; with FsPayParams's default exchangeGoldRate of 10, 6 yuan
            // corresponds to 60 game coins, matching goodsId gold60.
            payParams.setPayMoney(6);
            payParams.setGoodsId("gold60");
            payParams.setGoodsName("元宝");
            payParams.setGoodsDesc("60元宝");
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setRoleID("r1");
            roleInfo.setRoleName("勇者");
            PayManagement.fusionSdkPay(this, "", payParams, roleInfo);
        } else if ("logout".equals(name)) {
            adapter.logout(this);
        } else if ("float".equals(name)) {
            floatShown = !floatShown;
            adapter.showFloatView(this, floatShown);
        } else if ("exit".equals(name)) {
            adapter.exit(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy(this);
    }

    /**
     * All output goes to standard out, where the launcher's console shows it next to its own
     * [launcher] lines.
     */
    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Each listener method only prints; failure lines drop the type argument and keep only code
     * and message.
     */
    public void onInitSuccess() { print("onInitSuccess"); }
    public void onInitFailed(int type, int code, String msg) { print("onInitFailed " + code + " " + msg); }
    public void onLoginSuccess(String platform, LoginUserInfo info) { print("onLoginSuccess " + platform + " " + info); }
    public void onLoginFailed(String platform, int type, int code, String msg) { print("onLoginFailed " + platform + " " + code + " " + msg); }
    public void onLogoutSuccess() { print("onLogoutSuccess"); }
    public void onLogoutFailed(int type, int code, String msg) { print("onLogoutFailed " + code + " " + msg); }
    public void onPaySuccess() { print("onPaySuccess"); }
    public void onPayFailed(int type, int code, String msg) { print("onPayFailed " + code + " " + msg); }
    public void onExtendResult(int code, String result) { print("onExtendResult " + code + " " + result); }
    public void onExitSuccess() { print("onExitSuccess"); }
}
