/*
 * Single entry point that builds the uploader chain and sends uploads and reports, doing nothing
 * while DataCollectSwitch is disabled. Upload requests go to the head of the chain as type
 * strings, and each link either handles its type or passes it along. The two report methods post
 * to the host from ServerUrls.pickLogHost. If that post fails they retry once on the host that
 * pickLogHostFor returns for it, and the result is only logged.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkState;
import com.tortatix.dfga.sdk.core.collect.DataCollectSwitch;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.EventData;
import com.tortatix.dfga.sdk.model.EventInfo;
import com.tortatix.dfga.sdk.model.UploadResponse;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.Collections;

public class DfgaManager {
    private EventUploader eventUploader;

    private DfgaManager() {
        // The chain routes "1" to RcEventUploader, "2" to NetEventUploader and "5" to
        // AppEventUploader; the null successor ends the chain, where any other type is only
        // logged.
        eventUploader = new RcEventUploader(new NetEventUploader(new AppEventUploader(null)));
    }

    /**
     * Returns true for every EventData record without a network call, so report treats such
     * records as sent and never tries the second host for them.
     */
    private boolean canUploadAppEvent(Context context, EventData eventData, String url) {
        return true;
    }

    private boolean sendEvent(Context context, Event event, String url) {
        UploadResponse result = NetService.uploadEvents(context, url, Collections.singletonList(event), false);
        // Success means a non-null response with code 0; the event is sent as a one-element list.
        return result != null && result.getCode() == 0;
    }

    private boolean sendEventRecord(Context context, EventInfo eventInfo, String url) {
        boolean result;
        if (eventInfo instanceof Event) {
            result = sendEvent(context, (Event) eventInfo, url);
        } else {
            result = canUploadAppEvent(context, (EventData) eventInfo, url);
        }
        return result;
    }

    private boolean sendPayload(Context context, String url, String content) {
        UploadResponse result = NetService.postPlain(context, url, content);
        return result != null && result.getCode() == 0;
    }

    public void uploadAll(Context context) {
        if (DataCollectSwitch.getInstance().isEnabled()) {
            if ("SDK_TYPE_GAME".equals("SDK_TYPE_GAME")) {
                // Client events ("1") are uploaded first, then net events ("2"), each walking the
                // whole chain from its head.
                eventUploader.uploadByType(context, "1");
                eventUploader.uploadByType(context, "2");
            } else {
                eventUploader.uploadByType(context, "5");
            }
        }
    }

    public void reportByType(Context context, String content) {
        if (DataCollectSwitch.getInstance().isEnabled()) {
            String host = ServerUrls.pickLogHost();
            String url = ServerUrls.buildSdkLogUrl(host);
            boolean result = sendPayload(context, url, content);
            // The second send runs inside the log argument, only when the first fails, and the
            // logged value is the second result; the string is built, and so the send runs,
            // whatever the log level.
            Logger.logDebug("result = " + (result ? result : sendPayload(context, ServerUrls.buildSdkLogUrl(ServerUrls.pickLogHostFor(host)), content)));
        }
    }

    public void report(Context context, EventInfo eventInfo) {
        // Unlike the other entry points, reporting also requires SdkState to be initialized.
        if (DataCollectSwitch.getInstance().isEnabled() && SdkState.getInstance().isInitialized()) {
            String host = ServerUrls.pickLogHost();
            boolean result = sendEventRecord(context, eventInfo, ServerUrls.buildRcWarnUrl(host));
            Logger.logDebug("result = " + (result ? result : sendEventRecord(context, eventInfo, ServerUrls.buildRcWarnUrl(ServerUrls.pickLogHostFor(host)))));
        }
    }

    public void uploadOnFlag(Context context, boolean clientEvents) {
        if (DataCollectSwitch.getInstance().isEnabled()) {
            // True sends client events ("1") and false sends net events ("2").
            if (clientEvents) {
                if ("SDK_TYPE_GAME".equals("SDK_TYPE_GAME")) {
                    eventUploader.uploadByType(context, "1");
                } else {
                    eventUploader.uploadByType(context, "5");
                }
            } else {
                eventUploader.uploadByType(context, "2");
            }
        }
    }

    public static DfgaManager getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is created once, when getInstance first touches Holder, and the JVM makes that
     * class initialization thread-safe.
     */
    private static class Holder {
        private final static DfgaManager instance = new DfgaManager();
    }
}
