/*
 * Shows an order summary (goods name, quantity, price and exchange rate) and lists only the
 * payment methods whose Intent extras are present. A tapped method goes to JyPayHelper together
 * with this activity, the tapped row and the original Intent. A result can come back through
 * onActivityResult, where a "resultCode" extra equal to success notifies the listener and closes
 * the whole flow. Every screen in the flow registers with PayActivityCollector, so success and the
 * back key close all of them together. onResume makes every method row clickable again each time
 * the screen returns.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.helper.JyGameHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.PayManagement;
import com.oblelio.fusionsdk.payment.jyoupay.utils.JyPayHelper;
import com.oblelio.fusionsdk.resource.base.BaseActivity;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceString;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

public class MainPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Always this activity; passed to the pay helpers and dialogs.
     */
    private MainPaymentActivity instance;
    private FsListener fsListener;
    /**
     * Kept so every payment call gets the same extras that built this screen.
     */
    private Intent payInfoIntent;

    private LinearLayout weixinPayLayout;
    private LinearLayout bankPayLayout;
    private LinearLayout aliPayLayout;
    private LinearLayout cardPayLayout;
    private LinearLayout morePayLayout;
    private LinearLayout actionLayout;

    private TextView payActionDownTextView;
    private TextView productTextView;
    private TextView numberTextView;
    private TextView valueTextView;
    private TextView exchangeTextView;
    private ImageView alipayImageView;
    private ImageView wxImageView;
    private ImageView bankImageView;
    private ImageView cardImageView;
    private ImageView alipayRightView;
    private ImageView bankRightView;
    private ImageView wxRightView;
    private ImageView cardRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout name goes to BaseActivity. The view fields used right below must already be
        // bound by initView once this call returns.
        super.onCreate(savedInstanceState,"jy_act_mainpay_layout");
        // 添加此Activity到管理器中
        PayActivityCollector.addActivity(this);

        instance = this;
        payInfoIntent = getIntent();
        fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        // Both steps read the view fields, so they can only run after super.onCreate.
        setProductInfo(payInfoIntent);
        setPayLayoutsVisibility(payInfoIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a row made non-clickable while the screen was
        // away is enabled again.
        restoreViewClickable();
    }

    /**
     * 通过SDK支付监听器回调支付结果
     */
    private void afterPaySDK(boolean isSuccessed, int errCode, String errorMsg) {
        // With no listener the result is only logged, and nothing is thrown.
        if (fsListener != null) {
            if (isSuccessed) {
                fsListener.onPaySuccess();
            } else {
                // The first argument 2 is the same value HeepayWXActivity passes on failure.
                fsListener.onPayFailed(2, errCode, errorMsg);
            }
        } else {
            JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        }
    }

    private void setPayLayoutsVisibility(Intent data) {
        // alipay,
        String alipaySubject = data.getStringExtra("subject");
        String alipayBody = data.getStringExtra("body");
        String alipayNotifyurl = data.getStringExtra("notifyUrl");
        String alipayOutTradeNo = data.getStringExtra("outTradeNo");
        String alipayPartner = data.getStringExtra("partner");
        String alipaySellerId = data.getStringExtra("sellerID");
        String alipayPrivateKey = data.getStringExtra("myPrivateKey");

        // A missing or empty value in any one of these seven extras hides the alipay row.
        if (TextUtils.isEmpty(alipaySubject) || TextUtils.isEmpty(alipayBody)
                || TextUtils.isEmpty(alipayNotifyurl) || TextUtils.isEmpty(alipayOutTradeNo)
                || TextUtils.isEmpty(alipayPartner) || TextUtils.isEmpty(alipaySellerId)
                || TextUtils.isEmpty(alipayPrivateKey)) {// alipay
            aliPayLayout.setVisibility(View.GONE);
        }

        // yeepay
        String yeepayUrl = data.getStringExtra("myYeePayUrl");
        String yeepaySuccessUrl = data.getStringExtra("myYeePaySuccessUrl");
        // One URL pair controls both the bank and the card rows, and both of them call yeePay.
        if (TextUtils.isEmpty(yeepayUrl) || TextUtils.isEmpty(yeepaySuccessUrl)) {
            bankPayLayout.setVisibility(View.GONE);
            cardPayLayout.setVisibility(View.GONE);
        }

        // wxpay
        String heepayUrl = data.getStringExtra("heePayUrl");
        String heepaySuccessUrl = data.getStringExtra("heePaySuccessUrl");
        String swiftPassPayParams = data.getStringExtra("swiftPassWXPayParams");
        String wxpayUrl = data.getStringExtra("heePayH5Url");
        String wxpaySuccessUrl = data.getStringExtra("heePayH5SuccessUrl");
        // The row is hidden only when all five extras are empty; any one of them keeps it visible.
        // HeepayWXActivity then chooses between the H5 pair and the plain pair.
        if (TextUtils.isEmpty(heepayUrl) && TextUtils.isEmpty(heepaySuccessUrl)
                && TextUtils.isEmpty(swiftPassPayParams)
                && TextUtils.isEmpty(wxpayUrl) && TextUtils.isEmpty(wxpaySuccessUrl)) {
            weixinPayLayout.setVisibility(View.GONE);
        }

        // 应用宝ysdk链接参数
        String successUrl = data.getStringExtra("alipaySuccessUrl");
        String wapAlipayUrl = data.getStringExtra("alipayWapUrl");
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        // For these two platforms the row must also have both URLs, so it can be hidden even when
        // all seven extras above are present. Nothing here shows it again.
        if (FusionPlatform.SDK_YSDK.equals(sdkName) || FusionPlatform.SDK_MSDK.equals(sdkName)) {
            if (TextUtils.isEmpty(successUrl) || TextUtils.isEmpty(wapAlipayUrl)) {
                aliPayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        weixinPayLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_wx");
        bankPayLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_bank");
        aliPayLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_alipay");
        cardPayLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_card");
        morePayLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_more");
        actionLayout = (LinearLayout) view.findViewWithTag("jy_paytype_item_action");

        payActionDownTextView = (TextView) view.findViewWithTag("jy_paytype_action_down_tv");
        productTextView = (TextView) view.findViewWithTag("jy_paytype_product_tv");
        numberTextView = (TextView) view.findViewWithTag("jy_paytype_number_tv");
        valueTextView = (TextView) view.findViewWithTag("jy_paytype_value_tv");
        exchangeTextView = (TextView) view.findViewWithTag("jy_paytype_exchange_tv");

        alipayImageView = (ImageView) view.findViewWithTag("jy_paytype_alipay_logo_iv");
        wxImageView = (ImageView) view.findViewWithTag("jy_paytype_item_wx_logo_iv");
        bankImageView = (ImageView) view.findViewWithTag("jy_paytype_item_bank_logo_iv");
        cardImageView = (ImageView) view.findViewWithTag("jy_paytype_item_card_logo_iv");

        alipayRightView = (ImageView) view.findViewWithTag("jy_paytype_alipay_go_iv");
        wxRightView = (ImageView) view.findViewWithTag("jy_paytype_item_wx_go_iv");
        bankRightView = (ImageView) view.findViewWithTag("jy_paytype_item_bank_go_iv");
        cardRightView = (ImageView) view.findViewWithTag("jy_paytype_item_card_go_iv");

        // morePayLayout gets no listener; it is only opened through actionLayout.
        weixinPayLayout.setOnClickListener(this);
        bankPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        cardPayLayout.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs, each comparing the clicked view with one row, so at most one branch runs
        // per click.
        if (v == aliPayLayout) {
            JyPayHelper.getInstance().alipay(instance, aliPayLayout, payInfoIntent);
        }

        if (v == weixinPayLayout) {
            // Without the package installed, only a dialog appears, and the listener is not
            // called.
            boolean installed = JyGameHelper.hasInstallApk(this, PayManagement.WXPackageName);
            if (installed) {
                JyPayHelper.getInstance().weixinPay(instance, weixinPayLayout, payInfoIntent);
            } else {
                // 未安装微信时提示安装
                JyUtil.showDefaultDialog(instance, "提示", "请先安装微信!");
            }
        }

        if (v == bankPayLayout) {
            JyPayHelper.getInstance().yeePay(instance, bankPayLayout, payInfoIntent);
        }

        // The same call as the bank row; only the row passed in differs.
        if (v == cardPayLayout) {
            JyPayHelper.getInstance().yeePay(instance, cardPayLayout, payInfoIntent);
        }

        if (v == actionLayout) {
            // 更多
            if (morePayLayout.getVisibility() == View.GONE) {
                morePayLayout.setVisibility(View.VISIBLE);
                payActionDownTextView.setVisibility(View.GONE);
            }
        }
    }

    private void restoreViewClickable() {
        aliPayLayout.setClickable(true);
        weixinPayLayout.setClickable(true);
        bankPayLayout.setClickable(true);
        cardPayLayout.setClickable(true);
    }

    private void setPromptMsg(TextView textView, String before, String after) {
        // If either part is empty, the TextView keeps its previous text. Example: "数量：" has length
        // 3, so for "150" the red span covers indices 3 to 6.
        if (!TextUtils.isEmpty(before) && !TextUtils.isEmpty(after)) {
            SpannableStringBuilder textSpann = new SpannableStringBuilder(before + after);
            textSpann.setSpan(new ForegroundColorSpan(Color.RED), before.length(),
                    textSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 后半部分显示为红色

            textView.setText(textSpann);
        }
    }

    private void setProductInfo(Intent data) {
        String rmb = data.getStringExtra("rmb");

        String goodsName = "元宝";
        String rateString = "10";
        FsPayParams fsPayParams = FsLocalSaveHelper.getInstance().getFsPayParams();
        if (fsPayParams != null) {
            goodsName = fsPayParams.getGoodsName();
            // The defaults "元宝" and "10" are used only when no pay params have been saved.
            rateString = String.valueOf(fsPayParams.getExchangeGoldRate());
        }
        int number = 0;
        if (!TextUtils.isEmpty(rmb)) {
            // Example: rmb "15" with rate 10 gives 150; rmb "0.99" gives 9.9, which the int cast
            // truncates to 9. A missing or empty rmb leaves the quantity at 0.
            number = (int) (Float.parseFloat(rmb) * Integer.parseInt(rateString));
        }

        productTextView.setText(goodsName);
        setPromptMsg(numberTextView, "数量：", String.valueOf(number));
        setPromptMsg(valueTextView, "总价：", "￥" + rmb);
        // With the defaults this reads "(1元=10元宝)".
        exchangeTextView.setText("(1元=" + rateString + goodsName + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing when the screen is destroyed.
        LoadingProgressDialog.getInstance().disProgressDialog();
        // 从管理器中移除此Activity
        PayActivityCollector.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first key event, so holding the key does not repeat it. Back closes
        // every collected activity instead of just this one, and returning true stops the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PayActivityCollector.finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Only the "resultCode" string extra is read; requestCode and resultCode are ignored,
            // and "success" is matched case-insensitively.
            String resultStatus = data.getExtras() != null ? data.getExtras().getString("resultCode") : null;
            if (!TextUtils.isEmpty(resultStatus) && (resultStatus.equalsIgnoreCase("success"))) {
                JyUtil.showTip(this, "恭喜，支付成功！");
                // Success is reported with code 0 and an empty message, then every collected
                // activity closes.
                afterPaySDK(true, 0, "");
                PayActivityCollector.finishAll();
            } else {
                // Without success only the tip is shown; the listener is not called and the screen
                // stays open for another method.
                JyUtil.showTip(this, "订单未支付");
            }
            // super is only called when data is non-null.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void setViewStyle() {
        super.setViewStyle();
        // 图标
        setImageViewSrc(alipayImageView, "jy_pay_alipay_bg");
        setImageViewSrc(wxImageView, "jy_pay_wx_bg");
        setImageViewSrc(bankImageView, "jy_pay_bank_bg");
        setImageViewSrc(cardImageView, "jy_pay_card_bg");
        // 箭头
        setImageViewSrc(alipayRightView, "jy_pay_back_bg");
        setImageViewSrc(wxRightView, "jy_pay_back_bg");
        setImageViewSrc(bankRightView, "jy_pay_back_bg");
        setImageViewSrc(cardRightView, "jy_pay_back_bg");
        // 设置点击状态
        Drawable alipayStateDrawable = crMgmt.getStatusDrawable("abc_list_pressed_holo"
                , "abc_list_pressed_holo_light", true);
        ResourceUtils.setBackground(aliPayLayout, alipayStateDrawable);

        Drawable weixinStateDrawable = crMgmt.getStatusDrawable("abc_list_pressed_holo"
                , "abc_list_pressed_holo_light", true);
        ResourceUtils.setBackground(weixinPayLayout, weixinStateDrawable);

        Drawable bankStateDrawable = crMgmt.getStatusDrawable("abc_list_pressed_holo"
                , "abc_list_pressed_holo_light", true);
        ResourceUtils.setBackground(bankPayLayout, bankStateDrawable);

        Drawable cardStateDrawable = crMgmt.getStatusDrawable("abc_list_pressed_holo"
                , "abc_list_pressed_holo_light", true);
        ResourceUtils.setBackground(cardPayLayout, cardStateDrawable);
        // 更多支付方式文字
        setTextViewDrawableRight(instance, payActionDownTextView,
                ResourceString.getString("jy_pay_msg_down"), "jy_pay_more_bg1");
    }

    private void setTextViewDrawableRight(Context context, TextView textView, String textStr,
                                          String drawableName) {
        textView.setText(textStr);
        textView.setSingleLine(true);

        Drawable rightDrawable = CustomResourceMgmt.getInstance(context).getDrawable(
                drawableName, false);
        // setCompoundDrawables draws by the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

}
