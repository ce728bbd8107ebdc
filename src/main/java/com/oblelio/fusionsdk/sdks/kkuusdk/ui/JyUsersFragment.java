/*
 * Shows the user-centre screen with the current account name, a version label and two entries.
 * Phone binding and password change each open on top of this fragment in the shared container,
 * while the back and close icons end the whole hosting activity. Click handling has no debounce,
 * so quick repeated taps can add the same fragment more than once.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.resource.base.BaseFragment;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUSDKHelper;

public class JyUsersFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bindLayout;
    private RelativeLayout modifyLayout;
    private ImageView backImageView;
    private ImageView delImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout name is passed to the base class for inflation, and the activity is then
        // given its fragment type number.
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_users_layout");
        ((ObleLioSDKAcitivity) getActivity()).setCurrentFragmentType(16);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        bindLayout = (RelativeLayout) view.findViewWithTag("users_fragment_bind_phone_rl");
        modifyLayout = (RelativeLayout) view.findViewWithTag("users_fragment_modify_psd_rl");
        backImageView = (ImageView) view.findViewWithTag("users_fragment_back_im");
        delImageView = (ImageView) view.findViewWithTag("users_fragment_delete_im");
        TextView bindPhoneTextView = (TextView) view.findViewWithTag("users_fragment_bind_phone_tv");
        TextView modifyPsdTextView = (TextView) view.findViewWithTag("users_fragment_modify_psd_tv");
        ImageView bindPhoneImgView = (ImageView) view.findViewWithTag("users_fragment_bind_phone_arrow_im");
        ImageView modifyPsdImgView = (ImageView) view.findViewWithTag("users_fragment_modify_psd_arrow_im");
        TextView versionCodeTextView = (TextView) view.findViewWithTag("users_fragment_version_tv");
        TextView accountTextView = (TextView) view.findViewWithTag("users_fragment_account_tv");

        setImageViewSrc(backImageView, "jy_title_back");
        setImageViewSrc(delImageView, "jy_delete_bg");
        setViewBackgroundDRXML(bindLayout, "jy_dr_common_edittext_gray_bg");
        setViewBackgroundDRXML(modifyLayout, "jy_dr_common_edittext_gray_bg");
        setTextViewDrawableLeft(bindPhoneTextView, "jy_bind_phone");
        setTextViewDrawableLeft(modifyPsdTextView, "jy_settings");
        setImageViewSrc(bindPhoneImgView, "jy_arrow_right");
        setImageViewSrc(modifyPsdImgView, "jy_arrow_right");

        bindLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        delImageView.setOnClickListener(this);

        // 显示版本号
        versionCodeTextView.setText("版本号：" + "2.1.0");

        // A null user id becomes empty and then stays empty, so the account line is blank;
        // otherwise it reads "账号名: " followed by the id.
        String account = KKUUSDKHelper.getUserId() == null ? "" : KKUUSDKHelper.getUserId();
        account = account.isEmpty() ? "" : "账号名: " + account;
        accountTextView.setText(account);
    }

    @Override
    public void onClick(View view) {
        // Finishing the activity closes the whole screen, not just this fragment.
        if (view == delImageView || view == backImageView) {
            getActivity().finish();
        } else if (view == bindLayout) {
            JyBindMobileFragment fragment = new JyBindMobileFragment();
            Bundle bundle = new Bundle();
            // Passes false under the key "iS_FINISH" so the bind-phone fragment receives this flag
            // in its arguments.
            bundle.putBoolean("iS_FINISH", false);
            fragment.setArguments(bundle);
            View v = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk");
            View containerView = v.findViewWithTag("container");
            // add keeps this fragment alive in the container under the new one, unlike the replace
            // used when leaving registration.
            getActivity().getSupportFragmentManager().beginTransaction().add(containerView.getId(), fragment).commit();
        } else if (view == modifyLayout) {
            JyModifyPsdFragment fragment = new JyModifyPsdFragment();
            View v = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk");
            View containerView = v.findViewWithTag("container");
            // Also added on top, so leaving the password screen can expose this fragment again.
            getActivity().getSupportFragmentManager().beginTransaction().add(containerView.getId(), fragment).commit();
        }
    }
}
