// Stand-in for the channel SDK's account screens: a tip with two texts and an OK button.
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class TipBaiduLoginViewController extends ViewController {
    public final String first;
    public final String second;
    /** What the OK button runs. */
    public OnOkClickListener okListener;

    public TipBaiduLoginViewController(ViewControllerManager manager, String first, String second) {
        super(manager);
        this.first = first;
        this.second = second;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        okListener = listener;
    }

    public interface OnOkClickListener {
        void onClick();
    }
}
