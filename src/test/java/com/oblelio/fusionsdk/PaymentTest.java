/*
 * Runs the game's pay call through PayManagement against the local HTTP server and checks which
 * pay screen starts, which rows it shows and what the listener hears. setUp sets the server's pay
 * settings before initGame and createManagement, and a test may set them again before signing in
 * and paying. Robolectric only records started activities, so nextStarted takes the next recorded
 * intent and the test builds that activity; finishPayPage does the web page's part by fetching the
 * page and handing its redirect address to the WebViewClient. Route 1 leads to
 * MainPaymentActivity; the other routes and server refusals end as onPayFailed with their own
 * codes.
 */
package com.oblelio.fusionsdk;

import static com.oblelio.fusionsdk.SdkTestSupport.idleUntil;
import static com.oblelio.fusionsdk.SdkTestSupport.nextEvent;
import static com.oblelio.fusionsdk.SdkTestSupport.signIn;
import static com.oblelio.fusionsdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.payment.jyoupay.HeepayWXActivity;
import com.oblelio.fusionsdk.payment.jyoupay.MainPaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final SdkTestSupport.RecordingListener listener = new SdkTestSupport.RecordingListener();
    private stubs.StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        server = SdkTestSupport.server();
        // Per the tests below, route 1 opens MainPaymentActivity, 2 fails with code -1 and 3 fails
        // for want of a third-party SDK; the flag is the one aesPayArgsAreDecrypted sets, and the
        // names are the pay ways offered.
        server.setPaySettings(1, false, "weixinheepay", "yeepay", "alipay");
        game = SdkTestSupport.initGame(listener);
        PayManagement.createManagement(game);
    }

    private void pay(float money) {
        FsPayParams params = new FsPayParams();
        // The amount is a float, so pay(6) shows on the pay screen as "￥6.0"; pay(0) is refused by
        // the server with code 1010.
        params.setPayMoney(money);
        params.setGoodsId("gold60");
        params.setGoodsName("元宝");
        params.setGoodsDesc("60元宝");
        PayManagement.fusionSdkPay(game, "", params, new GameRoleInfo());
    }

    /** The next activity started, by any activity of the app. */
    private static Intent nextStarted(Class<?> expected) throws InterruptedException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        // The lambda stores the intent in a one-slot array, since it cannot assign a local; each
        // getNextStartedActivity call removes the intent it returns.
        idleUntil(() -> (started[0] = app.getNextStartedActivity()) != null);
        Intent intent = started[0];
        // A different activity fails here, and none at all times out inside idleUntil.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int visibility(Activity activity, String tag) {
        return view(activity, tag).getVisibility();
    }

    /** Plays the page's part: loads the stand-in's pay page and hands its result address to the page client. */
    private static void finishPayPage(HeepayWXActivity page) throws Exception {
        WebView webView = (WebView) view(page, "heepay_content_wv");
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        // The page is fetched over a real HTTP connection, through the proxy properties set by
        // SdkTestSupport.server, because Robolectric's WebView only records the URL it is given.
        String html = new String(new URL(url).openConnection().getInputStream().readAllBytes(), "UTF-8");
        // Takes the first url= value ending at a double quote, e.g. content="0;url=X" gives X.
        Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, refresh.find());
        // Calling onPageFinished with that address is how the page client learns the result.
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, refresh.group(1));
    }

    @Test
    public void sdkPayScreenOffersThePayWaysAndTheWebPageEndsThePay() throws Exception {
        signIn(game, listener, "payer01", "secret1");
        pay(6);
        ActivityController<MainPaymentActivity> payController = Robolectric.buildActivity(MainPaymentActivity.class,
                nextStarted(MainPaymentActivity.class)).setup();
        MainPaymentActivity payScreen = payController.get();
        assertEquals("元宝", ((TextView) view(payScreen, "jy_paytype_product_tv")).getText().toString());
        assertEquals("数量：60", ((TextView) view(payScreen, "jy_paytype_number_tv")).getText().toString());
        assertEquals("总价：￥6.0", ((TextView) view(payScreen, "jy_paytype_value_tv")).getText().toString());
        // With route 1 and three pay ways set on the server, all four rows show; the AES test
        // shows that naming one way hides the others.
        for (String row : new String[]{"jy_paytype_item_wx", "jy_paytype_item_alipay", "jy_paytype_item_bank", "jy_paytype_item_card"}) {
            assertEquals(row, View.VISIBLE, visibility(payScreen, row));
        }

        View wxRow = view(payScreen, "jy_paytype_item_wx");
        wxRow.performClick();
        // Without the package named by PayManagement.WXPackageName installed, the click shows only
        // this alert and starts nothing.
        assertEquals("请先安装微信!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = PayManagement.WXPackageName;
        // Installing a package of that name in the shadow package manager is enough for the next
        // click to pass the check.
        Shadows.shadowOf(game.getPackageManager()).installPackage(weixin);
        wxRow.performClick();
        // The row stays unclickable while the page is open and turns clickable again only after
        // the pay screen is paused and resumed.
        assertFalse(wxRow.isClickable());
        Intent pageIntent = nextStarted(HeepayWXActivity.class);
        HeepayWXActivity page = Robolectric.buildActivity(HeepayWXActivity.class, pageIntent).setup().get();
        assertEquals(pageIntent.getStringExtra("heePayUrl"),
                Shadows.shadowOf((WebView) view(page, "heepay_content_wv")).getLastLoadedUrl());
        finishPayPage(page);
        // The bill is not yet paid on the server, so the page's result is a failure with code
        // 20002 and the page closes.
        assertEquals("onPayFailed 20002 支付失败", nextEvent(listener));
        assertTrue(page.isFinishing());
        payController.pause().resume();
        assertTrue(wxRow.isClickable());

        // The bill id, FS followed by digits, is read from the page address and marked paid on the
        // server, so the next attempt succeeds.
        Matcher bill = Pattern.compile("bill=(FS\\d+)").matcher(pageIntent.getStringExtra("heePayUrl"));
        assertTrue(bill.find());
        server.setBillPaid(bill.group(1));
        wxRow.performClick();
        page = Robolectric.buildActivity(HeepayWXActivity.class, nextStarted(HeepayWXActivity.class)).setup().get();
        finishPayPage(page);
        assertEquals("onPaySuccess", nextEvent(listener));
        // A paid bill closes the pay screen as well as telling the game.
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void payPageWithAnUntrustedCertificateIsNotLoaded() throws Exception {
        // The page is started directly with both extras, without signing in or paying.
        Intent intent = new Intent(game, HeepayWXActivity.class).putExtra("heePayUrl", "https://pay.example/wx")
                .putExtra("heePaySuccessUrl", "https://pay.example/result");
        HeepayWXActivity page = Robolectric.buildActivity(HeepayWXActivity.class, intent).setup().get();
        WebView webView = (WebView) view(page, "heepay_content_wv");
        List<String> answers = new ArrayList<String>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        // A null SslError is passed; only the handler's answer is checked.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        // Even the positive button of the alert must end in cancel, never in proceed, for this
        // test to pass.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !answers.isEmpty());
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void bankOpensTheYeepayPageAndNativeAlipayAnswersUnpaid() throws Exception {
        signIn(game, listener, "payer02", "secret1");
        pay(6);
        MainPaymentActivity payScreen = Robolectric.buildActivity(MainPaymentActivity.class,
                nextStarted(MainPaymentActivity.class)).setup().get();
        view(payScreen, "jy_paytype_item_bank").performClick();
        Intent pageIntent = nextStarted(HeepayWXActivity.class);
        // The bank row opens the same page activity, with the yeepay way in the heePayH5Url extra
        // instead of heePayUrl.
        assertTrue(pageIntent.getStringExtra("heePayH5Url").contains("way=yeepay"));

        view(payScreen, "jy_paytype_item_alipay").performClick();
        // The alipay row answers with code 20002 and a toast saying the order is unpaid.
        assertEquals("onPayFailed 20002 支付未完成", nextEvent(listener));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adapterRouteFailsOnKkuu() throws Exception {
        server.setPaySettings(2, false);
        signIn(game, listener, "payer03", "secret1");
        pay(6);
        // Only the code -1 is checked; the message text is not.
        assertTrue(nextEvent(listener).startsWith("onPayFailed -1 "));
    }

    @Test
    public void thirdPartyRouteTellsTheGameItFailed() throws Exception {
        server.setPaySettings(3, false);
        signIn(game, listener, "payer04", "secret1");
        pay(6);
        assertEquals("onPayFailed 20002 没有可用的第三方支付SDK", nextEvent(listener));
    }

    @Test
    public void serverErrorsReachTheGame() throws Exception {
        pay(6); // not signed in: the server asks for a new login, which goes to the adapter's pay
        assertTrue(nextEvent(listener).startsWith("onPayFailed -1 "));
        signIn(game, listener, "payer05", "secret1");
        // Once signed in, a zero amount is refused with code 1010 and the server's message.
        pay(0);
        assertEquals("onPayFailed 1010 支付金额错误", nextEvent(listener));
    }

    @Test
    public void aesPayArgsAreDecrypted() throws Exception {
        // The args are encrypted and name only weixinheepay, so only the wx row may stay visible,
        // which shows they were decrypted and read.
        server.setPaySettings(1, true, "weixinheepay");
        signIn(game, listener, "payer06", "secret1");
        pay(6);
        MainPaymentActivity payScreen = Robolectric.buildActivity(MainPaymentActivity.class,
                nextStarted(MainPaymentActivity.class)).setup().get();
        assertEquals(View.VISIBLE, visibility(payScreen, "jy_paytype_item_wx"));
        assertEquals(View.GONE, visibility(payScreen, "jy_paytype_item_alipay"));
        assertEquals(View.GONE, visibility(payScreen, "jy_paytype_item_bank"));
        assertEquals(View.GONE, visibility(payScreen, "jy_paytype_item_card"));
    }

    @Test
    public void emptyPayArgsFailThePay() throws Exception {
        // Encrypted but empty pay args must fail the pay with code 0.
        server.setPaySettings(1, true);
        signIn(game, listener, "payer07", "secret1");
        pay(6);
        assertEquals("onPayFailed 0 充值API参数不能为空！", nextEvent(listener));
    }
}
