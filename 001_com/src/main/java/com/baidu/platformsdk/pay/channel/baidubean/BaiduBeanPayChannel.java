/*
 * Runs a BaiduBean payment as one server action: it shows the dispatcher's loading view, launches
 * ActionLauncher.payWithBaiduBean and turns the callback code into a result flow. Tag event 225 is
 * recorded with flag true once the launch returns true, and 226 with flag false on every callback.
 */
package com.baidu.platformsdk.pay.channel.baidubean;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.ActionLauncher;
import com.baidu.platformsdk.analytics.TagEvent;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFlow;
import com.baidu.platformsdk.pay.coder.PayOrderResult;
import com.baidu.platformsdk.pay.model.PayErrorChecker;
import com.baidu.platformsdk.pay.model.PayTracker;
import com.baidu.platformsdk.pay.result.PayResultStatus;

public class BaiduBeanPayChannel extends PayChannelFlow {

    private static final String TAG = "BaiduBean";

    /**
     * Supplies the context and the loading indicator for this flow.
     */
    private PaymodeViewControllerDispatcher dispatcher;

    private PayOrderResult payResult;

    public BaiduBeanPayChannel(PaymodeViewControllerDispatcher dispatcher) {
        super(TAG);

        this.dispatcher = dispatcher;
    }

    @Override
    public void startPayment() {
        dispatcher.showLoading();

        PayTracker.trackPayStart(getClass(), payInfo);

        // get(0) relies on a non-empty channel list, which checkPayable ensures when startPay
        // found the channel named by TAG.
        if (!ActionLauncher.payWithBaiduBean(dispatcher.getContext(), channelRegistry.getChannels().get(0), payInfo,
                requestInfo, extraInfo, new ICallback<PayOrderResult>() {

                    @Override
                    public void onCallback(int code, String message, PayOrderResult result) {
                        dispatcher.hideLoading();

                        TagRecorder.onTag(dispatcher.getContext(), TagEvent.create(226).withFlag(false));

                        // Success and pay-error codes both keep the result and report its order
                        // id, or an empty string when the result is null; other codes show only a
                        // request error and produce no result flow.
                        if (code == 0) {
                            payResult = result;
                            notifyResult(PayResultStatus.success, message, (payResult == null ? "" : payResult
                                    .getOrderId()));

                        } else if (PayErrorChecker.isPayError(code)) {
                            payResult = result;
                            notifyResult(PayResultStatus.fail, message, (payResult == null ? "" : payResult
                                    .getOrderId()));
                        } else { // local error case
                            PayTracker.showRequestError(dispatcher.getContext());
                        }
                    }

                })) {
            // Action launch failed.
            dispatcher.hideLoading();
            PayTracker.showLaunchError(dispatcher.getContext());
        } else {
            TagRecorder.onTag(dispatcher.getContext(), TagEvent.create(225).withFlag(true));
        }
    }

}
