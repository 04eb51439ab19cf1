package com.tortatix.dfga.sdk;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.check.task.ServerCheckTask;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;

/**
 * Forwards a server check result. Integer.parseInt throws NumberFormatException for a non-numeric
 * taskId.
 */
class AbstractDfgaPlatform$2 implements ServerCheckTask.ResultCallback {
  final /* synthetic */ AbstractDfgaPlatform this$0;

  AbstractDfgaPlatform$2(final AbstractDfgaPlatform this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onResult(final Context context, final String taskId, final String domain, final String ip, final int errorCode, final CheckResult result) {
    EventDispatcher.getInstance().sendCheckResult(context, Integer.parseInt(taskId), domain, ip, errorCode, result);
  }
}
