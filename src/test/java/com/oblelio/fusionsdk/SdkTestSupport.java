package com.oblelio.fusionsdk;

import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUWorkHandlerThread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helpers: resets the SDK's singletons between tests and records what the game's listener hears. */
public final class SdkTestSupport {

    private static final String[] SINGLETONS = {
            "com.oblelio.fusionsdk.adapter.AdapterManager",
            "com.oblelio.fusionsdk.helper.FsLocalSaveHelper",
            "com.oblelio.fusionsdk.helper.FusionConfigHelper",
            "com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt",
            "com.oblelio.fusionsdk.resource.utils.AssetsUtil",
            "com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper",
            "com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUFloatView",
            "com.oblelio.fusionsdk.util.DialogUtil",
            "com.oblelio.fusionsdk.net.JyApiManager",
            "com.iiugame.gp.UgameSDK",
    };

    private SdkTestSupport() {
    }

    /** Drops every SDK singleton, so that each test starts as a fresh process would. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (!f.getType().isPrimitive() || f.getType() == boolean.class)) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
        KKUUWorkHandlerThread.destroyObj();
    }

    /** A game's listener that records each callback as a line. */
    public static class RecordingListener implements FsListener {
        public final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        public volatile LoginUserInfo loginUserInfo;

        public String next(long seconds) throws InterruptedException {
            return events.poll(seconds, TimeUnit.SECONDS);
        }

        public void onInitSuccess() { events.add("onInitSuccess"); }
        public void onInitFailed(int type, int code, String msg) { events.add("onInitFailed " + code + " " + msg); }
        public void onLoginSuccess(String platform, LoginUserInfo info) { loginUserInfo = info; events.add("onLoginSuccess " + platform + " " + info.getLoginAccount()); }
        public void onLoginFailed(String platform, int type, int code, String msg) { events.add("onLoginFailed " + platform + " " + code + " " + msg); }
        public void onLogoutSuccess() { events.add("onLogoutSuccess"); }
        public void onLogoutFailed(int type, int code, String msg) { events.add("onLogoutFailed " + code + " " + msg); }
        public void onPaySuccess() { events.add("onPaySuccess"); }
        public void onPayFailed(int type, int code, String msg) { events.add("onPayFailed " + code + " " + msg); }
        public void onExtendResult(int code, String result) { events.add("onExtendResult " + code + " " + result); }
        public void onExitSuccess() { events.add("onExitSuccess"); }
    }
}
