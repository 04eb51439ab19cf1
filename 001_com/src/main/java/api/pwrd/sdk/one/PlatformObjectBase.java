/*
 * Connects a Unity game to the OneSDK channel library. Unity calls reach the Do* methods and the
 * lifecycle hooks, and most of them are posted to the UI thread of UnityPlayer.currentActivity
 * before being passed to OneSDKManagerAPI. Results come back through the callbacks registered in
 * initSDK, which update the static login state and account record and notify the game through
 * UnityMessenger. Role details sent with the pay-order type are cached in static fields and copied
 * into every later payment request. setBundleOnCreate stores the bundle that initSDK later hands
 * to onCreate, so it only has an effect if it is called before DoInit.
 */
package api.pwrd.sdk.one;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import api.pwrd.base.BaseType;
import api.pwrd.base.PlatformInterface;
import api.pwrd.messenger.UnityMessenger;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPIType;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.unity3d.player.UnityPlayer;

public class PlatformObjectBase extends PlatformInterface {
	/**
	 * Identifiers passed to onesdkInit in initSDK, in that argument order.
	 */
	private static final String COMMON_APPKEY = "YOUR_APP_KEY";
	private static final int COMMON_APPID = 1124;

	/**
	 * Set by setBundleOnCreate and read only by the onCreate call in initSDK; it stays null if
	 * DoInit runs first.
	 */
	static private Bundle savedInstanceState;
	
	// 提交数据类型
	private static final int USER_INFO_TYPE_LOGIN = 1;
	/**
	 * Codes that SubmitUserInfo switches on; any other value builds a user info object and then
	 * drops it in the default branch.
	 */
	private static final int USER_INFO_TYPE_CREATE = 2;
	private static final int USER_INFO_TYPE_LEVEL_CHANGED = 3;
	private static final int USER_INFO_TYPE_PAY_ORDER = 4;
	private static final int USER_INFO_TYPE_EXIT_SERVER = 5;

	// 用户信息
	private static String mLevel = "0";
	/**
	 * Role details cached by SubmitUserInfo for type 4 and read by DoPayOrder; they start as "0"
	 * so a payment before any submit still has values.
	 */
	private static String mRoleName = "0";
	private static String mBalance = "0";
	private static String mVip = "0";
	private static String mServerName = "0";
	private static String mPartyName = "0";

	public static String PlatformName = "Common";
	/**
	 * One shared record that FillUserData overwrites on each login success; logout only resets
	 * mLoginStatus and leaves this record as it was.
	 */
	private static BaseType.PlatformUserInfo mAccountInfo = new BaseType.PlatformUserInfo();
	/**
	 * Holds -1 until the constructor runs, then changes only in the login and logout callbacks
	 * registered by initSDK.
	 */
	private static int mLoginStatus = -1;

	/**
	 * The user id fills the id, nickname and user name; the other fields are blanked, credit is 0
	 * and platform is -1.
	 */
	static void FillUserData(String userid, String token) {
		mAccountInfo.userId = userid;
		mAccountInfo.nickName = userid;
		mAccountInfo.userName = userid;
		mAccountInfo.avatar = "";
		mAccountInfo.email = "";
		mAccountInfo.phone = "";
		mAccountInfo.game = "";
		mAccountInfo.credit = 0;
		mAccountInfo.token = token;
		mAccountInfo.platform = -1;
	}

	/**
	 * The state is static, so creating any new instance resets the login status for all of them.
	 */
	public PlatformObjectBase() {
		mLoginStatus = LOGIN_STATE_NOTLOGIN;
	}

	/**
	 * Calls toString on the message, so a null message throws NullPointerException.
	 */
	public static void p(Object message) {
		Log.i("sdk", message.toString());
	}

	@Override
	public void setBundleOnCreate(Bundle savedInstanceState) {
		PlatformObjectBase.savedInstanceState = savedInstanceState;
	}
	
