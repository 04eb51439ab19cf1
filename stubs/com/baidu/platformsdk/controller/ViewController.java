// Stand-in for the channel SDK's screens: one screen of a ViewControllerManager.
package com.baidu.platformsdk.controller;

public class ViewController {
    protected final ViewControllerManager manager;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }
}
