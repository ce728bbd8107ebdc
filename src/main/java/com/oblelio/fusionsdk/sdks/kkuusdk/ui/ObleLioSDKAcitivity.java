/*
 * Activity that hosts the SDK screens. onCreate loads the "lwsdk" layout, reads the
 * "fragment_type" extra (default 11) and, on first creation only, adds the matching fragment into
 * the view tagged "container". currentFragmentType can later change through
 * setCurrentFragmentType, and it decides the back-key behavior. For types 11 and 13 a double press
 * exits the process after reporting a cancelled login; other types use default handling. The
 * activity registers itself with JyActivityCollector so finishAll can close it.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.oblelio.fusionsdk.util.JyActivityCollector;

/**
 * desc   : SDK界面
 */

public class ObleLioSDKAcitivity extends FragmentActivity {

    /**
     * Defaults to 11, the same as the intent extra's default.
     */
    private int currentFragmentType = 11; // 当前fragment的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets JyActivityCollector.finishAll close this activity during exit.
        JyActivityCollector.addActivity(this);
        CustomResourceMgmt customResourceMgmt = CustomResourceMgmt.getInstance(this);
        // 装载布局
        View container = customResourceMgmt.getLayout("lwsdk");
        // Every fragment is added into this tagged view, using its id.
        View vContainer = container.findViewWithTag("container");
        setContentView(container);

        // 通过intent获取当前窗口类型
        currentFragmentType = getIntent().getIntExtra("fragment_type", 11);
        // A recreated activity gets its fragments back from the fragment manager, so adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            // 打开对应的界面窗口
            Fragment fragment = null;
            switch (currentFragmentType) {
                case 11: // 登录，注册
                    fragment = new JyLoginRegFragment();
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;
                case 13: // 注册
                    fragment = new JyRegisterFragment();
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;

                case 17: // 绑定手机界面
                    fragment = new JyBindMobileFragment();
                    Bundle bundle = new Bundle();
                    // Closing this bind screen finishes the activity, because it is the only
                    // content here.
                    bundle.putBoolean("iS_FINISH", true);//Activity finish
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;

                case 15: // 领取礼包
                    fragment = new JyReceiverGiftFragment();
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;
                case 14: // 帮助界面
                    fragment = new JyHelpFragment();
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;
                case 16: // 账号信息界面
                    fragment = new JyUsersFragment();
                    getSupportFragmentManager().beginTransaction().add(vContainer.getId(), fragment).commit();
                    break;
                // An unknown type adds nothing and leaves the container empty.
                default:
                    break;
            }
        }

    }

    /**
     * Time of the last back press that showed the tip; starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Other types skip this block and go to super.onKeyDown.
            if (currentFragmentType == 11 || currentFragmentType == 13) {
                // Two presses within 2000 ms exit the process. The first press, or a press after a
                // longer gap, only shows the tip and restarts the window; only the exiting press
                // reports a cancelled login to the listener.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    KKUULocalSaveHelper.getInstance().setLoginState(JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL);
                    FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
                    String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
                    if (fsListener != null) {
                        fsListener.onLoginFailed(loginPlatform, 2, JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL, "登录取消");
                    }
                    // The cancelled state and listener call come before the SDK exit, closing all
                    // activities and killing the process.
                    KKUUSDKHelper.exitKKUU();
                    JyActivityCollector.finishAll();
                    System.exit(0);
                }
                // Returning false without calling super keeps the back key from closing the
                // activity on these screens.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置当前窗口类型
     */
    public void setCurrentFragmentType(int type) {
        // JyBindMobileFragment sets 17 here, which changes what onKeyDown does with the back key.
        this.currentFragmentType = type;
    }

}
