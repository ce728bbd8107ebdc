/*
 * Shared helpers for the Robolectric tests: clearing the SDK's static singletons, pointing HTTP at
 * the local test server, preparing an initialised game activity and acting on views by tag. The
 * usual order is reset, server, initGame, then a login or pay call whose started activity
 * openSdkScreen or the test builds; type, click and nextEvent then drive the screen and read
 * callbacks. Requests run on the KKUUWorkHandlerThread, while work posted to the main looper runs
 * only when it is idled, so every wait goes through idleUntil, which idles that looper until a
 * condition holds or 15 seconds pass.
 */
package com.oblelio.fusionsdk;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.sdks.kkuusdk.net.KKUUWorkHandlerThread;
import com.oblelio.fusionsdk.sdks.kkuusdk.ui.ObleLioSDKAcitivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helpers: resets the SDK's singletons between tests and records what the game's listener hears. */
public final class SdkTestSupport {

    /**
     * Classes whose static fields reset clears; a name that no longer exists makes Class.forName
     * throw, and every test then fails in setUp.
     */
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
                // Only non-final static fields of reference type or boolean are cleared,
                // references to null and booleans to false; int or long statics keep their values
                // from one test to the next.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (!f.getType().isPrimitive() || f.getType() == boolean.class)) {
                    // Needed because the singleton fields may be private.
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
        // The work thread's state is ended through its own method, since its class is not in the
        // list above.
        KKUUWorkHandlerThread.destroyObj();
    }

    /**
     * This class is not in SINGLETONS, so the server survives reset and is shared by all tests.
     */
    private static stubs.StandInServer server;

    /** The stand-in server, started once; the JVM's proxy setting points the SDK's URLs at it. */
    public static stubs.StandInServer server() throws Exception {
        if (server == null) {
            server = stubs.StandInServer.start(0);
        }
        // With these properties, plain-HTTP HttpURLConnection requests go to the local server
        // whatever host the URL names, such as the host in createAccount; https URLs use the
        // https.* properties and are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Posts a form field data holding json to a URL that the SDK names, as the SDK does. */
    public static JSONObject post(String url, JSONObject json) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, writing a body makes HttpURLConnection send a POST.
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            // The body is a single form field data holding the URL-encoded JSON, e.g.
            // data=%7B%22action%22%3A... for {"action":...}.
            out.write(("data=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            in.transferTo(body);
        }
        // An answer that is not a JSON object makes this constructor throw, failing the calling
        // test.
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Creates a KKUU account on the stand-in. */
    public static void createAccount(String account, String pwd) throws Exception {
        // The host is reached only through the proxy that server() sets, so server() must have run
        // first.
        post("http://sdk2.game-api.example/api/login.do", new JSONObject().put("action", "new_account")
                .put("account_name", account).put("pwd", pwd));
    }

    /** Holds the KKUU request thread until the returned latch is counted down, so that an answer comes late. */
    public static CountDownLatch holdRequests() {
        CountDownLatch hold = new CountDownLatch(1);
        // The blocker goes onto the work thread's own looper, so every request queued after it
        // waits until the latch is counted down; each call posts one blocker for its own latch.
        new Handler(KKUUWorkHandlerThread.getInstance().getLooper()).post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold;
    }

    /** Runs the main looper until the condition holds, while the SDK's threads talk to the stand-in. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with fail("timed out").
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked only after an idle, so even a condition that already holds
            // runs the main looper once.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The short sleep lets the SDK's threads progress between idles.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the listener's next callback, running the main looper meanwhile. */
    public static String nextEvent(RecordingListener listener) throws InterruptedException {
        idleUntil(() -> !listener.events.isEmpty());
        // poll removes the event, so successive calls consume the callbacks in arrival order.
        return listener.events.poll();
    }

    /** A game activity with the shipped config loaded and its adapter initialised, as the game does it. */
    public static Activity initGame(RecordingListener listener) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        FsLocalSaveHelper.getInstance().setFsInitParams(new FsInitParams());
        // The result is ignored; after a refused config getAdapter returns null and the next call
        // throws a NullPointerException.
        FusionConfigHelper.getInstance().setSdkConfig(game);
        IAdapter adapter = AdapterManager.getAdapter();
        adapter.setAppActivity(game);
        adapter.initSDK(game);
        // Drops the init callbacks, so tests see only the events their own steps cause.
        listener.events.clear();
        return game;
    }

    /** Plays the system's part: starts the SDK screen that the activity asked for. */
    public static ObleLioSDKAcitivity openSdkScreen(Activity from) {
        // Takes and removes the latest intent the activity started, so each call consumes one
        // start.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ObleLioSDKAcitivity screen = Robolectric.buildActivity(ObleLioSDKAcitivity.class, intent).setup().get();
        // Idling after setup runs what the screen posted while being created before the test acts
        // on it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Signs in through the login screen, which leaves the float icon on the game. */
    public static void signIn(Activity game, RecordingListener listener, String account, String pwd) throws Exception {
        createAccount(account, pwd);
        AdapterManager.getAdapter().login(game, "");
        ObleLioSDKAcitivity login = openSdkScreen(game);
        type(login, "login_fragment_account_et", account);
        type(login, "login_fragment_password_et", pwd);
        click(login, "login_fragment_login_btn");
        // Fully qualified, because this class imports only fail statically.
        org.junit.Assert.assertEquals("onLoginSuccess kkuu " + account, nextEvent(listener));
    }

    public static View view(Activity activity, String tag) {
        // A missing tag gives null here, so type and click then throw a NullPointerException.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    public static void type(Activity activity, String tag, String text) {
        ((TextView) view(activity, tag)).setText(text);
    }

    public static void click(Activity activity, String tag) throws InterruptedException {
        Thread.sleep(510); // the screens drop a second tap within 500 ms
        view(activity, tag).performClick();
        // Runs what the click posted on the main looper; answers from the work thread still need
        // nextEvent or idleUntil.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game's listener that records each callback as a line. */
    public static class RecordingListener implements FsListener {
        /**
         * A LinkedBlockingQueue takes adds from any thread and lets next wait with a timeout.
         */
        public final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        /**
         * volatile so the value set in onLoginSuccess is seen by the thread running the test.
         */
        public volatile LoginUserInfo loginUserInfo;

        /**
         * Unlike nextEvent, this does not run the main looper and returns null when the time runs
         * out.
         */
        public String next(long seconds) throws InterruptedException {
            return events.poll(seconds, TimeUnit.SECONDS);
        }

        public void onInitSuccess() { events.add("onInitSuccess"); }
        /**
         * The type argument is left out of every line, so tests match only on code and message.
         */
        public void onInitFailed(int type, int code, String msg) { events.add("onInitFailed " + code + " " + msg); }
        /**
         * info must be non-null, since its login account goes into the recorded line.
         */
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
