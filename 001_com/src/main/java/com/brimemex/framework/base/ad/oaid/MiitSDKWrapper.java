/*
 * Process-wide entry point that decides whether the MdidSdkHelper path can be used and hands each
 * OnGetOaidListener either to MiitHelper or to a device UUID fallback. initMiitSDK needs
 * DeviceUtils to report a supported CPU and ifSupportMiitDevice to pass. ifSupportMiitDevice loads
 * the SDK and MiitHelper on first use and caches the answer. MiitHelper's OnSupport writes the
 * same cache through setmIsSupportDevice, and all instance methods synchronize on the singleton.
 */
package com.brimemex.framework.base.ad.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.brimemex.framework.base.device.DeviceUtils;

public class MiitSDKWrapper {
    private static final String TAG = "MiitSDKWrapper";

    /**
     * volatile lets getInstance skip the lock once the instance has been published.
     */
    private static volatile MiitSDKWrapper instance;

    private boolean mIsSupportDevice = false;
    private MiitHelper mMiitHelper;
    private boolean hasChecked = false;

    private MiitSDKWrapper() {
    }

    public static MiitSDKWrapper getInstance() {
        if (instance == null) {
            synchronized (MiitSDKWrapper.class) {
                if (instance == null) {
                    instance = new MiitSDKWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * If InitEntry or construction throws, mMiitHelper stays null and the next call tries again.
     */
    private synchronized void loadMiitSDKIfNeed(Context context) {
        if (mMiitHelper == null) {
            try {
                JLibrary.InitEntry(context);
                mMiitHelper = new MiitHelper(new MiitHelper.OaidCallback() {
                    @Override
                    public void onIdsAvailable(String ids) {
                        Log.e(TAG, "OnIdsAvalid() ids:" + ids);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback answer: the listener receives the device UUID instead of an SDK result string.
     */
    private void processAsUnsupportDevice(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            String uuid = DeviceUtils.getDeviceUUID_v2(context);
            Log.e(TAG, "not support processListener() uuid:" + uuid);
            listener.onOaidListener(uuid);
        }
    }

    public synchronized boolean ifSupportMiitDevice(Context context) {
        boolean ifSuppportDevice = false;

        // Only the first call probes; if loading left mMiitHelper null, the NullPointerException
        // is caught below and the result is false.
        if (!hasChecked) {
            try {
                loadMiitSDKIfNeed(context);
                ifSuppportDevice = mMiitHelper.checkSupport(context);

                mIsSupportDevice = ifSuppportDevice;

                return ifSuppportDevice;
            } catch (Exception e) {
                Log.d(TAG, "exception:" + e);
            } catch (Error error) {
                Log.d(TAG, "error:" + error);
            } finally {
                // Set even when probing throws, so a failed probe is not repeated and later calls
                // return mIsSupportDevice.
                hasChecked = true;
            }
        } else {
            ifSuppportDevice = mIsSupportDevice;
        }

        return ifSuppportDevice;
    }


    public synchronized void initMiitSDK(Context context, OnGetOaidListener listener) {
        final boolean ifCPUSupportMiitSDK = DeviceUtils.ifSupportDeviceCPU();
        Log.e(TAG, "initMiitSDK() ifCPUSupportMiitSDK:" + ifCPUSupportMiitSDK);

        // ifSupportMiitDevice is evaluated only when the CPU check passes.
        if (ifCPUSupportMiitSDK && ifSupportMiitDevice(context)) {
            try {
                loadMiitSDKIfNeed(context);
                mMiitHelper.requestOaid(context, listener);
            } catch (Exception e) {
                // Anything thrown while requesting still gives the listener an answer through the
                // fallback.
                Log.d(TAG, "exception:" + e);
                processAsUnsupportDevice(context, listener);
            } catch (Error error) {
                Log.d(TAG, "error:" + error);
                processAsUnsupportDevice(context, listener);
            }
        } else {
            processAsUnsupportDevice(context, listener);
        }
    }

    public synchronized void setmIsSupportDevice(boolean mIsSupportDevice) {
        this.mIsSupportDevice = mIsSupportDevice;
        hasChecked = true;
    }
}
