// Stand-in for the channel SDK's pay result flow: show() brings up the result screen, a screen of
// the manager (unless it is set not to show); finish() ends the cashier with the result code (the
// status's, unless given), the message and the order id.
package com.baidu.platformsdk.pay.result;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.ChannelRegistry;
import com.baidu.platformsdk.pay.model.PayInfo;

public class PayResultFlow extends ViewController {
    public final PayResultStatus status;
    public final int payType;
    public final String message;
    public final String orderId;
    public final int resultCode;
    private boolean showResult = true;
    /** Whether the result screen shows. */
    public boolean shown;

    public PayResultFlow(ViewControllerManager manager, PayResultStatus status, PayInfo payInfo,
            ChannelRegistry registry, int payType, String message, String orderId, int resultCode) {
        super(manager);
        this.status = status;
        this.payType = payType;
        this.message = message;
        this.orderId = orderId;
        this.resultCode = resultCode;
    }

    public PayResultFlow(ViewControllerManager manager, PayResultStatus status, PayInfo payInfo,
            ChannelRegistry registry, int payType, String message, String orderId) {
        this(manager, status, payInfo, registry, payType, message, orderId, status.code);
    }

    public void setShowResult(boolean show) {
        showResult = show;
    }

    public void show() {
        shown = showResult;
        if (shown) {
            manager.showNext(this, null);
        }
    }

    public void finish() {
        shown = false;
        manager.setFinishActivityCallbackResult(resultCode, message, orderId);
    }
}
