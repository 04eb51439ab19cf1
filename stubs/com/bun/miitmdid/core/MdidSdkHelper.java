// Stand-in for the device-identifier (MIIT OAID) vendor SDK. This device supports it: InitSdk
// answers 1008614 ("result comes later") and then posts OnSupport with the device's ids to the
// listener on the main looper. A test may set supported = false: InitSdk then answers 1008612
// and the listener gets OnSupport(false, null); or silent = true: InitSdk answers 1008614 and
// never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int RESULT_DELAY = 1008614;
    public static final int RESULT_NOT_SUPPORT = 1008612;

    public static volatile boolean supported = true;
    public static volatile boolean silent;
    public static int initCount;

    /** The ids this device gives. */
    public static final Supplier SUPPLIER = new Supplier(UUID.randomUUID().toString(),
            UUID.randomUUID().toString(), UUID.randomUUID().toString());

    /**
     * listener: a com.bun.supplier.IIdentifierListener, a com.bun.miitmdid.core.IIdentifierListener
     * or null (only asks whether the device is supported).
     */
    public static int InitSdk(Context context, boolean isLogOn, final Object listener) {
        initCount++;
        final boolean support = supported;
        if (listener != null && !silent) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Supplier supplier = support ? SUPPLIER : null;
                    if (listener instanceof com.bun.supplier.IIdentifierListener) {
                        ((com.bun.supplier.IIdentifierListener) listener).OnSupport(support, supplier);
                    } else {
                        ((IIdentifierListener) listener).OnSupport(support, supplier);
                    }
                }
            });
        }
        return support ? RESULT_DELAY : RESULT_NOT_SUPPORT;
    }

    public static class Supplier implements IdSupplier, com.bun.supplier.IdSupplier {
        private final String oaid;
        private final String vaid;
        private final String aaid;

        Supplier(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }

        @Override
        public void shutDown() {
        }
    }
}
