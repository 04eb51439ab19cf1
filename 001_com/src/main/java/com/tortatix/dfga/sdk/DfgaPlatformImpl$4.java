package com.tortatix.dfga.sdk;

import android.content.Context;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.core.DeviceInfoProvider;

/**
 * Uuid callback holding the listener and context it was created with. The uuid is only logged; the
 * listener receives the device map of DeviceInfoProvider.
 */
class DfgaPlatformImpl$4 implements MiitSDKListener {
  final /* synthetic */ DfgaPlatformImpl this$0;

  final /* synthetic */ DeviceInfoListener val$listener;

  final /* synthetic */ Context val$context;

  DfgaPlatformImpl$4(final DfgaPlatformImpl this$0, final DeviceInfoListener val$listener, final Context val$context) {
    this.this$0 = this$0;
    this.val$listener = val$listener;
    this.val$context = val$context;
  }

  @Override
  public void onMiitSDKFinishValidation(final String uuid) {
    SdkLogger.debug("getDeviceInfo() uuid:" + uuid);

    // With a null listener, the callback only logs.
    if (val$listener != null) {
      val$listener.onDeviceInfoComplete(DeviceInfoProvider.getInstance().getDeviceMap(val$context));
    }
  }
}
