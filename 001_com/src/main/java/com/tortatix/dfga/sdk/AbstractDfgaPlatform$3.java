package com.tortatix.dfga.sdk;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.check.dns.DomainCheckTask;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;

import java.util.List;

/**
 * Forwards route check results with the task id, domain and domain id unchanged.
 */
class AbstractDfgaPlatform$3 implements DomainCheckTask.Callback {
  final /* synthetic */ AbstractDfgaPlatform this$0;

  AbstractDfgaPlatform$3(final AbstractDfgaPlatform this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onResult(final Context context, final int taskId, final String domain, final int domainId, final List<CheckResult2> results) {
    EventDispatcher.getInstance().sendCheckResults(context, taskId, domain, domainId, results);
  }
}
