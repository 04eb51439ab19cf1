// Stand-in for the channel SDK's account screens: the login page of the channel's own accounts.
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class LoginBaiduViewNewControllerFt extends ViewController {

    public LoginBaiduViewNewControllerFt(ViewControllerManager manager) {
        super(manager);
    }
}
