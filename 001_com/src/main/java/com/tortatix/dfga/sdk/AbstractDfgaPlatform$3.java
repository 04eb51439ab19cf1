package com.tortatix.dfga.sdk;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.RouteCheckResult;
import com.tortatix.dfga.sdk.check.task.RouteCheckTask;
import com.tortatix.dfga.sdk.data.EventSender;

import java.util.List;

/**
 * Forwards route check results with the task id, domain and domain id unchanged.
 */
class AbstractDfgaPlatform$3 implements RouteCheckTask.Callback {
  final /* synthetic */ AbstractDfgaPlatform this$0;

  AbstractDfgaPlatform$3(final AbstractDfgaPlatform this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onResult(final Context context, final int taskId, final String domain, final int domainId, final List<RouteCheckResult> results) {
    EventSender.getInstance().sendCheckResults(context, taskId, domain, domainId, results);
  }
}
