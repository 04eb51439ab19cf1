// Stand-in for the live-show SDK's login answer.
package com.tortatix.show.sdk.model;

public class LoginInfo {
    private final String uuid;

    public LoginInfo(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
