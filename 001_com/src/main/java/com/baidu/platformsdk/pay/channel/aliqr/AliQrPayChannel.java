/*
 * Runs an Ali QR code payment: it settles the amount, asks the server for a QR code through
 * ActionLauncher.queryAliQr and shows it in a QrCodeDialog. For fixed-price orders the amount
 * comes from applyAmount and the query starts at once. Otherwise a PayMoneyController screen
 * collects an amount, writes it into payInfo and then starts the same query. The callback stores
 * the reply in qrResult for showQrCode, and showing the code records a silent submit result whose
 * flow is finished when the user closes the dialog.
 */
package com.baidu.platformsdk.pay.channel.aliqr;

import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.ActionLauncher;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.pay.channel.ali.AliPayChannel;
import com.baidu.platformsdk.pay.channel.controller.PayMoneyController;
import com.baidu.platformsdk.pay.channel.controller.PayMoneyListener;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFlow;
import com.baidu.platformsdk.pay.channel.weixinqr.QrCodeDialog;
import com.baidu.platformsdk.pay.channel.weixinqr.QrCodePayChannel;
import com.baidu.platformsdk.pay.model.PayErrorChecker;
import com.baidu.platformsdk.pay.model.PayTracker;
import com.baidu.platformsdk.pay.result.PayResultStatus;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.Hashtable;

public class AliQrPayChannel extends PayChannelFlow {

    private static final String TAG = "AliQrPay";
    
    /**控制支付输入金额*/
    private PayMoneyController payController;
    
    /**
     * Last reply from the QR query, possibly null; showQrCode checks its code and takes the order
     * id from it.
     */
    private QrQueryResult qrResult;
    
    public AliQrPayChannel() {
        super(TAG);
    }

    @Override
    public void startPayment() {
        chooseFlow();
        Hashtable<String, String> hashMap = new Hashtable<String, String>();
        hashMap.put("actionname", "pay_ali_qr_click");
        BiRecorder.record("sdkvdetail", hashMap);
    }
    
    /** 选择支付流程（固定或自定义金额支付） */
    private void chooseFlow() {
        // A new controller is built on every start and both paths need it, since startQrQuery
        // shows loading and takes its context from it.
        payController = new PayMoneyController(viewController);
        if (payInfo.isFixedPay()) {
            LogUtils.log(AliQrPayChannel.class.getSimpleName(), "fix pay");
            startFixPayFlow();
        } else {
            LogUtils.log(AliQrPayChannel.class.getSimpleName(), "nofix pay");
            startNoFixPayFlow();
        }
    }
    
    /**
     * 固定金额支付流程
     */
    private void startFixPayFlow() {
        applyAmount();
        startQrQuery();
    }

    /**
     * 自定义金额支付流程
     */
    private void startNoFixPayFlow() {
        showPayMoneySelection();
    }
    
    private void startQrQuery(){
        
        payController.showLoading();
        
        PayTracker.trackPayStart(getClass(), payInfo);
        
        if  (!ActionLauncher.queryAliQr(payController.getContext(), channel, metaInfo,
                requestInfo, extraInfo, payInfo, new ICallback<QrQueryResult>() {

                    @Override
                    public void onCallback(int code, String message, QrQueryResult data) {
                        LogUtils.log(AliPayChannel.class.getSimpleName(), "QRQuery .. onCallback resultCode:" + code);
                        payController.hideLoading();
                        // Stored before branching so showQrCode and the fail path see the same
                        // reply.
                        qrResult = data;

                        // Code 0 shows the QR code; codes PayErrorChecker accepts end the flow
                        // with a fail result carrying result code 2; any other code only shows a
                        // request error and creates no result flow.
                        if (code == 0) {
                            String url = data.getQrCode();
                            showQrCode(url);
                        } else if (PayErrorChecker.isPayError(code)) {
                            notifyResultWithCode(PayResultStatus.fail, message, (data == null ? "" : data.getOrderId()), 2);
                        } else { // local error case
                            PayTracker.showRequestError(payController.getContext());
                        }
                    }

                })) {
            // Action launch failed.
            payController.hideLoading();
            PayTracker.showLaunchError(payController.getContext());
        } 
    }
    
    /**
     * Fails with result code 2 when there is no reply or its QR code is empty; otherwise records
     * the show event, opens the dialog and at once reports a submit status without showing a
     * result screen.
     */
    protected void showQrCode(final String url) {
        if(qrResult == null || TextUtils.isEmpty(qrResult.getQrCode())){
            notifyResultWithCode(PayResultStatus.fail, null, (qrResult == null ? "" : qrResult.getOrderId()), 2);
        } else {
            Hashtable<String, String> hashMap = new Hashtable<String, String>();
            hashMap.put("actionname", "pay_ali_qr_show");
            BiRecorder.record("sdkvdetail", hashMap);
            new QrCodeDialog(viewController.getActivity(), TAG, url, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hashtable<String, String> hashMap = new Hashtable<String, String>();
                    hashMap.put("actionname", "pay_ali_qr_close");
                    BiRecorder.record("sdkvdetail", hashMap);
                    // Closing the dialog finishes the result flow reported silently when the
                    // dialog opened.
                    if (resultFlow != null) {
                        resultFlow.finish();
                    }
                }
            }).show();
            // toResultStatus(1) falls to the default branch, so the status sent is submit.
            notifyResultSilently(toResultStatus(1), "", (qrResult == null ? "" : qrResult.getOrderId()));
        }
    }
    
    /**
     * Maps 0 to success, 2 to fail and 3 to cancel; every other code, such as 1, stays submit.
     */
    protected PayResultStatus toResultStatus(int code) {
        PayResultStatus status = PayResultStatus.submit;

        switch (code) {
        case 0:
            status = PayResultStatus.success;
            break;
        case 2:
            status = PayResultStatus.fail;
            break;
        case 3:
            status = PayResultStatus.cancel;
            break;
        default:
            break;
        }

        return status;
    }
    
    /**
     * 显示输入金额
     */
    private void showPayMoneySelection() {
        LogUtils.log(QrCodePayChannel.class.getSimpleName(), "showPayMoneySelectView .");

        // Each confirmed amount overwrites both total and actual amount, so a user choosing 600
        // pays 600 whatever the order's original total, and then starts a new QR query.
        payController.setOnPayMoneyListener(new PayMoneyListener() {//接收控制器用户输入的金额回调
            @Override
            public void onPayMoney(long money) {
                payInfo.setTotalAmount(money); //总金额用户修改后的
                payInfo.setActualAmount(money); //实付用户修改后的
                LogUtils.log(QrCodePayChannel.class.getSimpleName(), "onPayMoney ." + money);

                //支付 
                startQrQuery();
            }
        });
        //初始化
        payController.initAmounts(channel.getAmountOptions(), channel.getMinAmount(), channel.getMaxAmount());
        payController.setPayInfo(payInfo);
        payController.setConfig(channelRegistry.getConfig());

        // Pushes the amount screen; nothing is queried until the listener fires.
        viewController.showNext(payController, null);
    }
}
