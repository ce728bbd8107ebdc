/*
 * The back button finishes the whole hosting activity, not just this fragment, and missing game
 * parameters leave the page blank.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.resource.base.BaseFragment;
import com.oblelio.fusionsdk.sdks.kkuusdk.entity.KKUUGameParams;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * 领取礼包：在WebView中显示游戏的礼包页面，地址由融合平台应用ID和游戏ID组成
 */
public class JyReceiverGiftFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_gift_layout");
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(15);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        WebView giftWv = (WebView) v.findViewWithTag("gift_fragment_wv");
        ImageView backImageView = (ImageView) v.findViewWithTag("gift_fragment_back_im");
        setImageViewSrc(backImageView, "jy_title_back");
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity also closes any other fragments it holds.
                getActivity().finish();
            }
        });
        // 页面中的链接都在此WebView中打开
        giftWv.setWebViewClient(new WebViewClient());

        KKUUGameParams gameParams = KKUULocalSaveHelper.getInstance().getKkuuGameParams();
        // Without game parameters the error is only logged; the WebView stays empty and the user
        // sees no message.
        if (gameParams == null) {
            JyLog.e("游戏礼包页面  游戏参数实体类为空");
            return;
        }
        // Each id is inserted through %s, so a null value appears in the address as the text null.
        giftWv.loadUrl(String.format("http://api.example/api/gift.do?fs_app_id=%s&game_id=%s",
                FusionConfigHelper.getInstance().getFsAppID(), gameParams.getGameId()));
    }
}
