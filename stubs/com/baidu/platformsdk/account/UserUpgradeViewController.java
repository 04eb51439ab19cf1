// Stand-in for the channel SDK's account screens: the upgrade screen, where the player either
// logs in to an existing account or asks for the one-key upgrade, with a loading state.
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class UserUpgradeViewController extends ViewController {
    /** What the screen's login and one-key buttons run. */
    public OnUserUpgradeActionListener listener;
    /** The loading text's string id while loading shows, else 0. */
    public int loadingText;

    public UserUpgradeViewController(ViewControllerManager manager) {
        super(manager);
    }

    public void setOnUserUpgradeActionListener(OnUserUpgradeActionListener listener) {
        this.listener = listener;
    }

    public void loadStatusShow(int textId) {
        loadingText = textId;
    }

    public void loadStatusHide() {
        loadingText = 0;
    }

    public interface OnUserUpgradeActionListener {
        void onLoggedIn(String bduss);

        void onFastUpgrade();
    }
}
