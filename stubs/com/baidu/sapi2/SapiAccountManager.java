// Stand-in for the channel's account service (sapi2): holds the session of the account signed in
// on this device (none until one registers).
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService service = new SapiAccountService(this);
    volatile SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public SapiAccountService getAccountService() {
        return service;
    }
}
