/*
 * Collects the OAID, VAID and AAID device identifiers through the MdidSdk and reports them to
 * callers. getDeviceIds starts the SDK with this object as its IIdentifierListener and registers
 * the caller's listener. It then either flushes all waiting listeners at once or arms a 2-second
 * timeout. The SDK answers later through OnSupport, which caches the ids in DeviceUtils and
 * flushes the listeners. Each listener is called at most once, by processListener or by
 * timeoutHandler, because both remove it from miitSDKListeners under lock and processListener also
 * cancels its pending timeout message.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiitHelper implements IIdentifierListener {

	private static final String TAG = "MiitHelper";
	private final static int TIME_OUT = 2000; // 超时2秒

	/**
	 * Guards miitSDKListeners across registration, flushing and timeout handling.
	 */
	private Object lock = new Object();
	private Context context;
	/**
	 * Grows by one per getDeviceIds call and doubles as the Message what code, so each timeout can
	 * be cancelled by its own listener's index.
	 */
	private int listenerIndex = 0;
	private AppIdsUpdater _listener;
	private boolean ifSuppportDevice; // 初始值是false

	// 监听器
	private List<MiitSDKListenerBean> miitSDKListeners = new ArrayList<MiitSDKListenerBean>(3);

	// 超时后仍未回调的监听器，在此回调并移除
	private Handler timeoutHandler = new Handler() {
		// Runs on the Looper of the thread that created this helper. If processListener already
		// flushed the listener, it is no longer in the list and nothing happens, so no listener is
		// called twice.
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				MiitSDKListenerBean bean = (MiitSDKListenerBean) msg.obj;
				if (bean != null) {
					if (miitSDKListeners.contains(bean)) {
						DeviceUtils.getDeviceUUID_v2(context);
						if (bean.listener != null) {
							bean.listener.onMiitSDKFinishValidation(makeMiitSDKMsg("time out", bean)); 
						}
						miitSDKListeners.remove(bean);
					}
				}
			}
		}
	};
	
    public interface AppIdsUpdater
    {
        void OnIdsAvalid(String ids);
    }
    
    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }
    
    private int CallFromReflect(Context context)
    {
    	return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context)
    {
    	MdidSdk sdk = new MdidSdk();
    	return sdk.InitSdk(context, this);
    }
    
	/**
	 * 拼接listener回调的入参
	 * 
	 * @return listener回调入参
	 */
	private String makeMiitSDKMsg(String listernType, MiitSDKListenerBean listenerBean) {
		// Reads the ids back from DeviceUtils rather than from the supplier, so it shows whatever
		// DeviceUtils holds at call time, which OnSupport fills only on the supported path.
		return new StringBuffer().append("listerType: ").append(listernType).append(", ").append("errorCode: ")
				.append(listenerBean.errorCode).append(", ").append("listenerIndex: ").append(listenerBean.listenerIndex).append(", ")
				.append("oaid: ").append(DeviceUtils.getMiitOAID(context)).append(", ").append("vaid: ")
				.append(DeviceUtils.getMiitVAID(context)).append(", ").append("aaid: ").append(DeviceUtils.getMiitAAID(context)).toString();
	}

	private void processListener(String logMsg) {
		synchronized (lock) {
			// Flushes every pending listener, not only the newest: with indices 0 and 1 waiting,
			// one OnSupport call answers both and cancels both timeouts.
			for (Iterator<MiitSDKListenerBean> iterator = miitSDKListeners.iterator(); iterator.hasNext();) {
				DeviceUtils.getDeviceUUID_v2(context);
				MiitSDKListenerBean listenerBean = iterator.next();
				if (timeoutHandler.hasMessages(listenerBean.listenerIndex)) {
					timeoutHandler.removeMessages(listenerBean.listenerIndex); // remove未到时间的延迟task
				}
				if (listenerBean.listener != null) {
					listenerBean.listener.onMiitSDKFinishValidation(makeMiitSDKMsg(logMsg, listenerBean));
				}
				iterator.remove();
			}
		}
	}
    
	private void registListener(MiitSDKListenerBean bean) {
		synchronized (lock) {
			miitSDKListeners.add(bean);
		}
	}

	/**
	 * After TIME_OUT of 2000 ms the message reaches timeoutHandler, unless processListener has
	 * removed it first by its what value.
	 */
	private void setListenerTimeout(MiitSDKListenerBean bean) {
		Message msg = Message.obtain();
		msg.what = bean.listenerIndex;
		msg.obj = bean;
		timeoutHandler.sendMessageDelayed(msg, TIME_OUT);
	}
    
	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
		Log.e(TAG, "OnSupport() isSupport: " + isSupport + ", _supplier:" + _supplier);
		// Also marks the wrapper as checked, so later ifSupportMiitDevice calls return this answer
		// without asking the SDK again.
		MiitSDKWrapper.getInstance().setmIsSupportDevice(isSupport);
		if (!isSupport || _supplier == null) {
			processListener("isSupport == false || null supplier");
			return;
		}
		
		DeviceUtils.setCoreMiitErrorCode(context, "NULL");
		// The ids must be cached before processListener runs at the end, because makeMiitSDKMsg
		// reads them from DeviceUtils.
		String oaid = _supplier.getOAID();
		String vaid =  _supplier.getVAID();
		String aaid = _supplier.getAAID();
		
		// 缓存 便于监听器回调时取值
		if (context != null) {
			DeviceUtils.setMiitOAID(context, oaid);
			DeviceUtils.setMiitVAID(context, vaid);
			DeviceUtils.setMiitAAID(context, aaid);
		}
        
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idsStr = builder.toString();
        // The supplier is shut down only after all three ids have been read.
        _supplier.shutDown();
        
        if(_listener != null) {
        	_listener.OnIdsAvalid(idsStr);
        }
        processListener("normal case");
	}

	public void getDeviceIds(Context context, MiitSDKListener listener) {
		this.context = context;
		// 核心耗时打点
		long s1 = System.currentTimeMillis();
		int errorCode = CallFromReflect(context);
		// The index is taken before the increment, so the first call uses 0.
		MiitSDKListenerBean bean = new MiitSDKListenerBean(listener, listenerIndex, errorCode);
		listenerIndex++;

		// 核心耗时打点
		registListener(bean);
		long s2 = System.currentTimeMillis() - s1;

		// Any other return value, including 0, flushes all registered listeners at once with
		// whatever ids are cached.
		if (errorCode == 1008614) {
			setListenerTimeout(bean); // 延迟由OnSupport()回调
		} else {
			processListener("0 or non support device");
		}
		
		DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(errorCode));
		Log.e(TAG, "return value: " + errorCode);
	}
	
	/**
	 * Starts the SDK with no listener just to read its return code. Codes 0 and 1008614 set the
	 * flag and any other code leaves it as it was; since it is never reset, one true answer sticks
	 * for this helper's lifetime.
	 */
	public boolean ifSupportDevice(Context context) {
		this.context = context;
		// 核心耗时打点
		long s1 = System.currentTimeMillis();
		int errorCode = MdidSdkHelper.InitSdk(context, true, null);
		// 核心耗时打点
		long s2 = System.currentTimeMillis() - s1;
		
		// 默认false
		if (errorCode == 0) {
			ifSuppportDevice = true;
		} else if (errorCode == 1008614) {
			ifSuppportDevice = true;
		}
		
		DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(errorCode));
		return ifSuppportDevice;
	}
}
