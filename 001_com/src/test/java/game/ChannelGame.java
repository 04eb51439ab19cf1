/*
 * Drives the channel SDK's pay and account-upgrade flows on UnityPlayer.currentActivity, keeping
 * state in static fields between calls. loadConfig must run first, because its callback stores the
 * registries that pay needs; until then every pay call prints "pay no config". All flows share one
 * ViewControllerManager per activity, and printScreen shows the top screen after each call.
 * closeResult, fastUpgrade, loggedIn and ok cast the top screen, so the matching screen must be
 * showing. setNetwork and setCanSendSms set up the device through Robolectric shadows before a
 * flow runs.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.platformsdk.account.TipBaiduLoginViewController;
import com.baidu.platformsdk.account.UserUpgradeFlow;
import com.baidu.platformsdk.account.UserUpgradeViewController;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.ChannelRegistry;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelConfigLoader;
import com.baidu.platformsdk.pay.channel.aliqr.AliQrPayChannel;
import com.baidu.platformsdk.pay.channel.baidubean.BaiduBeanPayChannel;
import com.baidu.platformsdk.pay.channel.baidubeanvoucher.BaiduBeanVoucherPayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFlow;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.utils.StorageHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's game SDK's part (its cashier and account screens) as it runs the channel's pay and
 * account flows on the game's activity: static methods that load the pay-channel config, pay an
 * order through each pay flow and show each account-upgrade prompt, printing what comes back
 * (ChannelGame <what> <values>) and the screen that shows. Run them through Launch's -Dcalls
 * (README shows runs).
 */
public final class ChannelGame {
    /**
     * The same loader serves both loadConfig and updateConfig.
     */
    private static final PayChannelConfigLoader LOADER = new PayChannelConfigLoader();

    /**
     * Set by loadConfig's callback, to null when the load gives no data; pay reads it.
     */
    private static List<ChannelRegistry> registries;
    /**
     * Kept between calls so a flow's screens stay on the stack for the next call; manager()
     * replaces it when the activity changes.
     */
    private static ViewControllerManager manager;
    /**
     * The first active network seen, kept so that turning the network back on restores the same
     * NetworkInfo after an off call cleared it.
     */
    private static NetworkInfo network;

    private ChannelGame() {
    }

    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    private static void print(String what, Object... values) {
        StringBuilder line = new StringBuilder("ChannelGame ").append(what);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        System.out.println(line);
    }

    /**
     * The SDK's screens on the game's activity. When they end with a result, it is printed and the
     * screens close; the game's activity stays.
     */
    private static ViewControllerManager manager() {
        // A new manager is made whenever the current activity differs from the cached manager's,
        // so screens always go on the activity now in use.
        if (manager == null || manager.getActivity() != activity()) {
            manager = new ViewControllerManager(activity()) {
                @Override
                public void setFinishActivityCallbackResult(int code, String message, Object data) {
                    print("finish", code, message, data);
                    // Emptying the stack makes top() return null, so nothing is printed after the
                    // finish line.
                    screens.clear();
                }
            };
        }
        return manager;
    }

    private static ViewController top() {
        List<ViewController> screens = manager().screens;
        // The last screen added is the one showing; an empty stack gives null.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private static void printScreen() {
        ViewController top = top();
        // Result screens and tip screens also print their fields; any other screen prints only its
        // class name.
        if (top instanceof PayResultFlow) {
            PayResultFlow result = (PayResultFlow) top;
            print("screen PayResultFlow", result.status, result.message, result.orderId);
        } else if (top instanceof TipBaiduLoginViewController) {
            TipBaiduLoginViewController tip = (TipBaiduLoginViewController) top;
            print("screen " + top.getClass().getSimpleName(), tip.first, tip.second);
        } else if (top != null) {
            print("screen " + top.getClass().getSimpleName());
        }
    }

    /** Android's part: the device's network on or off. */
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = activity().getSystemService(ConnectivityManager.class);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        // A null active network makes the device look offline; on puts the stored NetworkInfo
        // back.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Android's part: whether the device can send text messages (the one-key upgrade sends one). */
    public static void setCanSendSms(boolean can) {
        shadowOf(activity().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, can);
    }

