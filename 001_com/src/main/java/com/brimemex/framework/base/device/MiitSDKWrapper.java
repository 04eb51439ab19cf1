/*
 * Serves as the process-wide entry point that loads the MdidSdk once, asks whether the device
 * supports it, and hands identifier requests to a MiitHelper. It falls back to the device UUID
 * from DeviceUtils when the CPU check fails or loading throws. The support answer is cached in
 * mIsSupportDevice together with hasChecked, set either by ifSupportMiitDevice or by
 * MiitHelper.OnSupport through setmIsSupportDevice.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

public class MiitSDKWrapper { // 单例模式的准线程安全

	private final static String TAG = "MiitSDKWrapper";

	private boolean mIsSupportDevice = false;
	private boolean hasChecked = false; // 是否已经检查过

	private MiitHelper mMiitHelper;

	/**
	 * volatile so the double-checked lock in getInstance never hands out a partly built object.
	 */
	private static volatile MiitSDKWrapper instance = null;

	public static MiitSDKWrapper getInstance() {
		// 当instance 已经存在,就无须再进入
		if (instance == null) {
			synchronized (MiitSDKWrapper.class) {
				// 防止在获取锁时，对象已经被其他线程创建，徒增开销
				if (instance == null) {
					instance = new MiitSDKWrapper();
				}
			}
		}
		return instance;
	}

	private MiitSDKWrapper() {
	}

	/**
	 * synchronized so JLibrary.InitEntry runs only once; if it throws, mMiitHelper stays null and
	 * the next call tries again.
	 */
	private synchronized void loadMiitSDKIfNeed(Context context) throws Exception {
		if (mMiitHelper == null) {
			JLibrary.InitEntry(context);
			mMiitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(String ids) {
					Log.e(TAG, "OnIdsAvalid() ids:" + ids);
				}
			});
		}
	}

	/**
	 * 不支持的设备：直接以设备UUID回调调用方
	 */
	private void processAsUnsupportDevice(Context context, MiitSDKListener listener) {
		if (listener != null) {
			String uuid = DeviceUtils.getDeviceUUID_v2(context);
			Log.e(TAG, "not support processListener() uuid:" + uuid);
			listener.onMiitSDKFinishValidation(uuid);
		}
	}

	public boolean ifSupportMiitDevice(Context context) {
		boolean isSupport = false;
		// hasChecked is set in finally, so a failed first check is cached as false and never
		// retried.
		if (!hasChecked) {
			try {
				loadMiitSDKIfNeed(context);
				isSupport = mMiitHelper.ifSupportDevice(context);
				mIsSupportDevice = isSupport; // 修改缓存；再调用情况下，返回缓存值
			} catch (Exception e) {
				Log.d(TAG, "exception:" + e);
			} catch (Error e) {
				Log.d(TAG, "error:" + e);
			} finally {
				hasChecked = true; // 修改缓存flag
			}
			return isSupport;
		}

		return mIsSupportDevice;
	}

	/**
	 * 初始化MiitSDK，并把SDK回调结果以字符串的方式传递给调用方
	 * 
	 * @param context
	 *            应用context
	 * @param listener
	 *            调用方的回调
	 */
	public void initMiitSDK(Context context, MiitSDKListener listener) {
		boolean ifCPUSupportMiitSDK = DeviceUtils.ifSupportDeviceCPU();
		Log.e(TAG, "initMiitSDK() ifCPUSupportMiitSDK:" + ifCPUSupportMiitSDK);
		if (ifCPUSupportMiitSDK) {
			try {
				loadMiitSDKIfNeed(context);
				mMiitHelper.getDeviceIds(context, listener);
			} catch (Exception e) {
				Log.d(TAG, "exception:" + e);
				// Both Exception and Error fall back to the UUID, so the listener is still
				// answered when the SDK cannot load.
				processAsUnsupportDevice(context, listener);
			} catch (Error e) {
				Log.d(TAG, "error:" + e);
				processAsUnsupportDevice(context, listener);
			}
		} else {
			processAsUnsupportDevice(context, listener);
		}
	}

	public void setmIsSupportDevice(boolean isSupportDevice) {
		this.mIsSupportDevice = isSupportDevice;
		hasChecked = true;
	}
}
