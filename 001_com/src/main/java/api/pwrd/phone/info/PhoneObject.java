/*
 * Reads device and app facts for the game and can hand an APK to the system installer. Memory
 * figures arrive in bytes from DeviceUtils and are turned into whole megabytes here; disk space
 * stays in bytes. Every method uses the activity given to the constructor.
 */
package api.pwrd.phone.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import api.pwrd.base.BaseType;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;

import java.io.File;

/**
 * 手机信息：内存、存储、系统版本、安装包
 */
public class PhoneObject {
	private static final String TAG = "PhoneObject";
	/**
	 * This is 1,048,576 bytes, and dividing by it truncates, so 3,221,225,472 bytes gives 3072 and
	 * 1,048,575 bytes gives 0.
	 */
	private static final long MB = 1024 * 1024;

	private Activity mActivity;

	public PhoneObject(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 安装路径apkPath的apk。返回"true"，或失败原因
	 */
	public String Install(String apkPath) {
		File apk = new File(apkPath);
		if (!apk.isFile()) {
			return "file not found: " + apkPath;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
			// "true" only means the install screen was requested, not that the package was
			// installed; an exception from startActivity is logged and its text is returned
			// instead.
			return "true";
		} catch (Exception e) {
			Log.e(TAG, "Install " + apkPath, e);
			return e.toString();
		}
	}

	public BaseType.PhoneInfo getPhoneInfo() {
		BaseType.PhoneInfo info = new BaseType.PhoneInfo();
		info.mPhoneImie = DeviceUtils.getImei(mActivity);
		info.mPhoneModel = Build.MODEL;
		info.mPhoneBrand = Build.BRAND;
		info.mPhoneRelease = Build.VERSION.RELEASE;
		return info;
	}

	// 总内存，单位MB
	public int getTotalMemory() {
		return (int) (DeviceUtils.getSystemTotalMemory(mActivity) / MB);
	}

	// 可用内存，单位MB
	public int getAvailMemory() {
		return (int) (DeviceUtils.getSystemAvailableMemory(mActivity) / MB);
	}

	// 可用存储空间，单位B
	public long getAvailableDiskMemory() {
		return DeviceUtils.getFreeAppDataStorage();
	}

	public String GetOSInfo() {
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	public String GetVersion() {
		return AppInfoUtils.getVersionName(mActivity);
	}

	// 显示当前可用内存
	public void ShowMemoryInfo() {
		// The text is built on the calling thread; only the toast is posted to the UI thread,
		// where Toast must be shown.
		final String text = "可用内存: " + getAvailMemory() + "MB / " + getTotalMemory() + "MB";
		Log.i(TAG, text);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
