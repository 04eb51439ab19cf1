// Stand-in for the wrapper of the Play services advertising id (no Play services here): this
// device's advertising id is one random UUID per process, answered at once.
package com.brimemex.framework.base.ad.adid;

import android.content.Context;

import java.util.UUID;

public class AdidWrapper {
    public static final String DEVICE_ADID = UUID.randomUUID().toString();

    public void getAdid(Context context, OnGetAdidListener listener) {
        listener.onAdidComplete(DEVICE_ADID);
    }
}
