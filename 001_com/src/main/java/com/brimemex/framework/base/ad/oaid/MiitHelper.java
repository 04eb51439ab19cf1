/*
 * Obtains device advertising identifiers through the MdidSdkHelper SDK and gives each
 * OnGetOaidListener caller one answer string. requestOaid initialises the SDK with this object as
 * its identifier listener. It wraps the caller's listener in a ListenerRecord and posts it to a
 * main-looper Handler. Depending on the SDK's return code, it then either posts an immediate
 * answer or arms a two-second timeout. OnSupport stores the ids through DeviceUtils and posts a
 * message that answers the oldest waiting record. Every list change happens inside handleMessage
 * on the main thread, and because same-handler messages run in the order sent, a record's add
 * (what 2) runs before any answer (what 3) posted after it.
 */
package com.brimemex.framework.base.ad.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.brimemex.framework.base.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MiitHelper implements IIdentifierListener {

    private static final String TAG = "MiitHelper";

    public interface OaidCallback {
        void onIdsAvailable(String ids);
    }

    private Context context;
    private OaidCallback callback;

    /**
     * Set by checkSupport when the SDK code is 0 or 1008614; nothing here sets it back to false.
     */
    private boolean supported;
    /**
     * Sequential index starting at 0, incremented once per requestOaid; it is printed as
     * listenerIndex in the record's answer and carried in the timeout message's arg1.
     */
    private int listenerIndex = 0;

    /**
     * Records waiting for an answer, oldest first; changed only by handleMessage and
     * processListener on the main thread.
     */
    private List<ListenerRecord> listeners = new ArrayList<>(3);

    /**
     * Main-looper dispatcher: what 1 is a record's timeout, what 2 adds a record, what 3 answers
     * the oldest record using the prefix in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is handled until requestOaid has stored a context.
            if (context == null) {
                return;
            }

            Log.i(TAG, "handleMessage() message:" + msg.what);
            switch (msg.what) {
                case 1:
                    ListenerRecord timeOutRecord = ((ListenerRecord) msg.obj);
                    // The record may already have been answered and removed by processListener.
                    // In that case the timeout does nothing.
                    if (timeOutRecord != null && listeners.contains(timeOutRecord)) {
                        DeviceUtils.getDeviceUUID_v2(context);

                        if (timeOutRecord.listener != null) {
                            timeOutRecord.listener.onOaidListener(describeResult("time out", timeOutRecord));
                        }

                        listeners.remove(timeOutRecord);
                    }
                    break;
                case 2:
                    ListenerRecord listenerRecord = (ListenerRecord) msg.obj;
                    listeners.add(listenerRecord);
                    break;
                case 3:
                    // String.valueOf turns a missing obj into the text "null" instead of failing.
                    String prefix = String.valueOf(msg.obj);
                    processListener(prefix);
                    break;
                default:
                    break;
            }
        }
    };

    public MiitHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a what 3 message; its text becomes the listerType field of the answer string.
     */
    private Message buildMessage(String prefix) {
        Message message = handler.obtainMessage(3);
        message.obj = prefix;
        return message;
    }

    /**
     * The ids are read back from what DeviceUtils has stored for the context, not from the
     * supplier, so timeout and failure answers report whatever was saved earlier.
     */
    private String describeResult(String listenrType, ListenerRecord record) {
        return new StringBuffer()
                .append("listerType: ").append(listenrType).append(", ")
                .append("errorCode: ").append(record.errorCode).append(", ")
                .append("listenerIndex: ").append(record.index).append(", ")
                .append("oaid: ").append(DeviceUtils.getMiitOAID(context)).append(", ")
                .append("vaid: ").append(DeviceUtils.getMiitVAID(context)).append(", ")
                .append("aaid: ").append(DeviceUtils.getMiitAAID(context)).toString();
    }

    /**
     * 定时
     */
    private void scheduleTimeout(ListenerRecord record) {
        // The record itself is the message object, so processListener can find and cancel this
        // exact timeout with hasMessages and removeMessages.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = record.index;
        msg.obj = record;

        // After 2000 ms the record is answered with "time out" unless a what 3 message answered it
        // first.
        handler.sendMessageDelayed(msg, 2000);
    }

    // True when any of the supplied ids is not a String
    private boolean isIncompleteSupplier(IdSupplier supplier) {
        // instanceof is false for null, so a null id also counts as incomplete.
        return !(supplier.getOAID() instanceof String)
                || !(supplier.getVAID() instanceof String)
                || !(supplier.getAAID() instanceof String);
    }

    private int initSdk(Context context) {
        // Passing this makes OnSupport the receiver of the SDK's later result.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private void registerListener(ListenerRecord listenerRecord) {
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = listenerRecord;
        // Adding through the handler keeps every list change on the main thread.
        handler.sendMessage(message);

        Log.i(TAG, "registListener() thread:" + Thread.currentThread());
    }

    /**
     * Answers only the first record and then returns. An empty list makes this a no-op. It also
     * cancels that record's pending timeout; the other records keep theirs.
     */
    private void processListener(String prefix) {
        Log.i(TAG, "processListener() size:" + listeners.size());
        for (Iterator<ListenerRecord> iterator = listeners.iterator(); iterator.hasNext(); ) {
            DeviceUtils.getDeviceUUID_v2(context);
            ListenerRecord record = iterator.next();
            if (handler.hasMessages(1, record)) {
                handler.removeMessages(1, record);
            }
            if (record.listener != null) {
                record.listener.onOaidListener(describeResult(prefix, record));
            }
            iterator.remove();
            Log.i(TAG, "processListener() thread:" + Thread.currentThread() + ", prefix:" + prefix + ", size:" + listeners.size());
            return;
        }
    }

    // 提供oaid结果给回调方
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.i(TAG, "OnSupport() isSupport: " + isSupport + ", _supplier:" + _supplier);

        // This also marks the wrapper as checked, so later ifSupportMiitDevice calls return this
        // value.
        MiitSDKWrapper.getInstance().setmIsSupportDevice(isSupport);

        if (context == null) {
            return;
        }

        if (!isSupport || _supplier == null || isIncompleteSupplier(_supplier)) {
            // A failed result still answers the oldest waiting record, with the ids DeviceUtils
            // already holds.
            handler.sendMessage(buildMessage("isSupport == false || null supplier || non String by miit bug"));
            return;
        }

        // Clears the error code saved by requestOaid, since a usable result has arrived.
        DeviceUtils.setCoreMiitErrorCode(context, DeviceUtils.NULL);

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        if (this.context != null) {
            DeviceUtils.setMiitOAID(this.context, oaid);
            DeviceUtils.setMiitVAID(this.context, vaid);
            DeviceUtils.setMiitAAID(this.context, aaid);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        String idstext = builder.toString();
        if (this.callback != null) {
            this.callback.onIdsAvailable(idstext);
        }

        // Posted after the ids are stored, so describeResult reads the new values.
        handler.sendMessage(buildMessage("normal case"));
    }

    public synchronized void requestOaid(Context context, OnGetOaidListener listener) {
        // Kept for OnSupport and the handler, which both need a context to save and read ids.
        this.context = context;

        long tstart = System.currentTimeMillis();
        int nres = initSdk(context);

        // The SDK return code stays in the record and is printed as errorCode in its answer.
        ListenerRecord record = new ListenerRecord(listener, listenerIndex, nres);
        listenerIndex++;

        registerListener(record);

        long tend = System.currentTimeMillis();
        long costTime = tend - tstart;

        // 1008614: result is delivered later through OnSupport
        if (nres == 1008614) {
            scheduleTimeout(record);
        } else {
            // Any other code is answered at once; the message follows the add message, so the
            // oldest waiting record, possibly this one, receives it.
            handler.sendMessage(buildMessage("0 or non support device"));
        }

        // If a successful OnSupport runs after this line, it resets the code to DeviceUtils.NULL.
        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(nres));

        Log.i(TAG, "return value: " + nres);
    }

    public synchronized boolean checkSupport(Context context) {
        // With a null listener no OnSupport call reaches this object, so only the return code
        // decides support.
        int _nres = MdidSdkHelper.InitSdk(context, true, null);
        if (_nres == 0 || _nres == 1008614) {
            supported = true;
        }

        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(_nres));

        Log.i(TAG, "return ifSuppportDevice: " + supported + ", nres:" + _nres);
        return supported;
    }
}
