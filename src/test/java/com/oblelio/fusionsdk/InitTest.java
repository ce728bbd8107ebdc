/*
 * Checks that setSdkConfig reads the configuration through the game context, selects the kkuu
 * adapter and lets it initialise, and that a context with no readable resources is refused and
 * leaves no adapter. The first test follows the game's own order: listener and init params go into
 * FsLocalSaveHelper, setSdkConfig picks the adapter, and the adapter gets the activity before
 * initSDK.
 */
package com.oblelio.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.wifi.WifiManager;

import com.oblelio.fusionsdk.adapter.AdapterManager;
import com.oblelio.fusionsdk.adapter.IAdapter;
import com.oblelio.fusionsdk.adapter.SDKkkuuAdapter;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUGameUtil;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Before
    public void setUp() throws Exception {
        // Without this, static singletons from an earlier test would still hold that test's
        // adapter, listener and login.
        SdkTestSupport.reset();
    }

    @Test
    public void shippedConfigInitialisesTheKkuuAdapter() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.RecordingListener listener = new SdkTestSupport.RecordingListener();
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        FsLocalSaveHelper.getInstance().setFsInitParams(new FsInitParams());
        // Wi-Fi is on but not connected: the address is the mobile network's
        ((WifiManager) game.getSystemService(Activity.WIFI_SERVICE)).setWifiEnabled(true);

        assertTrue(FusionConfigHelper.getInstance().setSdkConfig(game));
        IAdapter adapter = AdapterManager.getAdapter();
        assertTrue(adapter instanceof SDKkkuuAdapter);
        // setAppActivity comes before initSDK, the same order SdkTestSupport.initGame uses.
        adapter.setAppActivity(game);
        adapter.initSDK(game);

        // next(1) polls for at most one second, so a missing callback fails here as null rather
        // than hanging the run.
        assertEquals("onInitSuccess", listener.next(1));
        assertTrue(adapter.isSdkInitSucc());
        // Both ids are the values expected from the configuration; changing that configuration
        // means changing these two asserts.
        assertEquals(1001, adapter.getFsAppID());
        assertEquals(2001, KKUULocalSaveHelper.getInstance().getKkuuGameParams().getGameId());
        // The expected address comes from the same utility call, so the assert holds whatever
        // address Robolectric reports.
        assertEquals(KKUUGameUtil.getGPRSIpAddress(), KKUULocalSaveHelper.getInstance().getKkuuGameParams().getIpAddress());
        assertEquals("kkuu_example", FusionConfigHelper.getInstance().getPlatformTag(game));
    }

    @Test
    public void unreadableConfigIsRefused() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapping the real activity keeps every other context call working; only getResources
        // answers null.
        ContextWrapper noAssets = new ContextWrapper(game) {
            @Override
            public Resources getResources() {
                return null;
            }
        };
        assertFalse(FusionConfigHelper.getInstance().setSdkConfig(noAssets));
        // A refused config must not leave an adapter behind, which is observable only because
        // setUp cleared the previous one.
        assertEquals(null, AdapterManager.getAdapter());
    }
}
