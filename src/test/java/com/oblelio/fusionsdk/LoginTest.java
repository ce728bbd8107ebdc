/*
 * Drives the kkuu login screen through its tagged views and checks what the game's listener hears,
 * what FsLocalSaveHelper and KKUULocalSaveHelper keep and which account the jyid_game table
 * records last. Each test starts from cleared singletons, the local HTTP server and an initialised
 * game. openLogin asks the adapter to log in and then builds the activity it started; type and
 * click act on views found by tag, and nextEvent waits for callbacks. The tests cover password,
 * saved-account, guest and register sign-in, server refusals, form checks that must not reach the
 * server, cancels that must drop a late answer, and a failed token verification.
 */
package com.oblelio.fusionsdk;

import static com.oblelio.fusionsdk.SdkTestSupport.click;
import static com.oblelio.fusionsdk.SdkTestSupport.createAccount;
import static com.oblelio.fusionsdk.SdkTestSupport.nextEvent;
import static com.oblelio.fusionsdk.SdkTestSupport.openSdkScreen;
import static com.oblelio.fusionsdk.SdkTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.ui.ObleLioSDKAcitivity;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.sql.LwSQLiteOpenHelper;
import com.oblelio.fusionsdk.util.JyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The same listener is handed to initGame, so every callback of a test lands in its queue;
     * initGame clears the init callbacks before a test starts.
     */
    private final SdkTestSupport.RecordingListener listener = new SdkTestSupport.RecordingListener();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Points the SDK's HTTP traffic at the local server; this must come before initGame, which
        // may already talk to it.
        SdkTestSupport.server();
        game = SdkTestSupport.initGame(listener);
    }

    private ObleLioSDKAcitivity openLogin() {
        // login only asks for the SDK screen; Robolectric records the started intent without
        // launching it, so openSdkScreen has to build it.
        AdapterManager.getAdapter().login(game, "");
        return openSdkScreen(game);
    }

    /** The game hears onLoginSuccess for the account, the login is saved, the screen closes and the float icon shows. */
    private void assertSignedIn(ObleLioSDKAcitivity screen, String account) throws Exception {
        // RecordingListener formats a success as the callback name, the platform and the login
        // account, e.g. "onLoginSuccess kkuu player01".
        assertEquals("onLoginSuccess kkuu " + account, nextEvent(listener));
        // The platform uid is expected to be the account with "kkuu_" in front.
        assertEquals("kkuu_" + account, listener.loginUserInfo.getPlatformUid());
        assertEquals(account, FsLocalSaveHelper.getInstance().getLoginAccount());
        assertEquals("kkuu", FsLocalSaveHelper.getInstance().getLoginPlatform());
        // 10001 is the state expected after a success; the cancel test expects 10003 instead.
        assertEquals(10001, KKUULocalSaveHelper.getInstance().getLoginState());
        assertTrue(screen.isFinishing());
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // The float icon is looked up only in the most recently added window, so it must be the
        // last view the SDK added to the game's window manager.
        View icon = windows.getViews().get(windows.getViews().size() - 1).findViewWithTag("float_ib");
        assertTrue(icon != null && icon.isShown());
    }

    private String savedAccount() {
        SQLiteDatabase db = new LwSQLiteOpenHelper(game).getReadableDatabase();
        // Sorting by last_login_time DESC makes the first row the latest login; an empty table
        // gives null, which the wrong-password test relies on.
        Cursor c = db.query("jyid_game", new String[]{"account"}, null, null, null, null, "last_login_time DESC");
        String account = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return account;
    }

    @Test
    public void accountAndPasswordSignIn() throws Exception {
        createAccount("player01", "secret1");
        ObleLioSDKAcitivity screen = openLogin();
        type(screen, "login_fragment_account_et", "player01");
        type(screen, "login_fragment_password_et", "secret1");
        click(screen, "login_fragment_login_btn");
        assertSignedIn(screen, "player01");
        assertEquals("player01", savedAccount());
    }

    @Test
    public void savedAccountSignsInAtOnce() throws Exception {
        createAccount("player02", "secret2");
        ContentValues values = new ContentValues();
        values.put("account", "player02");
        // The row holds the password as the hex of JyUtil.encrypt with this key; unless that
        // matches how the SDK stores it, the saved account could not sign in.
        values.put("game_pwd", JyUtil.parseByte2HexStr(JyUtil.encrypt("secret2", "jysdk")));
        // A time of 1 is enough here, because this row is the only one in the table.
        values.put("last_login_time", 1L);
        new LwSQLiteOpenHelper(game).getWritableDatabase().insert("jyid_game", null, values);
        // No typing or click: with a saved row, opening the login screen alone must sign in.
        assertSignedIn(openLogin(), "player02");
    }

    @Test
    public void guestSignIn() throws Exception {
        ObleLioSDKAcitivity screen = openLogin();
        click(screen, "login_fragment_guest_tv");
        String event = nextEvent(listener);
        // The SDK makes the guest name, so only its prefix is checked and the full name is then
        // cut from the event.
        assertTrue(event, event.startsWith("onLoginSuccess kkuu guest"));
        // Cutting the fixed prefix leaves the account, e.g. "onLoginSuccess kkuu guestX" gives
        // "guestX".
        String guest = event.substring("onLoginSuccess kkuu ".length());
        assertEquals(guest, FsLocalSaveHelper.getInstance().getLoginAccount());
        assertEquals(guest, savedAccount());
    }

    @Test
    public void registerThenSignedIn() throws Exception {
        ObleLioSDKAcitivity screen = openLogin();
        click(screen, "login_fragment_register_tv");
        type(screen, "register_fragment_account_et", "newbie_1");
        type(screen, "register_fragment_password_et", "abc123");
        type(screen, "register_fragment_password_again_et", "abc123");
        click(screen, "register_fragment_register_btn");
        assertSignedIn(screen, "newbie_1");
        assertEquals("newbie_1", savedAccount());
    }

    @Test
    public void wrongPasswordAndTakenNameFail() throws Exception {
        createAccount("player03", "secret3");
        ObleLioSDKAcitivity screen = openLogin();
        type(screen, "login_fragment_account_et", "player03");
        type(screen, "login_fragment_password_et", "wrong99");
        click(screen, "login_fragment_login_btn");
        // A refusal arrives with code 10002 and the server's message, and the same message must be
        // shown as a toast.
        assertEquals("onLoginFailed kkuu 10002 账号或密码错误", nextEvent(listener));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no row is saved, so the same screen can go on to the register
        // form.
        assertFalse(screen.isFinishing());
        assertEquals(null, savedAccount());

        click(screen, "login_fragment_register_tv");
        type(screen, "register_fragment_account_et", "player03");
        type(screen, "register_fragment_password_et", "abc123");
        type(screen, "register_fragment_password_again_et", "abc123");
        click(screen, "register_fragment_register_btn");
        // A name that already exists fails registration with the same code 10002.
        assertEquals("onLoginFailed kkuu 10002 账号已存在", nextEvent(listener));
    }

    @Test
    public void registerFormChecksFieldsBeforeAsking() throws Exception {
        ObleLioSDKAcitivity screen = openLogin();
        click(screen, "login_fragment_register_tv");
        // Each row is account, password, repeated password and the toast expected; each breaks one
        // rule: "abc" is under 6 characters, "abc12!" has a symbol, "abc-def" has a hyphen, and
        // "abc124" differs from "abc123".
        String[][] cases = {
                {"abc", "abc123", "abc123", "账号和密码不能少于6位"},
                {"abcdef", "abc12!", "abc12!", "密码只能为数字和字母"},
                {"abc-def", "abc123", "abc123", "账号只能为数字、字母和_"},
                {"abcdef", "abc123", "abc124", "前后密码不一致"},
        };
        for (String[] c : cases) {
            type(screen, "register_fragment_account_et", c[0]);
            type(screen, "register_fragment_password_et", c[1]);
            type(screen, "register_fragment_password_again_et", c[2]);
            click(screen, "register_fragment_register_btn");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The pause and the idle give any request a form might have sent time to answer; an empty
        // queue afterwards shows none went out.
        Thread.sleep(300);
        // A condition that is always true makes idleUntil run the main looper exactly once.
        SdkTestSupport.idleUntil(() -> true);
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void cancelledLoginAndGuestLoginDropTheAnswer() throws Exception {
        createAccount("player04", "secret4");
        ObleLioSDKAcitivity screen = openLogin();
        type(screen, "login_fragment_account_et", "player04");
        type(screen, "login_fragment_password_et", "secret4");
        for (String button : new String[]{"login_fragment_login_btn", "login_fragment_guest_tv"}) {
            // hold the request thread, so that the cancel comes before the answer
            CountDownLatch hold = SdkTestSupport.holdRequests();
            click(screen, button);
            int clicked = 0;
            // Only dialogs still showing are counted, so a dismissed dialog from the first round
            // is skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View cancel = dialog.getWindow().getDecorView().findViewWithTag("jy_login_cancel_bt");
                if (cancel != null && dialog.isShowing()) {
                    cancel.performClick();
                    clicked++;
                }
            }
            // The button name is the assertion message, telling which of the two rounds failed.
            assertEquals(button, 1, clicked);
            // Releasing the latch lets the held request run; the sleep and the idle give its
            // answer time to reach the main thread, where it must be dropped.
            hold.countDown();
            Thread.sleep(1500);
            SdkTestSupport.idleUntil(() -> true);
            assertEquals(button, "[]", listener.events.toString());
            // After a cancel the login state must be 10003 and the screen must stay open for
            // another try.
            assertEquals(10003, KKUULocalSaveHelper.getInstance().getLoginState());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void failedVerificationReportsTheServersMessageAsATipOnlyWhenShowErrTip() throws Exception {
        for (boolean showErrTip : new boolean[]{true, false}) {
            // Clears the toast from the first round, so the null expected when showErrTip is false
            // can hold.
            ShadowToast.reset();
            FsLocalSaveHelper.getInstance().getFsInitParams().showErrTip = showErrTip;
            // Calls afterLoginSDK directly with a token the server never issued, skipping the
            // screen; verification fails with code 1002.
            AdapterManager.getAdapter().afterLoginSDK(new ApiLoginAccount("player05",
                    Collections.singletonMap("token", "not-issued")));
            assertEquals("onLoginFailed kkuu 1002 登录验证失败：登录已失效", nextEvent(listener));
            assertEquals(showErrTip ? "登录验证失败：登录已失效" : null, ShadowToast.getTextOfLatestToast());
            // A failed verification must not save the account.
            assertEquals(null, FsLocalSaveHelper.getInstance().getLoginAccount());
        }
    }
}
