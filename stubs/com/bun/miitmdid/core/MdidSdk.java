// Stand-in for the device-identifier (MIIT OAID) vendor SDK's older entry point: same answers as
// MdidSdkHelper.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
