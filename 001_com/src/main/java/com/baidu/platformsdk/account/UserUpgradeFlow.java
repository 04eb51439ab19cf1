/*
 * Runs a Baidu SDK account-upgrade flow for users of type 91 or DK, moving between view
 * controllers held by a ViewControllerManager. tip91UserToUpgrade and tipDKUserToUpgrade show a
 * UserUpgradeViewController. Its listener either takes a bduss from a finished login or starts a
 * one-key upgrade, and the one-key path may first run SAPI fast registration to read a bduss from
 * the session. Both paths end in bindBaiduAccount, whose callback either shows an upgrade-done
 * screen or finishes with a login result. The bduss field and the upgrade view controller are
 * shared across these steps, so a tip method must run before the one-key or bind paths.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.action.b;
import com.baidu.platformsdk.action.e;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.f;
import com.baidu.platformsdk.c.a;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.u_2;
import com.baidu.platformsdk.utils.z;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.FastRegResult;

/**
 * { 91或DK用户升级流程控制
 * 
 */
public class UserUpgradeFlow {

	/**
	 * This value and USER_TYPE_DK only decide whether bindBaiduAccount calls e.a or e.b.
	 */
	private static final int USER_TYPE_91 = 1;			// 91升级用户
	private static final int USER_TYPE_DK = 2;			// DK升级用户
	
	private ViewControllerManager manager;
	private LoginContext loginContext;
	/**
	 * Stays null until a login or fast registration supplies it. Once it is non-empty,
	 * oneKeyUpgrade skips registration and binds directly.
	 */
	private String bduss;		// 百度帐号通行证code
	/**
	 * This field is set by tip91UserToUpgrade or tipDKUserToUpgrade. oneKeyUpgrade, fastReg and
	 * the bind callback all call loadStatusShow or loadStatusHide on it, so it must be set before
	 * they run.
	 */
	private UserUpgradeViewController userUpgradeViewController;
	
	public UserUpgradeFlow(ViewControllerManager manager, LoginContext loginContext) {
		this.manager = manager;
		this.loginContext = loginContext;
		this.bduss = null;
	}
	
	/**
	 * { 提示百度用户登录
	 */
	public void tipBaiduLogin() {
		
		// The account and name stay empty strings when loginContext or its d() is null, so the tip
		// screen still opens.
		String account = "";
		String name = "";
		if (loginContext != null && loginContext.d() != null) {
			account = loginContext.d().a();
			name = loginContext.d().b();
		}
		
		TipBaiduLoginViewController tipBaiduLoginController = new TipBaiduLoginViewController(manager, account, name);
		tipBaiduLoginController.setOnOkClickListener(new TipBaiduLoginViewController.OnOkClickListener() {
			
			@Override
			public void onClick() {
				jumpToLoginPage(true);
			}
		});
		manager.showNextWithoutStack(tipBaiduLoginController, null);
	}
	
	/**
	 * { 提示91用户升级
	 */
	public void tip91UserToUpgrade() {

		TagRecorder.onTag(manager.getActivity(), f.c(12));
		userUpgradeViewController = new UserUpgradeViewController(manager);
		userUpgradeViewController.setOnUserUpgradeActionListener(new UserUpgradeViewController.OnUserUpgradeActionListener() {
			
			@Override
			public void onLoggedIn(String bduss) {
				// The bduss from the finished login is stored first, because bindBaiduAccount
				// reads the field rather than taking a parameter.
				UserUpgradeFlow.this.bduss = bduss;
				bindBaiduAccount(USER_TYPE_91);
			}
			
			@Override
			public void onFastUpgrade() {
				oneKeyUpgrade(USER_TYPE_91);
			}
		});
		manager.showNext(userUpgradeViewController, null);
	}
	
	/**
	 * { 提示DK用户升级
	 */
	public void tipDKUserToUpgrade() {

		TagRecorder.onTag(manager.getActivity(), f.c(12));
		userUpgradeViewController = new UserUpgradeViewController(manager);
		userUpgradeViewController.setOnUserUpgradeActionListener(new UserUpgradeViewController.OnUserUpgradeActionListener() {
			
			@Override
			public void onLoggedIn(String bduss) {
				UserUpgradeFlow.this.bduss = bduss;		
				bindBaiduAccount(USER_TYPE_DK);
			}
			
			@Override
			public void onFastUpgrade() {
				oneKeyUpgrade(USER_TYPE_DK);
			}
		});
		manager.showNext(userUpgradeViewController, null);
	}
	
	/**
	 * { 提示升级成功
	 */
	private void tipUpgradeSuccess(String bdUserName, String dkUsername) {
		TipUpgradeDoneViewController tipUpgradeDoneViewController = new TipUpgradeDoneViewController(manager, bdUserName, dkUsername);
		tipUpgradeDoneViewController.setOnOkClickListener(new TipUpgradeDoneViewController.OnOkClickListener() {
			
			@Override
			public void onClick() {
				notifyLoginSuccess();
			}
		});
		manager.showNextWithoutStack(tipUpgradeDoneViewController, null);
	}
	
