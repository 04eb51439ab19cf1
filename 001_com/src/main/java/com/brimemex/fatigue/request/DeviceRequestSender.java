/*
 * Works like RequestSender, but stamps the key "t" instead of "timestamp", signs with
 * RequestSigner instead of LegacyRequestSigner, and packs device details into one JSON string
 * under "device". In send the steps run in a fixed order: stamp, fill common fields, sign, build,
 * then queue with a 10-second timeout and no retries.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.util.RequestSigner;

public class DeviceRequestSender extends RequestSender {

    public DeviceRequestSender(Context context) {
        super(context);
    }

    @Override
    public <T> void send(String url, RequestCommon parameter, String secret, Class<T> responseClass, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
        // This is set before fillCommonParams and buildSign so that "t" is part of the signed map.
        parameter.setT(String.valueOf(System.currentTimeMillis()));
        fillCommonParams(parameter);
        String sign = buildSign(parameter, secret);
        FatigueRequest<T> request = new FatigueRequest.RequestBuilder<T>()
                .setUrl(url)
                .setRequestBody(parameter)
                .setSign(sign)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setResponseClass(responseClass)
                .build();
        // The timeout is 10,000 ms with 0 retries, so the backoff multiplier of 1.0 never takes
        // effect.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0F));
        requestQueue.add(request);
    }

    @Override
    protected String buildSign(RequestCommon commonRequest, String secret) {
        return RequestSigner.sign(secret, commonRequest.getMap());
    }

    @Override
    protected void fillCommonParams(RequestCommon parameter) {
        parameter.setPlatformId(1);
        // The same id fills both deviceId and ndid below.
        String deviceID = DeviceInfo.getDeviceUuid(context);
        Device device = new Device();
        // If any DeviceInfo call throws, the fields after it stay unset. The message is logged and
        // the partly filled Device is still serialized and sent.
        try {
            device.setDeviceId(deviceID);
            device.setDeviceModel(DeviceInfo.getModel());
            device.setDeviceSys(DeviceInfo.getOsVersion());
            device.setNdid(deviceID);
            device.setUdid(DeviceInfo.getDfgaUdid(context));
            device.setIdfa(DeviceInfo.getDfgaUdidSecondary(context));
            device.setDeviceType(DeviceInfo.getDeviceModel());
            // Joins the version name and code with a dash. For example, name "2.3" and code 45
            // give "2.3-45".
            device.setAppVersion(DeviceInfo.getVersionName(context) + "-" + DeviceInfo.getVersionCode(context));
            device.setSdkVersion("1.9.5");
            device.setPackageName(context.getPackageName());
        } catch (Exception e) {
            Logger.debug("FatiguePlatform", e.getMessage());
        }
        // The whole JSON text becomes one map value, so the signer covers it as a single string.
        String deviceJSON = JsonUtils.toExposedJson(device, Device.class);
        Logger.debug("FatiguePlatform", "deiceJson=" + deviceJSON);
        parameter.setDevice(deviceJSON);
    }
}
