package com.tortatix.dfga.sdk;

import android.content.Context;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.storage.DeviceInfoStore;

/**
 * Uuid callback holding a listener and context. The uuid is only logged; a non-null listener
 * receives device info built from DeviceInfoStore.
 */
class AbstractDfgaPlatform$4 implements MiitSDKListener {
  final /* synthetic */ AbstractDfgaPlatform this$0;

  final /* synthetic */ DeviceInfoListener val$listener;

  final /* synthetic */ Context val$context;

  AbstractDfgaPlatform$4(final AbstractDfgaPlatform this$0, final DeviceInfoListener val$listener, final Context val$context) {
    this.this$0 = this$0;
    this.val$listener = val$listener;
    this.val$context = val$context;
  }

  @Override
  public void onMiitSDKFinishValidation(final String uuid) {
    SdkLogger.debug("getDeviceInfo() uuid:" + uuid);

    if (val$listener != null) {
      val$listener.onDeviceInfoComplete(DeviceInfoStore.getInstance().buildDeviceInfo(val$context));
    }
  }
}
