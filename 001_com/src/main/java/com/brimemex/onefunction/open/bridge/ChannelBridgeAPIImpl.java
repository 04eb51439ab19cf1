/*
 * Routes named function calls from a channel bridge to the SDK. It is a lazily created singleton
 * held in a nested holder class, so the JVM's class initialization makes creation happen once.
 * Only the "AgreeUserTerm" name has an effect, which is to accept the user terms through
 * ExtensionAPI.
 */
package com.brimemex.onefunction.open.bridge;

import com.brimemex.fatigue.util.Logger;
import com.brimemex.onefunction.open.OneFunctionSDK;

public class ChannelBridgeAPIImpl {

    private static final String AGREE_USER_TERM = "AgreeUserTerm";

    private ChannelBridgeAPIImpl() {

    }

    public static ChannelBridgeAPIImpl getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        public static final ChannelBridgeAPIImpl instance = new ChannelBridgeAPIImpl();
    }

    /**
     * Every call is logged. A name other than AGREE_USER_TERM is logged only, and the name
     * comparison is case-sensitive.
     */
    void commonCallFunction(String onefunctionFunction, ChannelBridgeParam channelBridgeParam, IChannelBridgeListener... iChannelBridgeListener) {
        Logger.debug("", "ChannelBridgeAPIImpl function=" + onefunctionFunction + " channelBridgeParam=" + (channelBridgeParam != null ? channelBridgeParam.toString() : null));
        if (AGREE_USER_TERM.equals(onefunctionFunction)) {
            OneFunctionSDK.extensionAPI().agreeUserTerm();
        }

    }
}
