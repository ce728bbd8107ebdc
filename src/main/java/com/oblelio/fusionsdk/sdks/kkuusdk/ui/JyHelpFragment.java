/*
 * Shows a help web page for the current game in a WebView. The page address is built from the
 * fusion app id and the saved game id. A progress bar follows each load, and links open inside the
 * same WebView. The back icon closes the whole host activity.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.resource.base.BaseFragment;
import com.oblelio.fusionsdk.sdks.kkuusdk.entity.KKUUGameParams;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;

public class JyHelpFragment extends BaseFragment {
    private WebView helpWv;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_help_layout");

        //记录当前页面类型
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(14);
    }

    @Override public void initView(View v) {
        super.initView(v);

        // Kept as a field because loadHelpUrl reads it, so it must be assigned before that call.
        helpWv = (WebView) v.findViewWithTag("help_fragment_wv");

        final ProgressBar webProgressBar =
            (ProgressBar) v.findViewWithTag("help_fragment_web_progress_bar");
        ImageView backImageView = (ImageView) v.findViewWithTag("help_fragment_back_im");

        setImageViewSrc(backImageView, "jy_title_back");

        helpWv.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100. Any lower value shows it again if hidden, so the bar
                // reappears when a new page starts loading.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == webProgressBar.getVisibility()) {
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    webProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //SSL证书出错时按系统默认处理，停止加载
        helpWv.setWebViewClient(new WebViewClient() {

            @Override public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                                     SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            // Loading the URL into this view and returning true keeps followed links inside the
            // WebView instead of handing them to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Runs after both clients are set, so the first load already reports progress to the bar.
        loadHelpUrl();

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Finishes the whole host activity rather than returning to an earlier fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * 加载游戏帮助 URL
     */
    private void loadHelpUrl() {
        KKUUGameParams gameParams = KKUULocalSaveHelper.getInstance().getKkuuGameParams();

        // Without saved game parameters nothing is loaded, and the WebView stays empty.
        if (gameParams == null) {
            JyLog.e("游戏帮助页面  游戏参数实体类为空");
            return;
        }

        // The fusion app id and the game id fill the two %s slots of the query string in that
        // order.
        String url = String.format(
            "http://api.example/api/help.do?fs_app_id=%s&game_id=%s",
            FusionConfigHelper.getInstance().getFsAppID(), gameParams.getGameId());

        helpWv.loadUrl(url);
    }
}
