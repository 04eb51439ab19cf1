/*
 * Walks the upgrade flow through its screens the way a user would: it reads the top of the view
 * controller manager's screen stack and calls the listeners that screen holds. Each test builds a
 * fresh Robolectric activity, a manager and a flow over a login context. The telephony feature is
 * switched on or off to decide whether one-key upgrade may go ahead. The assertions follow the
 * SapiAccountManager session, the values each tip screen was given, and the result code, message
 * and finishing state the manager leaves on the activity.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserUpgradeFlowTest {
    private Activity activity;
    private ViewControllerManager manager;
    private UserUpgradeFlow flow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ViewControllerManager(activity);
        flow = new UserUpgradeFlow(manager, new LoginContext("u91", "Old Name"));
    }

    /**
     * Returns the last entry of the screens list, the screen shown most recently, so it assumes at
     * least one screen has already been pushed.
     */
    private ViewController top() {
        return manager.screens.get(manager.screens.size() - 1);
    }

    /**
     * SMS capability is modelled here by the telephony system feature on the shadowed package
     * manager.
     */
    private void setCanSendSms(boolean can) {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, can);
    }

    @Test
    public void oneKeyUpgradeRegistersBindsAndFinishesWithTheLogin() {
        setCanSendSms(true);
        SapiAccount before = SapiAccountManager.getInstance().getSession();
        flow.tip91UserToUpgrade();
        UserUpgradeViewController upgrade = (UserUpgradeViewController) top();
        upgrade.listener.onFastUpgrade();

        // One-key upgrade must replace the session captured before the flow started, which shows
        // that a new account took over.
        assertNotEquals(before, SapiAccountManager.getInstance().getSession());
        assertEquals(0, upgrade.loadingText);
        TipUpgradeDoneViewController done = (TipUpgradeDoneViewController) top();
        assertEquals("u91", done.first);
        assertEquals("Old Name", done.second);
        // Only this OK tap sets result code 0 with the login success message and finishes the
        // activity.
        done.okListener.onClick();
        assertEquals(Integer.valueOf(0), manager.resultCode);
        assertEquals("登录成功", manager.resultMessage);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutSmsTheUpgradeOnlySaysSoAndALoginBindsAtOnce() {
        setCanSendSms(false);
        flow.tipDKUserToUpgrade();
        UserUpgradeViewController upgrade = (UserUpgradeViewController) top();
        upgrade.listener.onFastUpgrade();
        assertEquals("本机无法发送短信，不能一键升级", ShadowToast.getTextOfLatestToast());
        // Without SMS the only effect is the toast, and the upgrade screen stays on top, so its
        // login path is still reachable.
        assertEquals(upgrade, top());

        upgrade.listener.onLoggedIn("session-of-a-login");
        assertTrue(top() instanceof TipUpgradeDoneViewController);
        // A login moves straight to the done screen, but no result code is set until that screen
        // is confirmed.
        assertNull(manager.resultCode);
    }

    @Test
    public void baiduLoginTipLeadsToTheLoginPage() {
        flow.tipBaiduLogin();
        TipBaiduLoginViewController tip = (TipBaiduLoginViewController) top();
        assertEquals("u91", tip.first);
        tip.okListener.onClick();
        assertTrue(top() instanceof LoginBaiduViewNewControllerFt);
        // The login page replaces the tip instead of stacking on top of it, which leaves exactly
        // one screen, and the activity stays open.
        assertEquals(1, manager.screens.size());
        assertFalse(activity.isFinishing());
    }
}
