package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblelio.fusionsdk.resource.base.BaseFragment;

/**
 * 领取礼包
 */
public class JyReceiverGiftFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_gift_layout");
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(15);
    }
}
