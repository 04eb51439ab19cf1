// Stand-in for the channel's account service (sapi2): a signed-in account's session.
package com.baidu.sapi2;

public class SapiAccount {
    public String bduss;
}