	@Override
	public void SubmitUserInfo(int userInfoType, final String roleId, final String roleName, final String level,
			final int zoneId, final String zoneName, final String partyName, final String balance, final String vip,
			final String roleCreateTime) {
		p("userInfoType : " + userInfoType + ", roleId : " + roleId + ", roleName : " + roleName + ", level : " + level + ", zoneId : " + zoneId);
		p("zoneName : " + zoneName + ", partyName : " + partyName + ", balance : " + balance + ", vip : " + vip + ", roleCreateTime : " + roleCreateTime);
		
		// 积累各种用户信息
		if (userInfoType == USER_INFO_TYPE_PAY_ORDER) {
			// Type 4 only caches these values and returns early, so a pay-order report is never
			// sent to OneSDK; DoPayOrder reads them later.
			PlatformObjectBase.mLevel = level;
			PlatformObjectBase.mRoleName = roleName;
			PlatformObjectBase.mBalance = balance;
			PlatformObjectBase.mVip = vip;
			PlatformObjectBase.mServerName = zoneName;
			PlatformObjectBase.mPartyName = partyName;
			return;
		}
		
		// 提交OneSDKUserInfo
		final OneSDKUserInfo userInfo = new OneSDKUserInfo();
		// Built on the calling thread; only the submit call itself is posted to the UI thread.
		userInfo.setRoleId(roleId);
		userInfo.setRoleName(roleName);
		userInfo.setLv(level);
		userInfo.setZoneId(zoneId);
		userInfo.setZoneName(zoneName);
		userInfo.setPartyName(partyName);
		userInfo.setBalance(balance);
		userInfo.setVip(vip);
		userInfo.setRoleCreateTime(roleCreateTime);

		// The anonymous Runnable can capture only final locals, and the userInfoType parameter is
		// not declared final.
		final int fUserInfoType = userInfoType;
		final OneSDKUserInfo fUserInfo = userInfo;
		// Each submit passes an empty completion callback, so the game learns nothing about the
		// outcome.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (fUserInfoType) {
				case USER_INFO_TYPE_LOGIN:
					OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitEnterServerUserinfo(fUserInfo, new IOneSDKAPICallback.ICompleteCallback() {
										@Override
										public void onComplete() {
										}
									});
					break;
				case USER_INFO_TYPE_CREATE:
					OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitCreateRoleUserinfo(fUserInfo, new IOneSDKAPICallback.ICompleteCallback() {
										@Override
										public void onComplete() {
										}
									});
					break;
					
				case USER_INFO_TYPE_LEVEL_CHANGED:
					OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitLevelUpUserinfo(fUserInfo, new IOneSDKAPICallback.ICompleteCallback() {
										@Override
										public void onComplete() {
										}
									});
					break;

				case USER_INFO_TYPE_EXIT_SERVER:
					OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSubmitExitServerUserinfo(fUserInfo, new IOneSDKAPICallback.ICompleteCallback() {
										@Override
										public void onComplete() {
										}
									});
					break;

				// Unknown codes do nothing; type 4 never reaches this switch because of the early
				// return.
				default:
					break;
				}
			}
		});
		
		
	}

	@Override
	protected void DoConfigurationChanged(Configuration newConfig) {

	}

	@Override
	protected BaseType.PlatformUserInfo DoGetUserAccount() {
		// Returns the shared instance itself, not a copy, so a caller who changes it changes the
		// stored account.
		return mAccountInfo;
	}

	@Override
	protected int DoGetLoginStatus() {
		return mLoginStatus;
	}

	@Override
	protected void DoLogin() {
		// Only starts the login. The result arrives in the ILoginCallback from initSDK, and
		// failure or cancel there is only logged, so Unity gets no message for those cases.
		Log.d("UnityLogin", "Common Login Called!");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
			}
		});
	}

	@Override
	protected void DoUploadGameServerLoginStatus(final String ipPort, final Boolean connectSuccess) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// On success only the address is uploaded; on failure the error upload also gets
				// the fixed arguments "0" and "".
				if(connectSuccess) {
					((IOneSDKAPIAdvanced)OneSDKManagerAPI.INSTANCE.getOneSDKAPI(OneSDKAPIType.AdvancedAPI)).onesdkUploadGameLoginCorrect(ipPort);
				} else {
					((IOneSDKAPIAdvanced)OneSDKManagerAPI.INSTANCE.getOneSDKAPI(OneSDKAPIType.AdvancedAPI)).onesdkUploadGameLoginError(ipPort, "0", "");
				}
			}
		});
	}

	@Override
	protected void DoCheckGuestAccount() {

	}

	@Override
	protected void DoEnterAccountHome() {

	}

	@Override
	protected void DoEnterAccountForum() {

	}

	@Override
	protected void DoLogout() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The logout outcome is reported through the ILogoutCallback registered in
				// initSDK.
				OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
			}
		});
	}

	@Override
	protected void DoInit() {
		initSDK();
	}

	/*
	 * 初始化OneSDK
	 */
	private static void initSDK() {
		p("initOne");
		// The manager is initialised with the current activity before any getOneSDKAPI call in
		// this method.
		OneSDKManagerAPI.INSTANCE.initOneSDKAPI(UnityPlayer.currentActivity);
		
		p("setDebug");
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(false);

		p("initSDK");
		// Init, login and logout callbacks are all registered in this single call; init success
		// does nothing and init failure is only logged.
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(COMMON_APPID, COMMON_APPKEY, new IOneSDKAPICallback.IInitCallback() {

					@Override
					public void onInitFailed(String msg) {
						Log.v("UnityInit", "failed");
					}

					@Override
					public void onInitSucceed() {
					}

				}, new IOneSDKAPICallback.ILoginCallback() {

					@Override
					public void onLoginSucceed(String userId, String token) {

						Log.d("UnityLogin", "login succeed");

						// Status and account data are set before the message, so Unity code that
						// handles the message and then queries the login status or user ID sees
						// the new values.
						mLoginStatus = LOGIN_STATE_LOGIN;
						FillUserData(userId, token);

						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_TRUE, "0");
					}

					@Override
					public void onLoginFailed(String msg) {

						Log.d("UnityLogin", "login failed, msg : " + msg);
					}

					@Override
					public void onLoginCancelled() {

						Log.d("UnityLogin", "login cancelled");
					}
				}, new IOneSDKAPICallback.ILogoutCallback() {

					@Override
					public void onLogoutSucceed() {
						// Logout success and logout failure are handled the same way: both mark
						// the user as not logged in and send RET_TRUE to Unity.
						mLoginStatus = LOGIN_STATE_NOTLOGIN;
						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGOUT, UnityMessenger.RET_TRUE, "0");
					}

					@Override
					public void onLogoutFailed(String msg) {
						mLoginStatus = LOGIN_STATE_NOTLOGIN;
						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGOUT, UnityMessenger.RET_TRUE, "0");
					}

				});

                p("onCreate");
				// Receives the bundle stored by setBundleOnCreate, which is null if that was not
				// called before DoInit.
				OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {

					@Override
					public void onComplete() {
					}
				});
	}

	/*
	 * 是否为空
	 */
	private static boolean isStringEmptyOrNull(String value) {

		// Treats null and "" alike; whitespace-only strings count as non-empty.
		if (value == null) {
			return true;
		}

		if (value.equals("")) {
			return true;
		}

		return false;
	}
	
	@Override
	protected void DoPayOrder(final String productID, final int productNum, final int serverid, final int areaID,
			final long roleID, final long money, final String uuidString, final String productDesc, final String url,
			final String platformAccountId,final String orderParamSign) {

		// The order is built on the UI thread from the role values cached by SubmitUserInfo type
		// 4; role name and server name are not defaulted here.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// 用户数据判空
				if (isStringEmptyOrNull(mLevel)) {
					// Null or empty cached values become "0". For example, a type-4 submit with
					// level "" gives Lv "0". The default is written back to the static field, so
					// it persists.
					mLevel = "0";
				}

				if (isStringEmptyOrNull(mVip)) {
					mVip = "0";
				}

				if (isStringEmptyOrNull(mBalance)) {
					mBalance = "0";
				}

				if (isStringEmptyOrNull(mPartyName)) {
					mPartyName = "0";
				}

				Log.v("UnityPayOrder", "OrderID=" + uuidString);

				OneSDKOrderParams orderParams = new OneSDKOrderParams();
				orderParams.setAppName("火炬之光");
				orderParams.setOrderNum(uuidString);
				// The long-to-int cast keeps the low 32 bits, so 2147483648 becomes -2147483648;
				// values up to 2147483647 pass unchanged.
				orderParams.setPrice((int) money);
				orderParams.setServerId(serverid);
				orderParams.setProductId(productID); // 产品id
				orderParams.setProductCount(productNum);// 数量
				orderParams.setProductDesc(productDesc);
				// productDesc is used for both the description and the product name.
				orderParams.setProductName(productDesc);
				orderParams.setExt("ext");
				orderParams.setBalance(mBalance);
				orderParams.setVip(mVip);
				orderParams.setLv(mLevel);
				orderParams.setPartyName(mPartyName);
				orderParams.setRoleName(mRoleName); // roleName 用户角色名称
				// Unlike the other role fields, the role id comes from this call's roleID
				// argument, not from the cache.
				orderParams.setRoleId(String.valueOf(roleID));
				orderParams.setServerName(mServerName); // 服务器名称
				orderParams.setCompany("示例工作室"); // 游戏厂商名称
				orderParams.setCurrencyName("钻石"); // 使用的货币名称
				orderParams.setExchangeRate(10);

				// Only success notifies Unity, sending the game's uuidString, the SDK's orderId
				// and the original long money. Cancel, failure and unknown results are only
				// logged.
				OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkPay(orderParams, new IOneSDKAPICallback.IPayCallback() {

					@Override
					public void onPayCancelled(String orderId) {

						Log.v("UnityPayOrder", "pay cancelled orderid=" + orderId);
					}

					@Override
					public void onPayFailed(String orderId, String msg) {

						Log.v("UnityPayOrder", "pay failed orderid=" + orderId + ", msg=" + msg);

					}

					@Override
					public void onPaySucceed(String orderId) {

						Log.v("UnityPayOrder", "pay succeed orderid=" + orderId);

						// 通知游戏支付成功
						UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_PAY_SUCCESS, uuidString, orderId,
								String.valueOf(money));
					}

					@Override
					public void onPayUnkown(String orderId, String msg) {

						Log.v("UnityPayOrder", "pay ordered orderid=" + orderId + ", msg=" + msg);

					}
				});

			}
		});
	}

	@Override
	public void onStart() {

		// This lifecycle hook and the ones below call OneSDK directly on the caller's thread,
		// without runOnUiThread.
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityStart", "onStart");
			}
		});

	}

	@Override
	public void onRestart() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityRestart", "onRestart");
			}
		});
	}

	@Override
	public void onResume() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityResume", "onResume");
			}
		});
	}

	@Override
	public void onPause() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityPause", "onPause");
			}
		});
	}

	@Override
	public void onStop() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityStop", "onStop");
			}
		});
	}

	@Override
	public void onDestroy() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

				Log.d("UnityDestroy", "onDestroy");
				// The process is killed only after OneSDK reports that its destroy step is
				// complete, not when this method is called.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is forwarded; other key codes are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("onKeyCodeDown", "KEYCODE_BACK");
			OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
				@Override
				public void onChannelHasExitView() {
					Log.d("onKeyDown", "onChannelHasExitView");
					// If the channel shows its own exit view, the activity is finished here. If
					// not, Unity is told to handle the back key with its own exit view.
					UnityPlayer.currentActivity.finish();
				}

				@Override
				public void onGameHasExitView() {
					Log.d("onKeyDown", "onGameHasExitView");
					UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_BACK_KEY_DOWN, UnityMessenger.RET_TRUE, "0");
				}
			});
		}
	}

	@Override
	protected void DoClickEvent(String eventid) {
	}

	@Override
	protected void DoException(String excetion) {
	}

	@Override
	protected int DoSdkType() {
		return BaseType.SDK_ONE;
	}

	@Override
	protected String DoSdkName() {
		// The channel id reported by OneSDK is turned into a name by
		// SdkUtil.GetSdkNameByChannelId.
		int channelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
		String sdkName = SdkUtil.GetSdkNameByChannelId(channelId);
		Log.d("sdk", channelId + " " + sdkName);
		return sdkName;
	}

	@Override
	protected String DoGetUserID() {
		return mAccountInfo.userId;
	}

	@Override
	protected String DoGetUserToken() {
		return mAccountInfo.token;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(newConfig, new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(outState, new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onAttachedToWindow() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onDetachedFromWindow() {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new IOneSDKAPICallback.ICompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults,
				new IOneSDKAPICallback.ICompleteCallback() {

					@Override
					public void onComplete() {

					}
				});
	}



	@Override
	public void setScreenFrameRateIfNeed(boolean isHighFrame) {

		// Display.Mode and preferredDisplayModeId need API 23 (M); older devices only log the
		// version and keep their current mode.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.d("highframe", "setScreenFrameRateFailed by android version " + Build.VERSION.SDK_INT);
		} else {
			doSetScreenFrameRate(isHighFrame);
		}
	}

	@SuppressLint("NewApi")
	private void doSetScreenFrameRate(boolean isHighFrame) {

		final Activity curA = UnityPlayer.currentActivity;
		
		final WindowManager.LayoutParams lp = curA.getWindow().getAttributes();
		
		// The mode id is picked on the calling thread, and the window update is posted to the UI
		// thread, which is where view layout changes must happen.
		lp.preferredDisplayModeId = isHighFrame ? getModelIdHighest() : getModeIdNormal();

		curA.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				curA.getWindowManager().updateViewLayout(curA.getWindow().peekDecorView(), lp);
			}
		});
	}

	/*
	 * 获得60Hz的mode id(失败返回当前mode)
	 */
	@SuppressLint("NewApi")
	private int getModeIdNormal() {

		DisplayManager dm = (DisplayManager) UnityPlayer.currentActivity.getSystemService(Context.DISPLAY_SERVICE);
		// Display id 0 is Display.DEFAULT_DISPLAY, the built-in screen.
		Display display = dm.getDisplay(0);
		
		Display.Mode[] modeList = display.getSupportedModes();
		
		for (int i = 0; i < modeList.length; i++) {
			Display.Mode mode = modeList[i];
			// Picks the first mode with the current physical width whose rate is within 0.1 Hz of
			// 60. For example, with modes 1080 wide at 120 Hz and 1080 wide at 59.95 Hz, the
			// second is chosen; if none matches, the current mode id is returned.
			if (display.getMode().getPhysicalWidth() == mode.getPhysicalWidth() && Math.abs(mode.getRefreshRate() - 60.0f) < 0.1) {
				return mode.getModeId();
			}
		}
		return display.getMode().getModeId();
	}

	/*
	 * 获得刷新率最高的mode id
	 */
	@SuppressLint("NewApi")
	private int getModelIdHighest() {

		DisplayManager dm = (DisplayManager) UnityPlayer.currentActivity.getSystemService(Context.DISPLAY_SERVICE);
		Display display = dm.getDisplay(0);
		Display.Mode[] modeList = display.getSupportedModes();
		
		// Starts from the current mode. The strictly-greater test keeps the first of equal rates,
		// and only modes with the current width count. For example, 60, 90 and 120 Hz at the same
		// width give the 120 Hz id.
		int result = display.getMode().getModeId();
		float maxRefreshRate = 0;
		for (int i = 0; i < modeList.length; i++) {
			Display.Mode mode = modeList[i];
			if (display.getMode().getPhysicalWidth() == mode.getPhysicalWidth() && mode.getRefreshRate() > maxRefreshRate) {
				maxRefreshRate = mode.getRefreshRate();
				result = mode.getModeId();
			}
		}
		return result;
	}
}
