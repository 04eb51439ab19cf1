/*
 * Runs each pay channel flow the way the cashier hands it an order: the order helper gives the
 * flow the manager, one registry from the loaded config and a PayInfo, and then startPay is
 * called. The tests rely on the loader's callback having filled registries by the end of setUp,
 * because they read it straight away. The assertions look at the latest toast, the latest
 * AlertDialog and its QR text, the amount screen pushed onto the manager, and the resultFlow each
 * channel records. For the QR flow they then check the manager's result and whether the activity
 * is finishing.
 */
package com.baidu.platformsdk.pay.channel.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.baidu.platformsdk.action.ActionLauncher;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.ChannelRegistry;
import com.baidu.platformsdk.pay.channel.PayChannelConfigLoader;
import com.baidu.platformsdk.pay.channel.aliqr.AliQrPayChannel;
import com.baidu.platformsdk.pay.channel.baidubean.BaiduBeanPayChannel;
import com.baidu.platformsdk.pay.channel.baidubeanvoucher.BaiduBeanVoucherPayChannel;
import com.baidu.platformsdk.pay.channel.controller.PayMoneyController;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayChannelFlowTest {
    private Activity activity;
    private ViewControllerManager manager;
    private List<ChannelRegistry> registries;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ViewControllerManager(activity);
        new PayChannelConfigLoader().loadConfig(activity, (code, message, data) -> registries = data);
    }

    /** As the cashier hands a channel its order: registry 0 is the QR-code pay's, 1 the virtual currency's. */
    private <T extends PayChannelFlow> T order(T flow, int registry, PayInfo payInfo) {
        // The generic return type keeps the concrete channel type, such as AliQrPayChannel, so
        // callers can use that channel's own setters.
        flow.setViewController(manager);
        flow.setChannelRegistry(registries.get(registry));
        flow.setPayInfo(payInfo);
        return flow;
    }

    @Test
    public void aChannelMissingFromItsRegistryOnlyShowsTheCheckToast() {
        // Registry 1 has no QR channel, so the flow stops at its availability check: a toast is
        // shown, with no dialog and no result.
        AliQrPayChannel flow = order(new AliQrPayChannel(), 1, new PayInfo(600, true));
        flow.startPay();
        assertEquals("该支付方式暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(flow.resultFlow);
    }

    @Test
    public void fixedQrPayShowsTheQrCodeAndFinishesWithTheSubmitResult() {
        AliQrPayChannel flow = order(new AliQrPayChannel(), 0, new PayInfo(1000, true));
        // With a fixed amount, the QR text must end with the 800 set here rather than the 1000
        // carried in the PayInfo.
        flow.setUseFixedAmount(true);
        flow.setAmount(800);
        flow.startPay();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String qrCode = String.valueOf(shadowOf(dialog).getMessage());
        assertTrue(qrCode, qrCode.startsWith("qr:ali_qr:") && qrCode.endsWith(":800"));
        assertEquals(PayResultStatus.submit, flow.resultFlow.status);
        // While the QR dialog is open the result is recorded as submit but not yet shown.
        assertFalse(flow.resultFlow.shown);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted before the manager's result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(PayResultStatus.submit.code), manager.resultCode);
        // The manager's result data must appear as one colon-delimited field inside the QR text.
        assertTrue(qrCode.contains(":" + manager.resultData + ":"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrPayWithoutFixedAmountAsksTheAmountFirst() {
        AliQrPayChannel flow = order(new AliQrPayChannel(), 0, new PayInfo(1000, false));
        flow.startPay();
        // Without a fixed amount no dialog opens yet. The first pushed screen is an amount chooser
        // that offers the three configured options in qr mode.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PayMoneyController amountScreen = (PayMoneyController) manager.screens.get(0);
        assertArrayEquals(new long[] {600, 3000, 6800}, amountScreen.amounts);
        assertEquals("qr", amountScreen.config.optString("mode"));

        // Picking 3000 goes on to the QR dialog for that amount and leaves the chooser's loading
        // flag cleared.
        amountScreen.listener.onPayMoney(3000);
        String qrCode = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(qrCode, qrCode.endsWith(":3000"));
        assertFalse(amountScreen.loading);
    }

    @Test
    public void virtualCurrencyAndVoucherReportTheServiceResult() {
        // Both virtual currency channels share one dispatcher, so its loading flag must be clear
        // again after each channel runs.
        PaymodeViewControllerDispatcher dispatcher = new PaymodeViewControllerDispatcher(activity);
        for (PayChannelFlow flow : new PayChannelFlow[] {new BaiduBeanPayChannel(dispatcher), new BaiduBeanVoucherPayChannel(dispatcher)}) {
            order(flow, 1, new PayInfo(600, true)).startPay();
            // With paid unset the outcome is fail, and resultFlow holds an empty order id, pay
            // type 1 and a shown result.
            assertEquals(PayResultStatus.fail, flow.resultFlow.status);
            assertEquals("", flow.resultFlow.orderId);
            assertEquals(1, flow.resultFlow.payType);
            assertTrue(flow.resultFlow.shown);
            assertFalse(dispatcher.loading);
            // ActionLauncher.paid is static, and the finally block resets it so a success cannot
            // leak into the next loop pass or into other tests.
            try {
                ActionLauncher.paid = true;
                flow.startPay();
            } finally {
                ActionLauncher.paid = false;
            }
            assertEquals(PayResultStatus.success, flow.resultFlow.status);
            assertFalse(flow.resultFlow.orderId.isEmpty());
            // a later failure reports its own order, not the earlier success's
            flow.startPay();
            assertEquals(PayResultStatus.fail, flow.resultFlow.status);
            assertEquals("", flow.resultFlow.orderId);
        }
    }
}
