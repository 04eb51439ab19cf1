/*
 * Hosts the Unity player and passes Android activity callbacks on to a Platform object, a splash
 * display and several helpers, all created in onCreate. Those three live in static fields, so the
 * public static methods can be called without an activity reference and forward to them. Most of
 * these methods check mPlatform for null and then fall back to an empty string, a default value or
 * no action. A restart schedules a fresh launch of this activity through AlarmManager and then
 * kills the current process.
 */
package api.pwrd.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.activity.ActivityInterface;
import api.pwrd.base.BaseType;
import api.pwrd.base.PlatformInterface;
import api.pwrd.helper.Utils;
import api.pwrd.liveshow.LiveShow173;
import api.pwrd.messenger.UnityMessenger;
import api.pwrd.phone.info.PhoneObject;
import api.pwrd.platform.Platform;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Static so the static entry points below can reach it. It is set in onCreate, and every
	 * method that uses it without a null check needs onCreate to have run first.
	 */
	private static PhoneObject mPhoneObject = null;
	private static Platform mPlatform = null;
	private static SplashDisplay mSplashDisplay = null;

	/**
	 * True from onPause until the next onStart, onRestart or onResume. While it is set, onKeyDown
	 * passes no key to the platform or to Unity.
	 */
	private boolean isPaused = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		p("after super.onCreate");

		// The splash is only created here. onWindowFocusChanged shows it and DestroySplashScreen
		// removes it.
		mSplashDisplay = SplashDisplay.create(this, SplashDisplay.SplashDisplayType.VIDEO);
		mPhoneObject = new PhoneObject(this);
		// The saved-state bundle is handed to Platform unchanged. On a fresh launch Android passes
		// null here.
		mPlatform = new Platform(bundle);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Utils.Init(this);
		LiveShow173.setInfoListener(this);
		ActivityInterface.Init(this);
	}

	@Override
	protected void onStart() {
		p("onStart");
		super.onStart();
		isPaused = false;
		if (mPlatform != null) {
			mPlatform.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isPaused = false;
		if (mPlatform != null) {
			mPlatform.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (mPlatform != null) {
			mPlatform.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (mPlatform != null) {
			mPlatform.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPlatform != null) {
			mPlatform.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		p("MainActivity.onDestroy");
		// super.onDestroy runs first, then the platform and ActivityInterface are released. An
		// Exception from any step is logged rather than thrown, and the remaining steps in the
		// block are skipped.
		try {
			super.onDestroy();
			if (mPlatform != null) {
				mPlatform.onDestroy();
			}
			ActivityInterface.Release();
		} catch (Exception ex) {
			Log.d("MainActivity", "onDestroy ex : " + ex.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no platform object, only the back key is handled: it goes to Unity as a message
		// carrying RET_TRUE and "0". With a platform object, every key goes to it instead.
		// super.onKeyDown runs in all cases, paused or not.
		if (false == isPaused) {
			if (mPlatform == null || mPlatform.GetPlatformObject() == null) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_BACK_KEY_DOWN, UnityMessenger.RET_TRUE, "0");
				}
			} else {
				mPlatform.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		p("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (mPlatform != null) {
			mPlatform.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		p("onWindowFocusChanged hasFocus : " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Show is called on every gain of focus, not only the first.
		if (hasFocus) {
			mSplashDisplay.Show();
		}

		// GetSdkName returns null when no Platform exists, and "dangle".equals(null) is false, so
		// immersive mode is applied in that case too. Only an SDK named "dangle" skips it.
		if (!"dangle".equals(GetSdkName())) {
			Utils.ImmersiveMode();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlatform != null) {
			PlatformInterface platformObject = mPlatform.GetPlatformObject();
			if (platformObject != null) {
				platformObject.onAttachedToWindow();
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mPlatform != null) {
			PlatformInterface platformObject = mPlatform.GetPlatformObject();
			if (platformObject != null) {
				platformObject.onDetachedFromWindow();
			}
		}
	}

	public static void AddListenerGameObject(String name) {
		if (mPlatform != null) {
			mPlatform.AddListenerGameObject(name);
		}
	}

	/**
	 * Does nothing. Platform setup happens in onCreate.
	 */
	public static void InitPlatform() {
	};

	public static void OnSdkInited() {
	};

	public static void Login() {
		if (mPlatform != null) {
			mPlatform.Login();
		}
	}

	public static void UploadGameServerLoginStatus(String ipPort, boolean connectSuccess) {
		if (mPlatform != null) {
			mPlatform.UploadGameServerLoginStatus(ipPort, connectSuccess);
		}
	}

	public static void Logout() {
		if (mPlatform != null) {
			mPlatform.Logout();
		}
	}

	public static void ShowUser() {
		p("ShowUser");
		if (mPlatform != null) {
			mPlatform.showUser();
		}
	}

	public static void Share() {
		p("Share");
		if (mPlatform != null) {
			mPlatform.share();
		}
	}

	/**
	 * GetUserId, GetUserToken, GetDeviceToken, GetAgentID and GetAppID each return an empty string
	 * when no Platform exists.
	 */
	public static String GetUserId() {
		String uid = "";
		if (mPlatform != null) {
			uid = mPlatform.GetUserId();
		}
		return uid;
	}

	public static String GetUserToken() {
		String token = "";
		if (mPlatform != null) {
			token = mPlatform.GetUserToken();
		}
		return token;
	}

	public static String GetDeviceToken() {
		String token = "";
		if (mPlatform != null) {
			token = mPlatform.GetDeviceToken();
		}
		return token;
	}

	public static String GetAgentID() {
		String id = "";
		if (mPlatform != null) {
			id = mPlatform.GetAgentID();
		}
		return id;
	}

	public static String GetAppID() {
		String id = "";
		if (mPlatform != null) {
			id = mPlatform.GetAppID();
		}
		return id;
	}

	public static int GetSdkType() {
		// Falls back to BaseType.SDK_ONE when no Platform exists.
		int sdk_type = BaseType.SDK_ONE;
		if (mPlatform != null) {
			sdk_type = mPlatform.GetSdkType();
		}
		return sdk_type;
	}

	public static void DestroySplashScreen() {
		p("DestroySplashScreen");
		// Dereferences mSplashDisplay directly, so it must not be called before onCreate.
		mSplashDisplay.Destroy();
	}

	public static String GetSdkName() {
		// Unlike the string getters above, this falls back to null rather than an empty string.
		String name = null;
		if (mPlatform != null) {
			name = mPlatform.GetSdkName();
		}
		return name;
	}

	public static void PayOrder(String productID, int productNum, int serverid, int areaID, long roleID, long money,
			String uuidString, String productDesc, String url, String platformAccountId, String orderParamSign) {
		Log.v("PayOrder", "main start");
		// All eleven arguments pass to Platform unchanged. Without a Platform the order goes no
		// further than the first log line.
		if (mPlatform != null) {
			Log.v("PayOrder", "main");
			mPlatform.PayOrder(productID, productNum, serverid, areaID, roleID, money, uuidString, productDesc, url,
					platformAccountId, orderParamSign);
		}
	}

	public static void MobclickEvent(String eventid) {
		if (mPlatform != null) {
			mPlatform.MobclickEvent(eventid);
		}
	}

	public static void reportCustomizedException(String message, String throwable) {
		if (mPlatform != null) {
			mPlatform.reportCustomizedException(message, throwable);
		}
	}

	public static boolean HasExternalSDCard() {
		// True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String GetExternalCardPath() {
		// When storage is not mounted this returns the four-character string "null", not a null
		// reference, so callers must compare text.
		return HasExternalSDCard() ? Environment.getExternalStorageDirectory().toString() : "null";
	}

	public static String Install(String apkPath) {
		// Install and the phone queries below dereference mPhoneObject without a check, so they
		// need onCreate to have run.
		return mPhoneObject.Install(apkPath);
	}

	public static BaseType.PhoneInfo getPhoneInfo() {
		return mPhoneObject.getPhoneInfo();
	}

	public static int getTotalMemory() {
		return mPhoneObject.getTotalMemory();
	}

	public static int getAvailMemory() {
		return mPhoneObject.getAvailMemory();
	}

	public static long getAvailableDiskMemory() {
		return mPhoneObject.getAvailableDiskMemory();
	}

	public static String GetSystemModel() {
		return Build.MODEL;
	}

	public static String GetOSInfo() {
		return mPhoneObject.GetOSInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPlatform != null) {
			mPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mPlatform != null) {
			mPlatform.onNewIntent(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPlatform != null) {
			mPlatform.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Goes straight to the platform object rather than through Platform, and logs any
		// Exception instead of throwing it.
		if (mPlatform != null) {
			try {
				PlatformInterface platformObject = mPlatform.GetPlatformObject();
				if (platformObject != null) {
					platformObject.onRestoreInstanceState(savedInstanceState);
				}
			} catch (Exception ex) {
				p("ex : " + ex.toString());
			}
		}
	}

	public static String GetVersion() {
		return mPhoneObject.GetVersion();
	}

	// 显示当前可用余
	public static void ShowMemoryInfo() {
		mPhoneObject.ShowMemoryInfo();
	}

	public static void ShowMessage(int id) {
	}

	public static void p(Object o) {
		// o.toString() is called directly, so a null argument throws NullPointerException.
		Log.i("MainActivity", o.toString());
	}

	// //////////////////////////////////////////////////////////////////////////
	// 数据接口

	public static void SyncUserInfo(String userInfoJson, String friendlist) {
		// Like SubmitUserInfo below, this reaches the platform object directly and logs any
		// Exception rather than throwing it.
		if (mPlatform != null) {
			try {
				PlatformInterface platformObject = mPlatform.GetPlatformObject();
				if (platformObject != null) {
					platformObject.SyncUserInfo(userInfoJson, friendlist);
				}
			} catch (Exception ex) {
				p("ex : " + ex.toString());
			}
		}
	}

	public static void SubmitUserInfo(int userInfoType, String roleId, String roleName, String level, int zoneId,
			String zoneName, String partyName, String balance, String vip, String roleCreateTime) {
		if (mPlatform != null) {
			try {
				PlatformInterface platformObject = mPlatform.GetPlatformObject();
				if (platformObject != null) {
					platformObject.SubmitUserInfo(userInfoType, roleId, roleName, level, zoneId, zoneName, partyName,
							balance, vip, roleCreateTime);
				}
			} catch (Exception ex) {
				p("ex : " + ex.toString());
			}
		}
	}

	public static void ScheduleRestartApplication() {
		p("ScheduleRestartApplication");
		// Works from Unity's current activity, not from an instance, and only a MainActivity can
		// schedule a relaunch. With no current activity, or one of another class, the process
		// exits with status 0 and nothing is relaunched.
		Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		if (activity == null) {
			p("UnityPlayer.currentActivity is null");
			System.exit(0);
		} else {
			p("activity : " + activity);
			if (activity instanceof MainActivity) {
				try {
					MainActivity mainActivity = (MainActivity) activity;
					if (mainActivity != null) {
						p("mainActivity : " + mainActivity);
						mainActivity.ExecuteRestartApplication();
						return;
					}
				} catch (ClassCastException ex) {
					p("ClassCastException : " + ex.toString());
				}
			} else {
				p("activity not an instance of MainActivity");
			}
			p("directly exit without restart");
			System.exit(0);
		}
	}

	// 检测是否为模拟器
	public static boolean IsSimulator() {

		boolean result = false;
		try {
			// Runs getprop for one property and reads only the first line it prints. The result is
			// true only when that line trims to "1". A null line, any other text, or any failure
			// to run the command gives false.
			Process process = Runtime.getRuntime().exec("getprop microvirt.gles");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			String output = input.readLine();
			ir.close();
			input.close();
			process.destroy();
			if (output != null) {
				if (output.trim().equals("1")) {
					result = true;
				}
			}

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public void ExecuteRestartApplication() {
		p("ExecuteRestartApplication");
		try {
			Context context = this.getApplicationContext();
			p("context : " + context);
			// The relaunch intent targets this activity class. Because the alarm fires after the
			// kill below, the new launch starts in a fresh process.
			Intent mStartActivity = new Intent(context, MainActivity.class);
			int mPendingIntentId = 621543;
			// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code
			// before this one is created.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC counts in wall-clock time and does not wake a sleeping device. The alarm fires
			// 100 ms from now.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception ex) {
			p("ex : " + ex.toString());
			// If scheduling fails, the activity still finishes and the process is still killed, so
			// the app exits without a relaunch.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public UnityPlayer GetUnityPlayer() {
		// Exposes the inherited mUnityPlayer field. SplashImage.Show uses it to find the view the
		// splash is anchored to.
		return mUnityPlayer;
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The platform object gets the permission result before super does.
		if (mPlatform != null) {
			if (mPlatform.GetPlatformObject() != null) {
				mPlatform.GetPlatformObject().onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void OpenURL(String url) {
		ActivityInterface.OpenURL(url);
	}

	public static void OnActivityMsgRes(int msgType, String jsonResult) {
		Log.i("mainActivity", "receive json" + jsonResult + " " + msgType);
		ActivityInterface.OnActivityMsgRes(msgType, jsonResult);
	}

	public static void ChangeScreenFrameRateIfNeed(boolean isHighFrame) {
		// Does nothing unless both Platform and its platform object exist.
		if (mPlatform != null && mPlatform.GetPlatformObject() != null) {
			mPlatform.GetPlatformObject().setScreenFrameRateIfNeed(isHighFrame);
		}
	}
}
