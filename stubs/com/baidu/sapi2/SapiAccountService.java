// Stand-in for the channel's account service (sapi2): fast registration makes a new account,
// signs it in on this device and answers success.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.FastRegResult;

import java.util.UUID;

public class SapiAccountService {
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void fastReg(SapiCallback<FastRegResult> callback) {
        callback.onStart();
        SapiAccount account = new SapiAccount();
        account.bduss = UUID.randomUUID().toString();
        manager.session = account;
        callback.onSuccess(new FastRegResult("ok"));
        callback.onFinish();
    }
}
