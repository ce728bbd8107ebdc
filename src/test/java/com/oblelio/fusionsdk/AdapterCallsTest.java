/*
 * Robolectric tests for the adapter that AdapterManager selects. One group drives the IIUGame
 * adapter against UgameSDK; the other drives the default KKUU adapter through logout, exit,
 * extension config, server checks, pay notify and statistics hooks. Results are read from the
 * recording listener's events, from Robolectric's captured logs and from the requests the test
 * server records. One test runs its own local HttpServer to show that JyNetUtil.postRequest ends
 * an in-flight request when a new one starts.
 */
package com.oblelio.fusionsdk;

import static com.oblelio.fusionsdk.SdkTestSupport.idleUntil;
import static com.oblelio.fusionsdk.SdkTestSupport.nextEvent;
import static com.oblelio.fusionsdk.SdkTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iiugame.gp.UgameSDK;
import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.adapter.SDKiiugameAdapter;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.net.JyNetUtil;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdapterCallsTest {

    private final SdkTestSupport.RecordingListener listener = new SdkTestSupport.RecordingListener();
    private stubs.StandInServer server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        server = SdkTestSupport.server();
        // Every test here starts with the same server pay settings.
        server.setPaySettings(2, false);
    }

    /**
     * Scans Robolectric's captured log entries under the tag for one whose message contains text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A game whose config names the IIUGame SDK, with its adapter initialised and logging at info level. */
    private Activity iiugame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        FsLocalSaveHelper.getInstance().setFsInitParams(new com.oblelio.fusionsdk.entity.FsInitParams());
        FusionConfigHelper.getInstance().setSdkConfig(game);
        // Naming iiugame makes AdapterManager return SDKiiugameAdapter, which is asserted below.
        FusionConfigHelper.getInstance().setSdkParam("sdk_name", "iiugame");
        IAdapter adapter = AdapterManager.getAdapter();
        assertTrue(adapter instanceof SDKiiugameAdapter);
        // The adapter gets the activity before initSDK, and initSDK reports onInitSuccess to the
        // listener.
        adapter.setAppActivity(game);
        adapter.initSDK(game);
        assertEquals("onInitSuccess", nextEvent(listener));
        return game;
    }

    private void payThroughTheAdapter(Activity game) {
        // Creates the pay manager for the game, then places an order of 6 for goods gold60, which
        // goes through the current adapter.
        PayManagement.createManagement(game);
        FsPayParams params = new FsPayParams();
        params.setPayMoney(6);
        params.setGoodsId("gold60");
        PayManagement.fusionSdkPay(game, "", params, new GameRoleInfo());
    }

    @Test
    public void iiugameSignsInPaysAndLogsOut() throws Exception {
        Activity game = iiugame();
        IAdapter adapter = AdapterManager.getAdapter();
        adapter.login(game, "");
        String event = nextEvent(listener);
        // The account name comes from UgameSDK, so only its iiu prefix is checked.
        assertTrue(event, event.startsWith("onLoginSuccess iiugame iiu"));
        assertEquals("iiugame", FsLocalSaveHelper.getInstance().getLoginPlatform());

        payThroughTheAdapter(game);
        // The first pay is left unpaid and reported as -2, with a message ending in the FS bill
        // number.
        assertTrue(nextEvent(listener).startsWith("onPayFailed -2 pay error :unpaid: FS"));
        // setNextPayPaid makes the next payment go through, so the second pay reports
        // onPaySuccess.
        UgameSDK.setNextPayPaid(true);
        payThroughTheAdapter(game);
        assertEquals("onPaySuccess", nextEvent(listener));

        adapter.logout(game);
        assertEquals("onLogoutSuccess", nextEvent(listener));
        assertTrue(FsLocalSaveHelper.getInstance().isLogoutState());
    }

    @Test
    public void iiugameFailedSignInReportsMinusOne() throws Exception {
        Activity game = iiugame();
        // setNextLoginError makes the next login fail. The adapter then reports -1 together with
        // the error text.
        UgameSDK.setNextLoginError("network");
        AdapterManager.getAdapter().login(game, "");
        assertEquals("onLoginFailed iiugame -1 login fail = network", nextEvent(listener));
    }

    @Test
    public void iiugameRoleInfoAndLifecycleReachTheSdk() throws Exception {
        Activity game = iiugame();
        IAdapter adapter = AdapterManager.getAdapter();
        // Raised so that the log lines checked below are written.
        FsLocalSaveHelper.getInstance().getFsInitParams().logLevel = 2;
        adapter.login(game, "");
        // Keeps the account name after the platform prefix, so it can be matched in the role log.
        String account = nextEvent(listener).substring("onLoginSuccess iiugame ".length());

        GameRoleInfo role = new GameRoleInfo();
        role.setRoleID("r9");
        // A level-up submission must not trigger checkFailBill. The login submission below must
        // pass the role, the account and the platform to the SDK.
        role.setDataType(GameRoleInfo.COMMIT_LEVEL_UP);
        adapter.submitGameRoleInfo(game, role);
        assertFalse(logged("UgameSDK-standin", "checkFailBill"));
        role.setDataType(GameRoleInfo.COMMIT_LOGIN);
        adapter.submitGameRoleInfo(game, role);
        assertTrue(logged("UgameSDK-standin", "role=r9 account=" + account + " platform=iiugame"));
        // The login submission also logs this flag string under the SDK's own tag.
        assertTrue(logged("FusionSDK", "fbflag===0,rateFlag===0,paymentflag===1"));

        adapter.onActivityResult(game, 7, Activity.RESULT_OK, new Intent());
        adapter.onResume(game);
        adapter.onStop(game);
        adapter.onDestroy(game);
        // Each forwarded lifecycle call must show up as a UgameSDK log line.
        for (String call : new String[]{"onActivityResult 7", "onResume", "onStop", "onDestroy"}) {
            assertTrue(call, logged("UgameSDK-standin", call));
        }
    }

    @Test
    public void kkuuLogoutOnlyAfterALogin() throws Exception {
        Activity game = SdkTestSupport.initGame(listener);
        // A logout before any login must produce no event. The sleep and the idle give a late
        // callback time to arrive.
        AdapterManager.getAdapter().logout(game);
        Thread.sleep(300);
        idleUntil(() -> true);
        assertTrue(listener.events.isEmpty());

        signIn(game, listener, "leaver01", "secret1");
        AdapterManager.getAdapter().logout(game);
        assertEquals("onLogoutSuccess", nextEvent(listener));
        // After a real logout, the KKUU login state must read 1004.
        assertEquals(1004, KKUULocalSaveHelper.getInstance().getLoginState());
    }

    @Test
    public void kkuuExitReleasesItsStateAndRemovesTheIcon() throws Exception {
        Activity game = SdkTestSupport.initGame(listener);
        signIn(game, listener, "leaver02", "secret1");
        // Exit must report onExitSuccess, clear the stored KKUU account and remove every float_ib
        // view from the game's windows.
        AdapterManager.getAdapter().exit(game);
        assertEquals("onExitSuccess", nextEvent(listener));
        assertNull(KKUULocalSaveHelper.getInstance().getKkuuAccount());
        org.robolectric.shadows.ShadowWindowManagerImpl windows =
                org.robolectric.shadow.api.Shadow.extract(game.getWindowManager());
        for (View root : windows.getViews()) {
            assertNull(root.findViewWithTag("float_ib"));
        }
    }

    @Test
    public void extensionConfigIsAskedOnlyForItsName() throws Exception {
        Activity game = SdkTestSupport.initGame(listener);
        IAdapter adapter = AdapterManager.getAdapter();
        // Any other name returns null and, after a wait for late callbacks, produces no event.
        assertNull(adapter.getExtrasConfig("other_config"));
        Thread.sleep(500);
        idleUntil(() -> true);
        assertTrue(listener.events.isEmpty());
        // The name for type 2 also returns null, but starts a request whose answer arrives as
        // onExtendResult 2 with ext_info in its JSON.
        assertNull(adapter.getExtrasConfig(FusionExtendListenerType.getDesc(2)));
        String event = nextEvent(listener);
        assertTrue(event, event.startsWith("onExtendResult 2 {") && event.contains("\"ext_info\""));
    }

    @Test
    public void payNotifyAndSdkCheckReachTheFusionServer() throws Exception {
        Activity game = SdkTestSupport.initGame(listener);
        BaseAdapter adapter = (BaseAdapter) AdapterManager.getAdapter();
        AtomicReference<Map<String, Object>> check = new AtomicReference<>();
        // Before sign-in the server check answers code 1003; after sign-in the same call answers
        // 0.
        adapter.callCheckSdk(game, Collections.singletonMap("sdk_token", "t1"), check::set);
        idleUntil(() -> check.get() != null);
        assertEquals(1003, check.get().get("code"));

        signIn(game, listener, "checker01", "secret1");
        check.set(null);
        adapter.callCheckSdk(game, Collections.singletonMap("sdk_token", "t1"), check::set);
        idleUntil(() -> check.get() != null);
        assertEquals(0, check.get().get("code"));

        // Taking the count first lets the check find the new notify by index. afterPayNotify must
        // send the order's bill number, FS42, to the server.
        int before = server.getPayNotifies().size();
        adapter.afterPayNotify(game, new FsOrderInfo(6, "元宝", "60元宝", "gold60", "FS42", ""), "{\"state\":\"paid\"}");
        idleUntil(() -> server.getPayNotifies().size() > before);
        assertEquals("FS42", server.getPayNotifies().get(before).optString("fs_bill_no"));
    }

    @Test
    public void aFusionRequestStopsTheOneBeforeAndWaitsForIt() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch firstArrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        // Records request bodies in arrival order. It holds the first request open until release
        // or 5 s, so that request is still in flight when the second starts.
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            bodies.add(body);
            if (body.equals("first")) {
                firstArrived.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AtomicReference<Boolean> firstSucc = new AtomicReference<>();
        // The first request runs on its own thread, and its callback records whether it succeeded.
        Thread first = new Thread(() -> JyNetUtil.postRequest(url, (type, succ, result) -> { firstSucc.set(succ); return true; }, 1, "first"));
        first.start();
        assertTrue(firstArrived.await(5, TimeUnit.SECONDS));
        // Starting the second request must end the first one, which reports succ false, and then
        // return the second request's own answer.
        String second = JyNetUtil.postRequest(url, null, 2, "second");
        // The join runs before release, so the first thread can only finish in time because
        // postRequest stopped it, not because the server answered.
        first.join(10000);
        // Release comes afterwards, so the held handler thread can finish before the server stops.
        release.countDown();
        http.stop(0);
        assertEquals("{}", second);
        assertEquals(Boolean.FALSE, firstSucc.get());
        // Both bodies must reach the server, first then second.
        assertEquals(Arrays.asList("first", "second"), bodies);
    }

    @Test
    public void lifecycleAndLoginReachTheStatisticsHooks() throws Exception {
        Activity game = SdkTestSupport.initGame(listener);
        FsLocalSaveHelper.getInstance().getFsInitParams().logLevel = 2;
        IAdapter adapter = AdapterManager.getAdapter();
        adapter.onStart(game);
        adapter.onResume(game);
        adapter.onPause(game);
        adapter.onStop(game);
        adapter.onDestroy(game);
        // afterPaySDK must report onPaySuccess to the listener and also call the
        // ThirdComponentsUtil pay hook.
        adapter.afterPaySDK();
        assertEquals("onPaySuccess", nextEvent(listener));
        // Each lifecycle call is forwarded to ThirdComponentsUtil, which shows as its log line
        // under FusionSDK.
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onDestroy", "onPaySuccess"}) {
            assertTrue(call, logged("FusionSDK", "ThirdComponents " + call));
        }
        signIn(game, listener, "stats01", "secret1");
        // Sign-in passes platform kkuu and the account name to ThirdSdkUtil.statLoginAccount.
        assertTrue(logged("FusionSDK", "statLoginAccount,platform=kkuu,account=stats01"));
    }
}
