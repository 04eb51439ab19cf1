// Stand-in for the channel SDK's account screens: the login page of the older (DK) accounts.
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class LoginDKViewController extends ViewController {

    public LoginDKViewController(ViewControllerManager manager) {
        super(manager);
    }
}
