/*
 * Sends a signed request over a Volley queue. send stamps the current time, fills the OS code and
 * a JSON device description, signs the common parameters with the app key, and queues a
 * FatigueRequest carrying the body, signature and listeners. The order matters: the signature is
 * computed from requestCommon's map after the timestamp and device fields are set, so a field set
 * after buildSign would not be part of the signed map.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.LegacyRequestSigner;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.request.FatigueRequest;
import com.brimemex.fatigue.request.RequestSender;

public class RedeemInfoRequest extends RequestSender {

    public RedeemInfoRequest(Context context) {
        super(context);
    }

    @Override
    public <T> void send(final String url, RequestCommon requestCommon, String appKey, Class<T> reponseClazz,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        requestCommon.setTimestamp(String.valueOf(System.currentTimeMillis()));
        fillCommonParams(requestCommon);
        String sign = buildSign(requestCommon, appKey);
        FatigueRequest<T> request = new FatigueRequest.RequestBuilder<T>().setUrl(url)
                .setRequestBody(requestCommon)
                .setSign(sign).setSuccessListener(listener)
                .setErrorListener(errorListener).setResponseClass(reponseClazz).build();
        // Timeout of 10 seconds, 0 retries, backoff multiplier 1.0. A failed or slow request
        // reaches errorListener once and is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        requestQueue.add(request);
    }

    @Override
    protected String buildSign(RequestCommon requestCommon, String appKey) {
        // The signature covers only what getMap returns from requestCommon at this point, keyed
        // with appKey.
        return LegacyRequestSigner.sign(appKey, requestCommon.getMap());
    }

    @Override
    protected void fillCommonParams(RequestCommon requestCommon) {
        requestCommon.setOs(2);
        String uuid = DeviceInfo.getDeviceUuid(context);
        Device device = new Device();
        // If any DeviceInfo lookup throws, the exception is logged and the device is serialised
        // with the fields set before it, so the request is still sent.
        try {
            device.setDeviceId(uuid);
            device.setDeviceModel(DeviceInfo.getModel());
            device.setDeviceSys(DeviceInfo.getOsVersion());
            // Ndid reuses the same uuid that deviceId holds.
            device.setNdid(uuid);
            device.setUdid(DeviceInfo.getDfgaUdid(context));
            device.setIdfa(DeviceInfo.getDfgaUdidSecondary(context));
            device.setDeviceType(DeviceInfo.getDeviceModel());
            device.setAppVersion(DeviceInfo.getVersionName(context) + "-" + DeviceInfo.getVersionCode(context));
            device.setSdkVersion("1.9.5");
            device.setPackageName(context.getPackageName());
        } catch (Exception e) {
            Logger.debug("FatiguePlatform", e.getMessage());
        }
        // The device goes into requestCommon as a JSON string, not as an object.
        String json = JsonUtils.toExposedJson(device, Device.class);
        Logger.debug("FatiguePlatform", "deiceJson="+json);
        requestCommon.setDevice(json);
    }
}
