/*
 * Base for one payment channel's flow: callers inject the order data through setters, then call
 * startPay, which finds the channel named by the flow's tag in the ChannelRegistry and either
 * shows a failure toast or runs the subclass's startPayment. Subclasses end a payment through the
 * notifyResult variants, each of which builds and shows a PayResultFlow kept in resultFlow and
 * records a pay tag event. Setters must be called before startPay, and every variant except
 * notifyResultWithOrder reads channel, which checkPayable assigns.
 */
package com.baidu.platformsdk.pay.channel.flow;

import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.analytics.TagEventFactory;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.ChannelRegistry;
import com.baidu.platformsdk.pay.model.PayExtraInfo;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.model.PayMetaInfo;
import com.baidu.platformsdk.pay.model.PayRequestInfo;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import java.util.List;

public abstract class PayChannelFlow {

    protected PayFlowCenter payFlowCenter;

    protected ViewControllerManager viewController;

    protected PayInfo payInfo;

    protected PayChannel<?> channel;

    protected ChannelRegistry channelRegistry;

    protected PayRequestInfo requestInfo;

    protected PayExtraInfo extraInfo;

    protected PayMetaInfo metaInfo;

    /**
     * Fixed amount used by applyAmount only when useFixedAmount is set.
     */
    protected long amount;

    private boolean useFixedAmount;
    
    /**
     * The most recently created result flow; each notify call replaces it.
     */
    protected PayResultFlow resultFlow;

    private String tag;

    public PayChannelFlow() {
    }

    /** tag: the name of this flow's channel in the registry. */
    public PayChannelFlow(String tag) {
        this.tag = tag;
    }

    public void setViewController(ViewControllerManager vc) {
        this.viewController = vc;
    }

    public ViewControllerManager getViewController() {
        return viewController;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setChannelRegistry(ChannelRegistry channelRegistry) {
        this.channelRegistry = channelRegistry;
    }

    public void setRequestInfo(PayRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setExtraInfo(PayExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMetaInfo(PayMetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setUseFixedAmount(boolean fixed) {
        this.useFixedAmount = fixed;
    }

    protected boolean isUseFixedAmount() {
        return useFixedAmount;
    }

    /**
     * Sets the actual amount to amount when fixed, otherwise to the order's total; with amount 500
     * and total 1000, fixed gives 500 and not fixed gives 1000.
     */
    protected void applyAmount() {
        if (isUseFixedAmount()) {
            payInfo.setActualAmount(amount);
        } else {
            payInfo.setActualAmount(payInfo.getTotalAmount());
        }
    }

    /**
     * Linear scan returning the first channel whose name equals channelName, so duplicates resolve
     * to the earliest; an empty list or no match gives null.
     */
    protected PayChannel<?> findChannel(String channelName) {
        List<PayChannel<?>> channels = channelRegistry.getChannels();

        if (channels.size() == 0) {
            return null;
        }

        for (int index = 0; index < channels.size(); ++index) {
            if (channelName.equals(channels.get(index).getName())) {
                return channels.get(index);
            }
        }
        return null;
    }

    /**
     * checkPayable runs first because it assigns channel, which startPayment and the result
     * helpers read.
     */
    public void startPay() {
        if (!checkPayable()) { // Block the payment while payable failed.
            Toast.makeText(
                    viewController.getActivity(),
                    ResourceHelper.getStringId(viewController.getActivity(),
                            "bdp_paycenter_channel_check_fail"), Toast.LENGTH_SHORT).show();
        } else {
            startPayment();
        }
    }

    /** Payable when the registry holds the channel named by the tag; it becomes channel. */
    protected boolean checkPayable() {
        channel = findChannel(tag);
        return channel != null;
    }

    protected abstract void startPayment();

    public void onPayCancel() {
        // Do nothing by default.
    }

    public void setPayFlowCenter(PayFlowCenter payFlowCenter) {
        this.payFlowCenter = payFlowCenter;
    }
  
    /**
     * Shows the result screen and tracks the outcome under the channel's id; the pay type also
     * comes from channel.
     */
    protected void notifyResult(PayResultStatus status, String message, String orderId) {
        resultFlow = new PayResultFlow(viewController, status, payInfo, channelRegistry, channel.getPayType(), message, orderId);
        resultFlow.show();
        trackResult(status, message, channel.getId());
    }
    /**
     * Same as notifyResult but marks the flow not to show its result before show is called.
     */
    protected void notifyResultSilently(PayResultStatus status, String message, String orderId) {
        resultFlow = new PayResultFlow(viewController, status, payInfo, channelRegistry, channel.getPayType(), message, orderId);
        resultFlow.setShowResult(false);
        resultFlow.show();
        trackResult(status, message, channel.getId());
    }
    /**
     * Passes an extra result code to PayResultFlow, such as the 2 that AliQrPayChannel sends on
     * failure.
     */
    protected void notifyResultWithCode(PayResultStatus status, String message, String orderId, int resultCode) {
        resultFlow = new PayResultFlow(viewController, status, payInfo, channelRegistry, channel.getPayType(), message, orderId, resultCode);
        resultFlow.show();
        trackResult(status, message, channel.getId());
    }
    /**
     * Does not touch channel: it passes a null registry and a pay type of 30, and tracks under ext
     * as the channel id.
     */
    protected void notifyResultWithOrder(PayResultStatus status, String message, String orderId, String ext) {
        resultFlow = new PayResultFlow(viewController, status, payInfo, null, 30, message, orderId);
        resultFlow.show();
        trackResult(status, message, ext);
    }
    protected void trackResult(PayResultStatus status, String message, String channelId) {
        // Fixed-price orders are recorded as event 57 and others as 58.
        int eventId = payInfo.isFixedPay() ? 57 : 58;
        TagRecorder.onTag(viewController.getActivity(), TagEventFactory.createPayEvent(eventId).withPayResult(status, message, channelId));
    }

    /**
     * Reads the order from the activity intent's "order" extra and reports it back with code -3003
     * and the bdp_passport_pay_submit string as message.
     */
    protected void finishWithResult() {
        PayOrderInfo orderInfo = (PayOrderInfo) viewController.getActivity().getIntent()
                .getParcelableExtra("order");
        String message = (viewController.getActivity().getString(ResourceHelper.getStringId(
                viewController.getActivity(), "bdp_passport_pay_submit")));
        viewController.setActivityCallbackResult(-3003, message, orderInfo);
    }
}
