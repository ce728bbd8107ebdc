/*
 * Loads a payment page in a WebView and turns the pages it reaches into a single pay result for
 * the SDK listener. onCreate reads the page URL and the result-page prefix from the Intent extras,
 * then initView configures the WebView and starts loading. The WebViewClient switches between the
 * loading and content layouts on each page start and finish, hands weixin: links to an external
 * app through startActivityForResult, and checks every finished URL for the result prefix followed
 * by ?result=1 or ?result=0. mOrderUrl and mWXPayUrl are set when that link is launched, and
 * onActivityResult clears mWXPayUrl. isCallback makes sure the listener is called at most once.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * 通过网页发起微信支付，并根据页面URL判断支付结果<br>
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class HeepayWXActivity extends Activity {
    // Root of the layout from CustomResourceMgmt; initView finds its children by tag, so onCreate
    // must set it before initView runs.
    private View view;
    private WebView heePayWebView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private String heePayUrl;
    // Prefix of the result page; onPageFinished appends "?result=1" or "?result=0" and looks for
    // that text anywhere in the finished URL.
    private String heePaySuccessUrl;
    private FsListener fsListener;
    //屏蔽重复回调
    private boolean isCallback = false;
    //微信支付，需要统计页面操作，目前通过shouldOverrideUrlLoading和onActivityResult
    protected String mOrderUrl = null;
    protected String mWXPayUrl = null;
    /**
     * 自动授予网页定位权限的WebChromeClient
     */
    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants the requesting origin location access with no prompt; the false argument
            // means the grant is not retained.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };
    /**
     * 定义一个WebViewClient, 需要重写shouldOverrideUrlLoading, 否则在显示网站网页的时候
     * 一旦点击网页中的链接， 安卓系统就会自己打开浏览器使用非程序内置浏览器来显示
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            JyLog.e("onPageFinished =" + url);
            // A finished page on this host clears mOrderUrl, so wx.tenpay.com clicks are no longer
            // intercepted until another weixin: link sets it again.
            if (url.contains("zhongxin.junka.com")) {
                mOrderUrl = null;//一个订单这个页面要截取一次
            }
            // 如果webView的图片加载器设置成自动加载不显示图片的话, 那么就把它开启加载图片
            // 防止刚加载页面的时候的白屏
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                // Pairs with initView: below API 19 images are off while the page loads and are
                // switched on once a page finishes.
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // 加载完成, 隐藏进度条
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            //当支付结果的URL出现时触发支付完毕操作
            if (url.contains(heePaySuccessUrl + "?result=1") && !isCallback) {//支付成功
                if (fsListener != null) {
                    fsListener.onPaySuccess();
                }
                isCallback=true;
                PayActivityCollector.finishAll();
            }

            if (url.contains(heePaySuccessUrl + "?result=0") && !isCallback) {//支付失败
                if (fsListener != null) {
                    fsListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "支付失败");
                }
                isCallback=true;
                // Only this page closes, so the payment-method screen stays open and another
                // method can be chosen.
                finish();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            JyLog.e("onPageStarted =" + url);
            // 显示读取进度条
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(final WebView webView,
                                       final SslErrorHandler handler, SslError error) {

            // Both buttons call handler.cancel(), so the page with the certificate error never
            // loads, whichever button the user presses.
            AlertDialog.Builder builder = new AlertDialog.Builder(HeepayWXActivity.this);
            builder.setMessage("warning, the web SSL is invalid");
            builder.setPositiveButton("ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.create().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself.
            boolean handled = true;

            JyLog.e("shouldOverrideUrlLoading =" + url);
            if (url.startsWith("weixin:")) { // 如果是weixin URL，单独处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Request code 1 is not checked in onActivityResult, which only clears mWXPayUrl.
                startActivityForResult(intent, 1);

                // Both fields record the launched link. mWXPayUrl is cleared when the external app
                // returns, while mOrderUrl stays until the host check in onPageFinished.
                mOrderUrl = url; // 第一次跳转
                mWXPayUrl = url;

            } else if (url.contains("//wx.tenpay.com/") && mOrderUrl != null) { // 如果是微信支付二级页面点击
                // mWXPayUrl is null once onActivityResult has run while mOrderUrl is still set. In
                // either case handled stays true, so the WebView does not load the page.
                if (mWXPayUrl == null) { // 如果短时间内连续选择按钮
                    Toast.makeText(HeepayWXActivity.this, "正在同步信息, 请稍后", Toast.LENGTH_LONG).show(); // 直接弹提示
                }
            } else {
                // All other URLs get the default handling.
                handled = super.shouldOverrideUrlLoading(view, url);
            }

            return handled;
        }
    };

    @SuppressWarnings("deprecation")
    private void initView() {
        // These tags must exist in the layout; a missing tag gives null, and the setup calls below
        // would then throw.
        heePayWebView = (WebView) view.findViewWithTag("heepay_content_wv");
        loadingLayout = (LinearLayout) view.findViewWithTag("heepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("heepay_content_ly");
        // WebView插件设置
        WebSettings webSettings = heePayWebView.getSettings();

        heePayWebView.setVerticalScrollBarEnabled(false);
        // webView的规则设置
        webSettings.setSupportZoom(false); // 设置是否支持页面加载的时候双指缩放
        webSettings.setSaveFormData(false); // 设置不保留表单数据
        webSettings.setJavaScriptEnabled(true); // 开启JavaScript脚本功能, 很多时候如果要对网页进行操作的话都需要它
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局算法
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);


        // 设置是否支持离线缓存
        webSettings.setAppCacheEnabled(true);
        // The app-private "cache" directory is used as the WebView cache path.
        webSettings
                .setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // 支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // API 19 起直接加载图片，否则等页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            heePayWebView.getSettings().setLoadsImagesAutomatically(true);

        } else {
            heePayWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        // 设置webChrome客户端
        heePayWebView.setWebChromeClient(mChromeClient);
        // 设置webview客户端
        heePayWebView.setWebViewClient(mWebViewClient);
        // 调用loadUrl方法为WebView加入链接
        loadUrl(heePayUrl);
    }

    private void loadUrl(String url) {
        if (heePayWebView != null) {
            heePayWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the launched app clears mWXPayUrl, whatever the request or result code,
        // which turns on the wait toast in shouldOverrideUrlLoading.
        mWXPayUrl = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait unless portrait is already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 添加此Activity到管理器中
        PayActivityCollector.addActivity(this);
        view = CustomResourceMgmt.getInstance(this).getYeepayLayout(HeepayWXActivity.this,"jy_act_heepay_layout");
        setContentView(view);
        heePayUrl = getIntent().getStringExtra("heePayH5Url");
        heePaySuccessUrl = getIntent().getStringExtra("heePayH5SuccessUrl");

        // The plain pair is used only when both H5 extras are empty. If only one H5 extra is set,
        // the other value stays null.
        if (TextUtils.isEmpty(heePayUrl) && TextUtils.isEmpty(heePaySuccessUrl)) {
            heePaySuccessUrl = getIntent().getStringExtra("heePaySuccessUrl");
            heePayUrl = getIntent().getStringExtra("heePayUrl");
        }
        // Fetched once from the shared helper; every later use checks for null.
        fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        mOrderUrl = null;
        mWXPayUrl = null;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        PayActivityCollector.removeActivity(this);

    }
}