    public static void loadConfig() {
        // The callback replaces registries and prints each registry's channel names as nested
        // lists, or null when data is null.
        LOADER.loadConfig(activity(), (code, message, data) -> {
            registries = data;
            List<List<String>> names = null;
            if (data != null) {
                names = new ArrayList<>();
                for (ChannelRegistry registry : data) {
                    List<String> channels = new ArrayList<>();
                    for (PayChannel<?> channel : registry.getChannels()) {
                        channels.add(channel.getName());
                    }
                    names.add(channels);
                }
            }
            print("loadConfig", code, message, names);
        });
    }

    /** Returns the config version stored after the update. */
    public static String updateConfig(String version) {
        // Reads the version back from StorageHelper, so the caller sees what was actually stored,
        // which need not be the version passed in.
        LOADER.updateConfig(activity(), version);
        return StorageHelper.getPayConfigVersion(activity());
    }

    public static void payAliQr(long amount) {
        pay(new AliQrPayChannel(), "AliQrPay", amount);
    }

    public static void payBaiduBean(long amount) {
        pay(new BaiduBeanPayChannel(new PaymodeViewControllerDispatcher(activity())), "BaiduBean", amount);
    }

    public static void payBaiduBeanVoucher(long amount) {
        // The voucher flow is matched to the registry that holds "BaiduBean", the same channel
        // name the plain bean payment uses.
        pay(new BaiduBeanVoucherPayChannel(new PaymodeViewControllerDispatcher(activity())), "BaiduBean", amount);
    }

    /** As the cashier hands a flow an order of a fixed amount, with the registry that holds its channel. */
    private static void pay(PayChannelFlow flow, String channelName, long amount) {
        if (registries == null) {
            print("pay no config");
            return;
        }
        // Every registry is searched, so if several hold the name the last one wins; if none does,
        // the flow gets no registry.
        for (ChannelRegistry registry : registries) {
            for (PayChannel<?> channel : registry.getChannels()) {
                if (channel.getName().equals(channelName)) {
                    flow.setChannelRegistry(registry);
                }
            }
        }
        flow.setViewController(manager());
        // The flow uses the shared manager as its screen stack and the caller's amount as the
        // order.
        flow.setPayInfo(new PayInfo(amount, true));
        flow.startPay();
        // Prints the screen left on top once startPay returns, for example a PayResultFlow with
        // its status, message and order id.
        printScreen();
    }

    /** The player closes the pay result screen. */
    public static void closeResult() {
        ((PayResultFlow) top()).finish();
    }

    public static void tipBaiduLogin(String account, String name) {
        // Each prompt starts a new UserUpgradeFlow for the given account and name on the shared
        // screens.
        new UserUpgradeFlow(manager(), new LoginContext(account, name)).tipBaiduLogin();
        printScreen();
    }

    public static void tip91UserToUpgrade(String account, String name) {
        new UserUpgradeFlow(manager(), new LoginContext(account, name)).tip91UserToUpgrade();
        printScreen();
    }

    public static void tipDKUserToUpgrade(String account, String name) {
        new UserUpgradeFlow(manager(), new LoginContext(account, name)).tipDKUserToUpgrade();
        printScreen();
    }

    /** The player asks the upgrade screen for the one-key upgrade. */
    public static void fastUpgrade() {
        ((UserUpgradeViewController) top()).listener.onFastUpgrade();
        // Shows the screen the one-key upgrade leads to, or nothing if the flow has finished and
        // cleared the stack.
        printScreen();
    }

    /** The player logs in to an existing account on the upgrade screen. */
    public static void loggedIn(String bduss) {
        ((UserUpgradeViewController) top()).listener.onLoggedIn(bduss);
        // Shows where logging in led, or nothing if the flow has finished.
        printScreen();
    }

    /** The player presses a tip's OK. */
    public static void ok() {
        ((TipBaiduLoginViewController) top()).okListener.onClick();
        // Shows the screen left after OK, or nothing if the tip ended the flow.
        printScreen();
    }
}
