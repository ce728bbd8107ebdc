package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 修改密码
 */
public class JyModifyPsdFragment extends JyBaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_modify_psd_layout");
    }
}
