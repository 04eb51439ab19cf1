/*
 * Sends the heartbeat for a role that is playing and turns the reply into a decision to keep or
 * stop play. create fills a RequestCommon with the app, channel, user, server, role and version
 * fields. The constructor gives ServerRequest an anonymous FatigueStatusCallback that turns each
 * outcome into GameControlCallback.continueGame or forbidGame. A banned status, or a server error
 * code below 90000, stops play. Server errors from 90000 up and all network or parse failures let
 * play continue with default info. Toasts appear only when showToast is set.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.callback.GameControlCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.platform.FatigueAnalytics;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

/**
 * 心跳请求
 *
 */
public class HeartbeatRequest extends ServerRequest {

    private static final String LOG_TAG = FatiguePlatform.class.getSimpleName();

    /**
     * 心跳url
     */
    private static String heartbeatUrl = System.getProperty("onefunction.url", "https://antifatigue.service.example") + "/sdkapi/heartbeat";

    /**
     * 心跳请求的创建方法
     * @param appId
     * @param channelId
     * @param userId
     * @param serverId
     * @param roleId
     * @param version
     * @param showToast
     * @param callback
     */
    public static HeartbeatRequest create(Context context, String appVersion, String sdkVersion, int version,
                                          int appId, String appKey, int channelId, String userId, int serverId,
                                          String roleId, final boolean showToast,
                                          final GameControlCallback callback) {

        // Uses the app-and-channel constructor. Every field the server needs is set before the
        // request is built, because it is read only when execute sends.
        RequestCommon requestCommon = new RequestCommon(appId, channelId);
        requestCommon.setUserId(userId);
        requestCommon.setServerId(serverId);
        requestCommon.setRoleId(roleId);
        requestCommon.setAppVersion(appVersion);
        requestCommon.setSDKVersion(sdkVersion);
        requestCommon.setVersion(version);

        return new HeartbeatRequest(context,
                appKey,
                requestCommon,
                userId,
                serverId,
                roleId,
                showToast,
                callback);

    }

    private HeartbeatRequest(final Context context,
                             String appKey,
                             RequestCommon requestCommon,
                             final String userId,
                             final int serverId,
                             final String roleId,
                             final boolean showToast,
                             final GameControlCallback callback) {

        // The anonymous callback captures the constructor arguments. Here requestCommon is the
        // constructor parameter, and requestIp is the static value that ServerRequest shares
        // across all its subclasses.
        super(context, heartbeatUrl, appKey, requestCommon, new FatigueStatusCallback() {
            @Override
            public void onInfoChanged(FatigueManageBaseInfo info, final int timerClose) {

                Logger.debug(LOG_TAG, "心跳：服务器访问成功!");

                // Status 1 stops play; any other status value lets play continue.
                if (info.getStatus() == 1) {//封停

                    if (showToast){
                        Toast.makeText(context, info.getBannedReason(), Toast.LENGTH_SHORT).show();
                    }

                    // timerClose arrives as an int, and only the value 1 becomes true.
                    callback.forbidGame(info, timerClose == 1);

                    //通知数据打点业务封停
                    FatigueAnalytics.INSTANCE.notifyBanned(context, userId, serverId, roleId,
                            info.getBannedType(), info.getBannedReason(), info.getRealUser(),
                            info.getAccountType());
                } else {//放行

                    Logger.debug(LOG_TAG, "心跳：服务器放行!");

                    // The break-notice toast is skipped when the notice is null or empty, even if
                    // showToast is set.
                    if (showToast && !TextUtils.isEmpty(info.getBreakNotice())) {
                        Toast.makeText(context, info.getBreakNotice(), Toast.LENGTH_SHORT).show();
                    }

                    callback.continueGame(info, timerClose == 1);
                }
            }

            @Override
            public void onNotifyExtended(final int code, final String msg, final int timerClose) {

                Logger.debug(LOG_TAG, "code:" + code + "msg:" + msg);
                // Reached when the server replied with a non-zero code. For example, 90002
                // continues with pass defaults and shows no toast, while 1002 shows msg when
                // showToast is set and stops play with reject defaults.
                if(code >= 90000) {//心跳的系统错误 直接放行
                    Logger.debug(LOG_TAG, "心跳：服务器返回系统错误,放行!");
                    callback.continueGame(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp), timerClose == 1);
                } else {
                    if(showToast){
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    callback.forbidGame(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp), timerClose == 1);
                }
            }

            @Override
            public void onNotify(final int code, final String msg) {

                Logger.debug(LOG_TAG, "心跳：网络错误,放行! code=" + code + "msg=" + msg);

                // Network and parse failures never stop play: the default pass info always goes to
                // continueGame with timerClose false.
                FatigueManageBaseInfo rpi = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp);
                // For mapped codes -5, -3 and -2 the heartbeat interval on the returned info is
                // set to -1; every other code keeps the default interval.
                if(code == -5
                        || code == -3
                        || code == -2){
                    rpi.setHeartbeatInterval(-1);
                }

                // 其他错误默认放行
                callback.continueGame(rpi, false);
            }
        });

    }

    /**
     * Overrides only to widen BaseRequest's package-private showLoading to public, so callers
     * outside this package can start the sender.
     */
    @Override
    public void showLoading() {
        super.showLoading();
    }

}
