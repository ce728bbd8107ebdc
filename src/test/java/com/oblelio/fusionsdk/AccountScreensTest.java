/*
 * Robolectric tests for the account screens hosted by ObleLioSDKAcitivity and for the floating
 * icon. They find views by tag, click and type through SdkTestSupport, and check toasts, started
 * intents, window layout params, server state and the local SQLite account table. Every test
 * starts from SdkTestSupport.reset with a fresh server and an initialised game activity. The
 * fragment_type extra picks the screen: 14 shows help, 15 the gift page, 16 the user center and 17
 * the phone-binding screen, which matches the float menu's item-to-type mapping.
 */
package com.oblelio.fusionsdk;

import static com.oblelio.fusionsdk.SdkTestSupport.click;
import static com.oblelio.fusionsdk.SdkTestSupport.createAccount;
import static com.oblelio.fusionsdk.SdkTestSupport.idleUntil;
import static com.oblelio.fusionsdk.SdkTestSupport.nextEvent;
import static com.oblelio.fusionsdk.SdkTestSupport.openSdkScreen;
import static com.oblelio.fusionsdk.SdkTestSupport.type;
import static com.oblelio.fusionsdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUWorkHandlerThread;
import com.oblelio.fusionsdk.sdks.kkuusdk.ui.ObleLioSDKAcitivity;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Collects the SDK's listener callbacks, which nextEvent returns as strings such as
     * "onLoginSuccess kkuu back01".
     */
    private final SdkTestSupport.RecordingListener listener = new SdkTestSupport.RecordingListener();
    private stubs.StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Reset runs first, so the server and the game activity below are created against cleared
        // shared state.
        SdkTestSupport.reset();
        server = SdkTestSupport.server();
        game = SdkTestSupport.initGame(listener);
    }

    /**
     * Starts the SDK activity directly with the given fragment_type. It then drains the main
     * looper so the fragment's views exist before the caller looks them up by tag.
     */
    private ObleLioSDKAcitivity openScreen(int fragmentType) {
        Intent intent = new Intent(game, ObleLioSDKAcitivity.class).putExtra("fragment_type", fragmentType);
        ObleLioSDKAcitivity screen = Robolectric.buildActivity(ObleLioSDKAcitivity.class, intent).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Searches every root view that Robolectric's window manager holds for the view tagged
     * float_ib. Returns null when no float window is attached.
     */
    private View floatIcon() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View root : windows.getViews()) {
            View icon = root.findViewWithTag("float_ib");
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Stamps both down time and event time with the current uptime and dispatches the event
     * straight to the view, without going through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Reads an account's password from the jyid_game table, where it is stored hex-encoded and
     * encrypted, and decodes it with JyUtil. Returns null when the account has no row.
     */
    private String savedPassword(String account) {
        Cursor c = new LwSQLiteOpenHelper(game).getReadableDatabase().query("jyid_game", new String[]{"game_pwd"},
                "account=?", new String[]{account}, null, null, null);
        String pwd = c.moveToNext() ? new String(JyUtil.decrypt(JyUtil.parseHexStr2Byte(c.getString(0)), "jysdk")) : null;
        c.close();
        return pwd;
    }

    @Test
    public void floatIconShowsHidesAndItsMenuOpensEachScreen() throws Exception {
        AdapterManager.getAdapter().showFloatView(game, true);
        View icon = floatIcon();
        // Hiding keeps the same view attached, so the icon reference found here is checked again
        // after showFloatView(false).
        assertTrue(icon.isShown());
        AdapterManager.getAdapter().showFloatView(game, false);
        assertFalse(icon.isShown());
        AdapterManager.getAdapter().showFloatView(game, true);

        String[] items = {"float_menu_users_ly", "float_menu_gift_ly", "float_menu_switch_ly", "float_menu_customserver_ly"};
        // The fragment_type each menu item must start, in the same order as items.
        int[] types = {16, 15, 17, 14};
        for (int i = 0; i < items.length; i++) {
            // A down followed by an up at the same spot counts as a tap, which opens the float
            // menu dialog.
            touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
            touch(icon, MotionEvent.ACTION_UP, 10, 10);
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            // Choosing an item must close the menu and start ObleLioSDKAcitivity with that item's
            // type.
            menu.getWindow().getDecorView().findViewWithTag(items[i]).performClick();
            assertFalse(menu.isShowing());
            Intent started = Shadows.shadowOf(game).getNextStartedActivity();
            assertEquals(ObleLioSDKAcitivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("fragment_type", 0));
        }

        // a new host activity: a non-zero x shows the icon whole at the right, and its menu belongs to that activity
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterManager.getAdapter().showFloatView(next, true);
        // The icon is looked up again after this call, because the float window now lives under
        // the new activity.
        KKUUFloatView.getInstance().jyShowFloatView(1, 0.7, true);
        icon = floatIcon();
        int width = next.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) icon.getParent()).getLayoutParams();
        // Flush right means x equals the screen width minus the float window width. For example, a
        // width of 1080 and a window of 150 give x = 930.
        assertEquals(width - params.width, params.x);
        touch(icon, MotionEvent.ACTION_DOWN, width - 10, 10);
        touch(icon, MotionEvent.ACTION_UP, width - 10, 10);
        // A tap at the icon's new place must open a menu owned by next, not by the first game
        // activity.
        assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());
        KKUUFloatView.getInstance().destroyFloatView(); // stops its idle thread, which would close the menu in a later test
    }

    @Test
    public void stateDrawablesLeaveOutTheArtThatIsNotPackaged() {
        CustomResourceMgmt mgmt = CustomResourceMgmt.getInstance(game);
        // A drawable name that is not packaged adds no state. The normal/pressed pair therefore
        // keeps one state, and the four-name check drawable keeps two.
        assertEquals(1, ((StateListDrawable) mgmt.getStatusDrawable("jy_menu_users_n", "jy_menu_users_none", false)).getStateCount());
        assertEquals(2, ((StateListDrawable) mgmt.getCheckStatusDrawable("jy_eye_gray", "jy_light_eye",
                "jy_eye_none", "jy_eye_none", false)).getStateCount());
    }

    @Test
    public void draggedIconSnapsToTheNearerSideThenDocks() throws Exception {
        AdapterManager.getAdapter().showFloatView(game, true);
        KKUUFloatView.getInstance().destroyFloatView(); // made again after a destroy, it still docks
        AdapterManager.getAdapter().showFloatView(game, true);
        View icon = floatIcon();
        View floatLayout = (View) icon.getParent();
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        int size = ((WindowManager.LayoutParams) floatLayout.getLayoutParams()).width;
        // Dragging to 20 px from the right edge and releasing there must snap the window to the
        // nearer right side, at x = width - size.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, width - 20, 200);
        touch(icon, MotionEvent.ACTION_UP, width - 20, 200);
        assertEquals(width - size, ((WindowManager.LayoutParams) floatLayout.getLayoutParams()).x);
        // idle for about 15 s: it docks with a third of it left on screen
        long end = System.currentTimeMillis() + 25000;
        // The loop ends once x leaves the snapped value, or after 25 s, which leaves margin over
        // the roughly 15 s docking delay. Each pass lets queued main-thread work run, then sleeps
        // 100 ms so the real-time timer can fire.
        while (System.currentTimeMillis() < end
                && ((WindowManager.LayoutParams) floatLayout.getLayoutParams()).x == width - size) {
            idleUntil(() -> true);
            Thread.sleep(100);
        }
        // Two thirds of the icon go past the edge. With width 1080 and size 150, x becomes 1080 -
        // 50 = 1030.
        assertEquals(width - size / 3, ((WindowManager.LayoutParams) floatLayout.getLayoutParams()).x);
    }

    @Test
    public void userCenterShowsTheAccountAndOpensItsScreens() throws Exception {
        SdkTestSupport.signIn(game, listener, "center01", "secret1");
        ObleLioSDKAcitivity center = openScreen(16);
        assertEquals("账号名: center01", ((TextView) view(center, "users_fragment_account_tv")).getText().toString());
        // The expected version string is fixed here, so it must match the version the SDK reports.
        assertEquals("版本号：2.1.0", ((TextView) view(center, "users_fragment_version_tv")).getText().toString());

        // Bind phone opens inside the same activity, with the signed-in account filled in.
        click(center, "users_fragment_bind_phone_rl");
        assertEquals("center01", ((TextView) view(center, "bind_phone_fragment_account_et")).getText().toString());
        // Its close button removes only the bind fragment, and the activity stays open, unlike the
        // standalone type 17 screen.
        click(center, "bind_phone_fragment_delete_im");
        assertNull(view(center, "bind_phone_fragment_bind_btn"));
        assertFalse(center.isFinishing());

        click(center, "users_fragment_modify_psd_rl");
        assertTrue(view(center, "modify_psd_fragment_submit_btn") != null);
        // Back from modify password returns to the user center, so the submit button is gone.
        click(center, "modify_psd_fragment_back_im");
        assertNull(view(center, "modify_psd_fragment_submit_btn"));

        // Back on the user center itself finishes the activity.
        click(center, "users_fragment_back_im");
        assertTrue(center.isFinishing());
    }

    @Test
    public void modifyPasswordChecksTheFormAndTheOldPassword() throws Exception {
        SdkTestSupport.signIn(game, listener, "modify01", "secret1");
        ObleLioSDKAcitivity center = openScreen(16);
        click(center, "users_fragment_modify_psd_rl");
        // Each row holds an old password, a new password and the toast the local check must show.
        // The toast is read right after the click, so these checks finish synchronously.
        String[][] cases = {
                {"", "newpass1", "原密码不能为空！"},
                {"secret1", "abc", "密码不能少于6位"},
                {"secret1", "abc12!", "密码只能为数字和字母"},
        };
        for (String[] c : cases) {
            type(center, "modify_psd_fragment_old_psd_et", c[0]);
            type(center, "modify_psd_fragment_new_psd_et", c[1]);
            click(center, "modify_psd_fragment_submit_btn");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password passes the local checks but the server rejects it, so the form
        // stays open.
        type(center, "modify_psd_fragment_old_psd_et", "wrong11");
        type(center, "modify_psd_fragment_new_psd_et", "newpass1");
        click(center, "modify_psd_fragment_submit_btn");
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(center, "modify_psd_fragment_submit_btn") != null);

        // Only the old password is retyped; the new field still holds newpass1 from the try
        // before.
        type(center, "modify_psd_fragment_old_psd_et", "secret1");
        click(center, "modify_psd_fragment_submit_btn");
        idleUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(view(center, "modify_psd_fragment_submit_btn"));
        // Success also updates the locally saved password, which is read back by decrypting the
        // stored row.
        assertEquals("newpass1", savedPassword("modify01"));
    }

    @Test
    public void bindMobileAsItsOwnScreenFinishesTheActivity() throws Exception {
        SdkTestSupport.signIn(game, listener, "bind01", "secret1");
        ObleLioSDKAcitivity screen = openScreen(17);
        // Asking for a code with the phone field empty is rejected locally and at once.
        click(screen, "bind_phone_fragment_verify_code_tv");
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, "bind_phone_fragment_phone_et", "13800000001");
        click(screen, "bind_phone_fragment_bind_btn");
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

        click(screen, "bind_phone_fragment_verify_code_tv");
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeButton = (TextView) view(screen, "bind_phone_fragment_verify_code_tv");
        // After sending, the code button shows a countdown and stops taking clicks.
        assertTrue(codeButton.getText().toString().contains("秒后可重新获取"));
        assertFalse(codeButton.isClickable());

        String code = server.getVerifyCode("bind01", "13800000001");
        // Picks a code that is sure to differ from the one the server issued, to get the
        // wrong-code answer.
        type(screen, "bind_phone_fragment_verify_code_et", code.equals("123456") ? "654321" : "123456");
        click(screen, "bind_phone_fragment_bind_btn");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, "bind_phone_fragment_verify_code_et", code);
        click(screen, "bind_phone_fragment_bind_btn");
        idleUntil(() -> "手机号码绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Opened as its own screen with type 17, a successful bind finishes the whole activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindMobileFromTheUserCenterClosesOnlyItself() throws Exception {
        SdkTestSupport.signIn(game, listener, "bind02", "secret1");
        ObleLioSDKAcitivity center = openScreen(16);
        click(center, "users_fragment_bind_phone_rl");
        type(center, "bind_phone_fragment_phone_et", "13800000002");
        click(center, "bind_phone_fragment_verify_code_tv");
        // Waits until the server has issued a code for this account and phone, rather than for a
        // toast.
        idleUntil(() -> server.getVerifyCode("bind02", "13800000002") != null);
        type(center, "bind_phone_fragment_verify_code_et", server.getVerifyCode("bind02", "13800000002"));
        click(center, "bind_phone_fragment_bind_btn");
        idleUntil(() -> "手机号码绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // From the user center, success only pops the bind fragment; the activity is not finished.
        idleUntil(() -> view(center, "bind_phone_fragment_bind_btn") == null);
        assertFalse(center.isFinishing());
    }

    @Test
    public void findPasswordResetsItAndTheNewOneSignsIn() throws Exception {
        createAccount("finder01", "oldpass1");
        // The login call leads to the SDK login screen that openSdkScreen returns.
        AdapterManager.getAdapter().login(game, "");
        ObleLioSDKAcitivity screen = openSdkScreen(game);
        click(screen, "login_fragment_find_psd_tv");
        // An empty form fails on the account first. With account and phone filled in, the missing
        // code is the next error.
        click(screen, "find_psd_fragment_submit_btn");
        assertEquals("账号名不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, "find_psd_fragment_account_et", "finder01");
        type(screen, "find_psd_fragment_phone_et", "13800000003");
        click(screen, "find_psd_fragment_submit_btn");
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

        click(screen, "find_psd_fragment_verify_code_tv");
        idleUntil(() -> server.getVerifyCode("finder01", "13800000003") != null);
        type(screen, "find_psd_fragment_verify_code_et", server.getVerifyCode("finder01", "13800000003"));
        type(screen, "find_psd_fragment_password_new_et", "newpass2");
        click(screen, "find_psd_fragment_submit_btn");
        // A successful reset returns to the login fragment with the account already filled in.
        idleUntil(() -> view(screen, "login_fragment_login_btn") != null);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("finder01", ((TextView) view(screen, "login_fragment_account_et")).getText().toString());

        type(screen, "login_fragment_password_et", "newpass2");
        // Signing in with the new password shows that the reset reached the server.
        click(screen, "login_fragment_login_btn");
        assertEquals("onLoginSuccess kkuu finder01", nextEvent(listener));
    }

    @Test
    public void findPasswordFillsTheAccountUsedLast() throws Exception {
        LwSQLiteOpenHelper helper = new LwSQLiteOpenHelper(game);
        // Two accounts with different last_login_time values. The form must be filled with the one
        // whose value is larger, 200.
        String[][] rows = {{"older01", "100"}, {"newer01", "200"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("account", row[0]);
            values.put("game_pwd", "");
            values.put("last_login_time", Long.parseLong(row[1]));
            helper.getWritableDatabase().insert("jyid_game", null, values);
        }
        AdapterManager.getAdapter().login(game, "");
        ObleLioSDKAcitivity screen = openSdkScreen(game);
        click(screen, "login_fragment_find_psd_tv");
        assertEquals("newer01", ((TextView) view(screen, "find_psd_fragment_account_et")).getText().toString());
    }

    @Test
    public void helpAndGiftShowTheGamesPages() throws Exception {
        // Each row holds a fragment_type, a web view tag, a page path and a title that the page
        // HTML must contain.
        String[][] pages = {{"14", "help_fragment_wv", "help.do", "游戏帮助"}, {"15", "gift_fragment_wv", "gift.do", "游戏礼包"}};
        for (String[] page : pages) {
            ObleLioSDKAcitivity screen = openScreen(Integer.parseInt(page[0]));
            String url = Shadows.shadowOf((WebView) view(screen, page[1])).getLastLoadedUrl();
            // The URL carries fs_app_id and game_id from the test configuration.
            assertEquals("http://api.example/api/" + page[2] + "?fs_app_id=1001&game_id=2001", url);
            // Fetches the very URL the web view was given and checks that the served page names
            // game 2001.
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            String html = new String(con.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(html, html.contains(page[3]) && html.contains("游戏 2001"));
        }
    }

    @Test
    public void firstBackKeyOnTheLoginScreenOnlyWarns() throws Exception {
        createAccount("back01", "secret1");
        AdapterManager.getAdapter().login(game, "");
        ObleLioSDKAcitivity screen = openSdkScreen(game);
        // The first back press is only warned about with a toast and onKeyDown returns false. The
        // screen stays open and still takes a login.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, "login_fragment_account_et", "back01");
        type(screen, "login_fragment_password_et", "secret1");
        click(screen, "login_fragment_login_btn");
        assertEquals("onLoginSuccess kkuu back01", nextEvent(listener));
    }

    /** Asks, leaves the screen before the answer comes, and waits until the request thread has handled the answer. */
    private static void leaveBeforeTheAnswer(Activity screen, String ask, String back) throws Exception {
        // Requests are held until hold is counted down, so the back click lands before any answer
        // comes.
        CountDownLatch hold = SdkTestSupport.holdRequests();
        click(screen, ask);
        CountDownLatch handled = new CountDownLatch(1);
        // This task is queued on the request thread after the click. It can only run once the held
        // request has been handled, because the looper runs tasks in order.
        new Handler(KKUUWorkHandlerThread.getInstance().getLooper()).post(handled::countDown);
        click(screen, back);
        hold.countDown();
        assertTrue(ask, handled.await(10, TimeUnit.SECONDS));
        // Drains main-thread work posted by the answer, so a screen that failed to drop it would
        // change before the asserts.
        idleUntil(() -> true);
    }

    @Test
    public void answersThatComeAfterTheScreenIsLeftAreDropped() throws Exception {
        // No loading dialog is shown for the requests in this test.
        FsLocalSaveHelper.getInstance().getFsInitParams().showLoadingDialog = false;
        AdapterManager.getAdapter().login(game, "");
        ObleLioSDKAcitivity login = openSdkScreen(game);
        click(login, "login_fragment_find_psd_tv");
        type(login, "find_psd_fragment_account_et", "leaver01");
        type(login, "find_psd_fragment_phone_et", "13800000004");
        leaveBeforeTheAnswer(login, "find_psd_fragment_verify_code_tv", "find_psd_fragment_back_im");
        // The late answer must leave the login fragment, which the back press returned to, in
        // place.
        assertTrue(view(login, "login_fragment_login_btn") != null);

        SdkTestSupport.signIn(game, listener, "leaver02", "secret1");
        ObleLioSDKAcitivity center = openScreen(16);
        click(center, "users_fragment_bind_phone_rl");
        type(center, "bind_phone_fragment_phone_et", "13800000005");
        leaveBeforeTheAnswer(center, "bind_phone_fragment_verify_code_tv", "bind_phone_fragment_back_im");
        // Likewise, the late answer must not bring the closed bind fragment back.
        assertTrue(view(center, "bind_phone_fragment_bind_btn") == null);
    }
}
