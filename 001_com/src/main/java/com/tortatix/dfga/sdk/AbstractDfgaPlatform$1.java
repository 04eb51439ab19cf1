package com.tortatix.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.net.SdkLogger;

/**
 * Uuid callback holding the config it was created with. It logs the uuid with the task id and
 * forwards it to the config's listener when one is set.
 */
class AbstractDfgaPlatform$1 implements MiitSDKListener {
  final /* synthetic */ AbstractDfgaPlatform this$0;

  final /* synthetic */ DfgaConfig val$config;

  AbstractDfgaPlatform$1(final AbstractDfgaPlatform this$0, final DfgaConfig val$config) {
    this.this$0 = this$0;
    this.val$config = val$config;
  }

  @Override
  public void onMiitSDKFinishValidation(final String uuid) {
    SdkLogger.debug("DfgaImpl#singleInit() tid:" + val$config.taskId + ", uuid:" + uuid);

    if (val$config.miitSDKListener != null) {
      val$config.miitSDKListener.onMiitSDKFinishValidation(uuid);
    }
  }
}