	/**
	 * { 跳转到登录界面
	 */
	private void jumpToLoginPage(boolean isReplaceOldTab) {
        Bundle bundle = new Bundle();
        ViewController viewController;
        // When e.c returns 1, the DK login controller is chosen; any other value uses the Baidu
        // login controller. Only the DK branch uses isReplaceOldTab, putting index 0 in the
        // bundle.
        switch(e.c(manager.getActivity())) {
	        case 1:
	            viewController = new LoginDKViewController(manager);
	            if (isReplaceOldTab) {
	                bundle.putInt("bundle_key_index", 0);
	            }
	            break;
	        default:
	            viewController = new LoginBaiduViewNewControllerFt(manager);
	            break;
	    }
        manager.showNextWithoutStack(viewController, bundle);
	}


	/**
	 * { 一键升级
	 * 	  重试时，若bduss不为null，则进行绑定AS操作
	 *     否则重新get bduss，再进行绑定AS操作。
	 */
	private void oneKeyUpgrade(final int userType) {
		TagRecorder.onTag(manager.getActivity(), f.c(13));

		// There are three cases. With no bduss and u_2.a true, a loading state is shown and
		// fastReg runs inside an action task. With a bduss already held, the bind runs directly
		// and no loading state is shown. Otherwise the can-not-send-sms string goes to z.a.
		if (TextUtils.isEmpty(bduss) && u_2.a(manager.getActivity())) {

			userUpgradeViewController.loadStatusShow(a.b(manager.getActivity(), "bdp_dialog_loading_upgrading"));
			b actionTask = new b(manager.getActivity()) {
				@Override
				protected void onPreActionFail(Context context, int errorCode, String errorMsg) {
					z.a(context, errorMsg);
					userUpgradeViewController.loadStatusHide();
				}

				@Override
				protected void execute(Context context) {
					fastReg(userType);
				}
			};
			e.a(manager.getActivity(), actionTask);
		} else if (!TextUtils.isEmpty(bduss)) {
			bindBaiduAccount(userType);
			LogUtils.a(getClass(), "bduss is not null.");
		} else {
			LogUtils.a(getClass(), "can't send sms.");
			z.a(manager.getActivity(), a.b(manager.getActivity(), "bdp_account_upgrade_fast_can_not_send_sms"));
		}
	}

	
	/**
	 * { 快速注册
	 */
	private void fastReg(final int userType) {
		SapiAccountManager.getInstance().getAccountService().fastReg(new SapiCallback<FastRegResult>() {
			@Override
			public void onSuccess(FastRegResult result) {
				LogUtils.c("BaiduPlatformSDK", "pass fastReg success");
				TagRecorder.onTag(manager.getActivity(), f.c(99));

 		        // The bduss is taken from the SAPI session, not from the result. A null session
 		        // counts as a registration failure even though fastReg succeeded.
 		        SapiAccount session = SapiAccountManager.getInstance().getSession();
		        if (session != null) {
					bduss = session.bduss;
					bindBaiduAccount(userType);
				} else {
					z.a(manager.getActivity(), a.b(manager.getActivity(), "bdp_error_fail_register"));
				}
				
			}
			
			@Override
			public void onFailure(FastRegResult result){
				LogUtils.c("BaiduPlatformSDK", "pass fastReg fail");
				if (result != null) {
					z.a(manager.getActivity(), result.getResultMsg());
				}
				TagRecorder.onTag(manager.getActivity(), f.c(45));
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
				userUpgradeViewController.loadStatusHide();
			}
		});
	}
	
	/**
	 * { 绑定百度帐号
	 */
	private void bindBaiduAccount(final int userType) {
		ICallback bindAccountCallback = new ICallback<Object>() {
			@Override
			public void onCallback(int status, String message, Object data) {
				// Success needs status 0 and a LoginContext. Any other data counts as failure and
				// shows message.
				if (status == 0 && data instanceof LoginContext) {
					LoginContext context = (LoginContext)data;

					TagRecorder.onTag(manager.getActivity(), f.c(14));

					// With a null d() the flow finishes immediately. Otherwise the two values from
					// d() are shown on the upgrade-done screen before it finishes.
					if (context.d() == null) {
						notifyLoginSuccess();
					} else {
						tipUpgradeSuccess(context.d().a(), context.d().b());
					}
				} else {
					// Statuses of 1000 or more get an extra tag; lower non-zero statuses only pass
					// their message to z.a.
					if (status >= 1000) {
						TagRecorder.onTag(manager.getActivity(), f.c(15));
					}
					z.a(manager.getActivity(), message);
				}
				// Runs on every outcome, so the loading state clears whether the bind succeeded or
				// failed.
				userUpgradeViewController.loadStatusHide();
			}
		};

		// USER_TYPE_91 goes to e.a. Any other value, including USER_TYPE_DK, goes to e.b.
		if (userType == USER_TYPE_91) {
			e.a(manager.getActivity(), loginContext, bduss, bindAccountCallback);
		} else {
			e.b(manager.getActivity(), loginContext, bduss, bindAccountCallback);
		}
	}
	
	/**
	 * { 通知登录成功
	 */
	private void notifyLoginSuccess() {
		Context context = manager.getActivity();
		// Reports result code 0 with the bdp_passport_login string and null data through the
		// manager. This is the single exit that both success routes share.
		manager.setFinishActivityCallbackResult(0,
				context.getString(a.b(context, "bdp_passport_login")), null);
	}
}
