// Stand-in for the channel SDK's account screens: the upgrade-done tip, the same tip screen
// (two texts and an OK button) as TipBaiduLoginViewController.
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewControllerManager;

public class TipUpgradeDoneViewController extends TipBaiduLoginViewController {

    public TipUpgradeDoneViewController(ViewControllerManager manager, String baiduName, String oldName) {
        super(manager, baiduName, oldName);
    }
}
