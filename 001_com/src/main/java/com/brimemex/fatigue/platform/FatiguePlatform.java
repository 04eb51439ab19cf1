/*
 * Runs the anti-addiction checks for one user and role and decides whether play can continue. init
 * stores the app credentials, initializes the related SDKs and analytics, and keeps the
 * IFatigueCheckCallback that later receives heartbeat results. beforeRoleLogin fetches base info
 * from the server or reuses the cache. afterRoleLogin sends a role-login request and, unless the
 * server reports the idle timer closed, starts a Handler-driven heartbeat that repeats the check.
 * afterRoleLogout, onStop and clearFatigueManageBaseInfo stop that heartbeat. All methods share
 * manageInfo, canPlay, timerClosed and hasPreLogin, and hasCachedInfo uses them to decide when a
 * network request can be skipped. The certification methods reuse pre-login info when it exists
 * and otherwise run beforeRoleLogin first.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.GameControlCallback;
import com.brimemex.fatigue.cdkey.CdKeyController;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.CertifyDialog;
import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.certify.util.OneChannelUtil;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.request2.HeartbeatRequest;
import com.brimemex.fatigue.request2.PreLoginRequest;
import com.brimemex.fatigue.request2.RoleLoginRequest;
import com.brimemex.userterm.UserTermApi;

/**
 * 防沉迷管理类
 */
public class FatiguePlatform {

    private static final String TAG = "FatiguePlatform";

    /**
     * Assigned only in afterRoleLogin, so it stays null until a role logs in; logout and the
     * channel ban report skip analytics while it is null, and the heartbeat request is built with
     * it.
     */
    private Context appContext;
    // 标识防沉迷单例被初始化
    private boolean initialized = false;
    // 标识角色已经登录
    private boolean roleLoggedIn = false;
    // 标识进入游戏
    private boolean gameStarted = false;
    // 标识心跳状态
    private boolean heartRunning = false;
    //  标识挂机定时器是否关闭
    private boolean timerClosed;
    //  标识是否已经从服务器拉取过防沉迷信息
    private boolean hasPreLogin;
    // 实名认证方式
    private int realNameAuthCategory;
    // WM sdk 实名认证提示信息
    private String wmAuthTips;

    /**
     * Passed unchanged into every role-login and heartbeat request this class creates.
     */
    private boolean hasToast = true;// 是否展示错误toast，默认展示

    private int appId = -1;// 游戏APPID
    private String appKey = ""; // 游戏APPKEY
    private String appVersion = ""; // 游戏版本
    private int channelId = -1; // 渠道Id

    private String userId = ""; // 用户的id
    private int serverId = -1; // 服务器ID
    private String roleId = ""; // 角色ID

    private IFatigueCheckCallback checkCallback = null; // 防沉迷信息的回调

    /**
     * Gates the cache in hasCachedInfo. updateFatigueState sets it false after a null or blocked
     * pre-login result, and the certification methods force it false so that beforeRoleLogin asks
     * the server again.
     */
    private boolean canPlay = true; // 是否可使用缓存的防沉迷信息
    private FatigueManageBaseInfo manageInfo = null; // 控制信息类

    /**
     * In minutes; -1 is treated as a 30-second period. Replaced by the server value after a
     * continue result from role login or the heartbeat.
     */
    private int heartbeatInterval = 5; // 心跳间隔, 默认5分钟
    // 心跳任务
    private HeartbeatRequest heartTask = null; // 心跳的操作
    private Handler heartHandler; // 心跳的处理机
    private Runnable heartRunnable = null; // 定时执行心跳请求的任务

    /**
     * 获取防沉迷最新基础信息
     *
     * @return 防沉迷基础信息
     */
    public FatigueManageBaseInfo getFatigueInfo() {
        // Returns the live manageInfo object rather than a copy, so callers see later changes made
        // through its setters.
        FatigueManageBaseInfo info;
        if (!initialized) {
            // 未调用初始化接口
            Logger.debug(TAG, "未调用初始化接口!");
            info = new FatigueManageBaseInfo();
        } else {
            if (manageInfo == null) {
                info = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), "0.0.0.0");
            } else {
                info = manageInfo;
            }
        }
        return info;
    }

    /**
     * 初始化FatiguePlatform
     *
     * @param appVersion 游戏版本
     */
    public void init(Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast, IFatigueCheckCallback callback) {
        // 初始化注册码SDK
        UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
        // 初始化cdk配置
        RedeemApi.getInstance().init(appId, appKey, channelId);
        // 数据保存
        this.checkCallback = callback;

        // Stored before validation; missing values are only logged and initialization still
        // completes.
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.hasToast = hasToast;

        if (-1 == this.appId || TextUtils.isEmpty(this.appKey) || -1 == this.channelId) {
            // 缺少必须的参数
            Logger.debug(TAG, "mAppId、mAppKey or mChannelId cannot be null!");
        }

        // 初始化日志
        Logger.debug(TAG, "init appVersion="
                + appVersion
                + " appId=" + appId
                + " channelId="
                + channelId + " isHasToast=" + hasToast);
        // 将appid和channelId传入
        FatigueAnalytics.INSTANCE.init(context, appId, channelId);
        // 标识初始化完成
        initialized = true;
        // 实例化基本模型
        manageInfo = new FatigueManageBaseInfo();
        // This placeholder holds only the app id until a server response replaces it.
        manageInfo.setAppId(appId);
    }

    /**
     * 角色登录之前需要先发送预登陆请求，获取防沉迷基础信息
     */
    public void beforeRoleLogin(Context context, String userId, IPreLoginCallback callback) {
        // Returns without calling the callback, so a caller waiting on it before init gets no
        // answer.
        if (!initialized) {
            // 未调用初始化接口
            Logger.debug(TAG, "未调用初始化接口!");
            return;
        }

        Logger.debug(TAG, "beforeRoleLogin userId=" + userId);

        // 有缓存的防沉迷信息时，直接返回缓存数据
        if (hasCachedInfo(userId)) {
            Logger.debug(TAG, "beforeRoleLogin hasCacheFatigueManageBaseInfo!");
            // The cache shortcut leaves timerClosed and canPlay as they were.
            callback.getFatigueManageBaseInfo(manageInfo);
            return;
        }

        PreLoginRequest request = PreLoginRequest.create(context, appVersion, "", 2, appId, appKey, channelId, userId, new IPreLoginServerCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose) {
                Logger.debug(TAG, "beforeRoleLogin isTimerClose=" + isTimerClose + " info=" + JsonUtils.toJson(info));
                // timerClosed takes the server's value even when info is null.
                timerClosed = isTimerClose;
                if (info != null) {
                    hasPreLogin = true;
                    realNameAuthCategory = info.getRealNameAuthCategory();
                    wmAuthTips = info.getWmAuthTips();
                    manageInfo = info;
                }
                // On a null response the callback gets the previous manageInfo, not null, and
                // updateFatigueState(null) then clears canPlay so the next call goes back to the
                // server.
                callback.getFatigueManageBaseInfo(manageInfo);
                updateFatigueState(info);
            }
        });
        request.execute();
    }

    /**
     * 更新防沉迷状态
     */
    private void updateFatigueState(FatigueManageBaseInfo info) {
        // Example: status 1, realUser 0, bannedType 5 gives false; the same with realUser 1 gives
        // true, and any status of 0 gives true.
        if (info == null) {
            canPlay = false;
        } else if (info.getStatus() != 0
                && info.getRealUser() == 0
                && info.getBannedType() == 5) {
            canPlay = false;
        } else {
            canPlay = true;
        }
    }

    /**
     * 角色登录后同服务器接口交互，判断是否可以继续玩
     *
     * @param userId        用户Id
     * @param serverId      服务器ID
     * @param roleId        角色ID
     * @param checkCallback 防沉迷结果回调
     */

    public void afterRoleLogin(final Context context, String userId, int serverId, String roleId, IRoleCheckCallback checkCallback) {
        if (!initialized) {
            // 未调用初始化接口
            Logger.debug(TAG, "未调用初始化接口!");
            return;
        }

        // 如果已经登录则需要先退出登录
        if (roleLoggedIn) {
            // The full logout runs while the fields still hold the previous ids, so the logout
            // event reports the old role, the heartbeat stops and hasPreLogin is cleared before
            // the new ids are saved.
            afterRoleLogout();
        }
        // Set before the request so that the response handlers below can tell whether a logout
        // happened while the request was in flight, and ignore the result if so.
        roleLoggedIn = true;

        // 数据保存
        this.appContext = context;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;

        Logger.debug(TAG, "afterRoleLogin userId=" + userId + " serverId=" + serverId + " roleId=" + roleId);

        // 挂机定时器已关闭并且有缓存的防沉迷信息时,直接回调
        if (timerClosed && hasCachedInfo(userId)) {
            Logger.debug(TAG, "afterRoleLogin hasCacheFatigueManageBaseInfo!");
            checkCallback.continueGame();
            return;
        }

        RoleLoginRequest request = RoleLoginRequest.create(context, appVersion, "1.9.5", 2, appId, appKey, channelId, userId, serverId, roleId, hasToast, new GameControlCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                Logger.debug(TAG, "afterRoleLogin continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtils.toJson(info));
                timerClosed = isTimerClose;
                if (info != null) {
                    // A null info keeps the previous manageInfo, which the next lines read for the
                    // heartbeat interval.
                    manageInfo = info;
                }
                // 角色仍处于登录状态时才继续处理
                if (roleLoggedIn) {
                    // Set only on the continue path, so onStart and onStop react only after a
                    // continue result.
                    gameStarted = true;
                    heartbeatInterval = manageInfo.getHeartbeatInterval();
                    checkCallback.continueGame();
                    // 挂机定时器未关闭时启动心跳
                    if (!isTimerClose) {
                        startHeart();
                    }
                }
            }

            @Override
            public void forbidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                Logger.debug(TAG, "afterRoleLogin fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtils.toJson(info));
                timerClosed = isTimerClose;
                if (info != null) {
                    manageInfo = info;
                }
                // 角色仍处于登录状态时才继续处理
                if (roleLoggedIn) {
                    // The forbid path does not refresh heartbeatInterval, so the heartbeat keeps
                    // the previous period.
                    checkCallback.fobidGame();
                    // 挂机定时器未关闭时启动心跳
                    if (!isTimerClose) {
                        startHeart();
                    }
                }
            }
        });
        // The login analytics event is sent right after the request is fired, without waiting for
        // its result.
        request.execute();
        // 锐眼上传数据
        FatigueAnalytics.INSTANCE.roleLogin(context, userId, serverId, roleId);
    }

    /**
     * 角色退出登录
     */
    public void afterRoleLogout() {
        // hasPreLogin is cleared so the certification methods fetch fresh info; manageInfo and
        // canPlay are kept, so the cache still serves the same user.
        roleLoggedIn = false;
        gameStarted = false;
        hasPreLogin = false;
        stopHeart();

        if (appContext != null) {
            FatigueAnalytics.INSTANCE.roleLogout(appContext, userId, serverId, roleId);
        } else {
            Logger.debug(TAG, "afterRoleLogout mContext null.");
        }
    }

    /**
     * 清除manageInfo
     */
    public void clearFatigueManageBaseInfo() {
        Logger.debug(TAG, "FatiguePlatform clearFatigueManageBaseInfo");
        // With manageInfo null, hasCachedInfo is false and getFatigueInfo falls back to a pass
        // default.
        manageInfo = null;

        if (heartRunning) {
            stopHeart();
        }
    }

    /**
     * 开启心跳，定时同服务器交互，判断是否可以继续玩
     */
    private void startHeart() {
        // 挂机定时器关闭且有缓存信息时无需再启用心跳
        if (timerClosed && hasCachedInfo(userId)) {
            Logger.debug(TAG, "startHeart hasCacheFatigueManageBaseInfo!");
            if (checkCallback != null) {
                checkCallback.continueGame(manageInfo);
            }
            return;
        }

        Logger.debug(TAG, "startHeart");
        // Set before the task exists; the response handlers below notify checkCallback only while
        // this is true, so a response arriving after stopHeart still updates manageInfo but is not
        // forwarded.
        heartRunning = true;

        // 心跳的请求
        if (heartTask == null) {
            // 心跳任务的创建
            heartTask = HeartbeatRequest.create(appContext, appVersion, "1.9.5", 2, appId, appKey, channelId, userId, serverId, roleId, hasToast, new GameControlCallback() {
                @Override
                public void continueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                    Logger.debug(TAG, "startHeart continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtils.toJson(info));
                    timerClosed = isTimerClose;
                    if (info != null) {
                        manageInfo = info;
                    }
                    if (heartRunning && checkCallback != null) {
                        heartbeatInterval = manageInfo.getHeartbeatInterval();
                        checkCallback.continueGame(manageInfo);
                    }
                    // A closed-timer answer from the server ends the heartbeat from inside its own
                    // response.
                    if (isTimerClose) {
                        stopHeart();
                    }
                }

                @Override
                public void forbidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                    Logger.debug(TAG, "startHeart fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtils.toJson(info));
                    timerClosed = isTimerClose;
                    if (info != null) {
                        manageInfo = info;
                    }
                    if (heartRunning && checkCallback != null) {
                        checkCallback.fobidGame(manageInfo);
                    }
                    if (isTimerClose) {
                        stopHeart();
                    }
                }
            });
        }

        // 创建心跳处理Handler
        if (heartHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so startHeart must run
            // on a thread that has one, such as the main thread.
            heartHandler = new Handler();
        }

        // 定时发送心跳请求
        if (heartRunnable == null) {
            heartRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "心跳一次，上报服务器，" + heartbeatInterval + "分钟后再次心跳！");

                    // 请求防沉迷数据
                    if (heartTask != null) {
                        // Each run sends one request and then schedules itself again with the
                        // current interval, which a response may already have changed.
                        heartTask.showLoading();
                        heartTask.execute();
                    }

                    if (heartbeatInterval == -1) { // 间隔为-1时，30秒发一次心跳
                        heartHandler.postDelayed(this, (30 * 1000));
                    } else {
                        // Multiplying by a long gives milliseconds as a long; an interval of 5
                        // becomes 300000 ms.
                        heartHandler.postDelayed(this, (heartbeatInterval * 60000L));
                    }
                }
            };

            // The first request goes out after one full period, not immediately; -1 gives 30000
            // ms.
            if (heartbeatInterval == -1) {// 间隔为-1时，30秒发一次心跳
                heartHandler.postDelayed(heartRunnable, (30 * 1000));
            } else {
                heartHandler.postDelayed(heartRunnable, (heartbeatInterval * 60000L));
            }
            // 上报数据至锐眼系统,开始计时
            FatigueAnalytics.INSTANCE.timerStarted(appContext, userId, serverId, roleId, heartbeatInterval);
        }
    }

    /**
     * 停止心跳
     */
    private void stopHeart() {
        Logger.debug(TAG, "stopHeart");
        heartRunning = false;
        // Dropping the task makes the next startHeart build a new request with the ids current at
        // that time.
        heartTask = null;
        if (heartHandler != null && heartRunnable != null) {
            // The stop event is sent only when a runnable was actually removed, so repeated stops
            // report once.
            heartHandler.removeCallbacks(heartRunnable);
            heartRunnable = null;
            // 上报数据至锐眼系统，暂停计时
            FatigueAnalytics.INSTANCE.timerStopped(appContext, userId, serverId, roleId, heartbeatInterval);
        }
    }

    /***
     * 生命周期回调：游戏已开始时恢复心跳
     */
    public void onStart() {
        Logger.debug(TAG, "onStart");
        // startHeart may still return early through the cache shortcut instead of scheduling
        // requests.
        if (gameStarted) {
            startHeart();
        }
    }

    /***
     * 生命周期回调：游戏已开始时停止心跳
     */
    public void onStop() {
        Logger.debug(TAG, "onStop");
        if (gameStarted) {
            stopHeart();
        }
    }

    /**
     * 判断是否有缓存的防沉迷信息
     */
    private boolean hasCachedInfo(String userId) {
        // Needs canPlay, a non-null manageInfo and a non-empty userId equal to the cached one;
        // with "a" cached, a call for "b" returns false and goes to the network.
        return canPlay && manageInfo != null && !TextUtils.isEmpty(userId) && userId.equals(manageInfo.getUserId());
    }

    /**
     * 获取实名认证信息
     *
     * @param context   上下文
     * @param userId    用户ID
     * @param channelId 渠道ID
     * @param callback  回调
     */
    public void getCertifyInfo(final Context context, final String userId, final int channelId, final IGetCertifyInfoCallback callback) {
        if (callback == null) {
            Logger.debug(TAG, "CertifyUtil getCertifyInfo callback cannot be null!");
            return;
        }

        Logger.debug(TAG, "getCertifyInfo userId=" + userId + " channelId=" + channelId);
        Logger.debug(TAG, "getCertifyInfo mHasPreLogin=" + hasPreLogin);
        // hasPreLogin becomes true through a non-null pre-login response or through the
        // certification callbacks.
        if (hasPreLogin && manageInfo != null) {
            Logger.debug(TAG, "getCertifyInfo info=" + JsonUtils.toJson(manageInfo));
            // 防沉迷接口已经请求过,直接查找实名认证信息
            lookupCertifyInfo(channelId, manageInfo, callback);
        } else {// 防沉迷接口没有请求过,先请求再处理
            // Clearing canPlay makes beforeRoleLogin skip its cache and ask the server, whose
            // answer then resets canPlay through updateFatigueState.
            canPlay = false;
            beforeRoleLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
                    // Marked true even for a null result, so a later call takes the cached branch
                    // whenever manageInfo is non-null.
                    hasPreLogin = true;
                    Logger.debug(TAG, "getCertifyInfo info=" + JsonUtils.toJson(info));
                    if (info != null) {
                        // 查找实名认证信息
                        lookupCertifyInfo(channelId, info, callback);
                    } else {
                        // 返回渠道认证信息
                        lookupChannelCertify(channelId, callback);
                    }
                }
            });
        }
    }

    /**
     * 查找实名认证信息
     *
     * @param channelId 渠道ID
     * @param info      防沉迷基础信息
     * @param callback  回调
     */
    private void lookupCertifyInfo(int channelId, final FatigueManageBaseInfo info, final IGetCertifyInfoCallback callback) {
        // Checked in order: an already certified user gives 1, official certification from the
        // last pre-login gives 0, and anything else asks the channel; the message is empty in the
        // first two cases.
        if (info.getRealUser() == 1) {
            // 玩家已认证
            Logger.debug(TAG, "lookupCertifyInfo IS_CERTIFY");
            callback.getCertifyInfo(1, "");
        } else if (realNameAuthCategory == 2) {
            // 官方实名认证
            Logger.debug(TAG, "lookupCertifyInfo OFFICIAL_CERTIFY");
            callback.getCertifyInfo(0, "");
        } else {// 渠道实名认证
            lookupChannelCertify(channelId, callback);
        }
    }

    /**
     * 返回渠道认证信息
     *
     * @param channelId 渠道ID
     * @param callback  回调
     */
    private void lookupChannelCertify(int channelId, final IGetCertifyInfoCallback callback) {
        Logger.debug(TAG, "lookupCertifyInfo CHANNEL_CERTIFY");
        // The channel's answer is also written into manageInfo's realUser, so later lookups see
        // it.
        OneChannelUtil.queryCertifyInfo(new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int status, String msg) {
                if (callback != null) {
                    callback.getCertifyInfo(status, msg);
                }
                if (manageInfo != null) {
                    manageInfo.setRealUser(status);
                }
            }
        });
    }

    /**
     * 发起实名认证
     *
     * @param context   上下文
     * @param userId    用户ID
     * @param channelId 渠道ID
     * @param oneToken  渠道Token
     * @param callback  回调
     */
    public void setCertifyIntent(final Context context, final String userId, final int channelId, final String oneToken, final ISetCertifyIntentCallback callback) {
        if (callback == null) {
            Logger.debug(TAG, "setCertifyIntent callback cannot be null!");
            return;
        }

        Logger.debug(TAG, "setCertifyIntent userId=" + userId + " channelId=" + channelId + " oneToken=" + oneToken);

        //老虎渠道，直接调用渠道接口
        if (channelId == 9) {
            Logger.debug(TAG, "setCertifyIntent laohu!");
            OneChannelUtil.requestCertifyIntent(channelId, callback);
        } else {
            Logger.debug(TAG, "setCertifyIntent mHasPreLogin=" + hasPreLogin);
            if (hasPreLogin && manageInfo != null) {
                // 防沉迷接口已经请求过,直接发起实名认证
                Logger.debug(TAG, "setCertifyIntent info=" + JsonUtils.toJson(manageInfo));
                launchCertifyDialog(context, manageInfo, userId, oneToken, channelId, callback);
            } else {
                // 防沉迷接口没有请求过,先请求再处理
                canPlay = false;
                beforeRoleLogin(context, userId, new IPreLoginCallback() {
                    @Override
                    public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
                        hasPreLogin = true;
                        Logger.debug(TAG, "setCertifyIntent info=" + JsonUtils.toJson(info));
                        if (info != null) {
                            // 进行实名认证
                            launchCertifyDialog(context, info, userId, oneToken, channelId, callback);
                        } else {
                            // 发起渠道实名认证
                            OneChannelUtil.requestCertifyIntent(channelId, callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * 启动实名认证弹窗
     *
     * @param info      防沉迷基础信息
     * @param userId    用户ID
     * @param oneToken  渠道Token
     * @param channelId 渠道ID
     * @param callback  回调
     */
    private void launchCertifyDialog(final Context context, FatigueManageBaseInfo info, String userId, final String oneToken, final int channelId, final ISetCertifyIntentCallback callback) {
        Logger.debug(TAG, "launchCertifyDialog realNameAuthCategory=" + realNameAuthCategory);
        // realNameAuthCategory comes from the latest non-null pre-login response and stays at its
        // default of 0 if none arrived.
        if (realNameAuthCategory == 2) {
            // 弹窗进行实名认证
            Logger.debug(TAG, "launchCertifyDialog OFFICIAL_CERTIFY");
            CertifyDialog.showCertifyDialog(context, appVersion, "1.9.5", 2, appId, appKey, channelId, userId, oneToken, wmAuthTips, callback, new CertifyCallback() {
                @Override
                public void onResult(int status, String msg, FatigueManageBaseInfo info) {
                    Logger.debug(TAG, "launchCertifyDialog code=" + status + " message=" + msg + " info=" + JsonUtils.toJson(info));
                    // Only status 0 with both objects present updates the cache: status is set to
                    // 0 and five identity fields are copied from the result.
                    if (status == 0 && info != null && manageInfo != null) {
                        // 更新状态
                        manageInfo.setStatus(0);
                        manageInfo.setRealUser(info.getRealUser());
                        manageInfo.setCivicType(info.getCivicType());
                        manageInfo.setAge(info.getAge());
                        manageInfo.setGender(info.getGender());
                        manageInfo.setAccountType(info.getAccountType());
                    }
                }
            });
        } else {
            // 渠道实名认证
            Logger.debug(TAG, "launchCertifyDialog CHANNEL_CERTIFY");
            OneChannelUtil.requestCertifyIntent(channelId, callback);
        }
    }

    /**
     * CDK认证
     *
     * @param context  上下文
     * @param userId   用户ID
     * @param cdkey    CDK
     * @param serverId 服务器ID
     * @param callback 回调
     */
    public void openCdkeyCertify(Context context, String userId, String cdkey, int serverId, IOpenCdkeyCetifyCallback callback) {
        // Uses the app id and key stored by init, which are still -1 and "" if init has not run.
        CdKeyController.INSTANCE.verifyCdkey(context, appId, serverId, appKey, userId, cdkey, callback);
    }

    /***
     * 设置cdkey开关
     */
    public void setCdkeyEnabled(boolean enabled) {
        CdKeyController.INSTANCE.setDebugMode(enabled);
    }

    /**
     * channel提供的防沉迷信息
     *
     * @param status       防沉迷状态(1:防沉迷封禁，其他:通过)
     * @param bannedType   封禁类型
     * @param bannedReason 封禁原因
     * @param breakNotice  中止游戏会话的通知信息
     */
    @Deprecated
    public void handleChannelFatigue(int status, int bannedType, String bannedReason, String breakNotice) {
        // Deprecated channel path: it replaces manageInfo with a default pass or reject object and
        // reports the outcome to the callback given at init.
        Logger.debug(TAG, "channelFatigue status=" + status + " bannedType=" + bannedType + " breakNotice=" + bannedReason + " breakNotice=" + breakNotice);

        if (checkCallback == null) {
            Logger.debug(TAG, "channelFatigue mIFatigueCheckCallback == null");
            return;
        }

        String clientIp = "0.0.0.0";
        if (manageInfo != null) {
            clientIp = manageInfo.getRequestIp();
        }

        // Only status 1 builds a reject default; any other value, such as 0 or 2, builds a pass
        // default.
        if (status == 1) {
            manageInfo = FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), clientIp);
        } else {
            manageInfo = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), clientIp);
        }

        // Both ban-type setters get the same value; the reason and notice below are overwritten
        // only when non-empty, otherwise the defaults remain.
        manageInfo.setBannedType(bannedType);
        manageInfo.setMBannedType(bannedType);
        if (!TextUtils.isEmpty(bannedReason)) {
            manageInfo.setBannedReason(bannedReason);
            manageInfo.setMBannedReason(bannedReason);
        }
        if (!TextUtils.isEmpty(breakNotice)) {
            manageInfo.setBreakNotice(breakNotice);
            manageInfo.setMBreakNotice(breakNotice);
        }

        // Only the forbid path sends a ban analytics event; the continue path reports to the
        // callback alone.
        if (status == 1) {
            Logger.debug(TAG, "channelFatigue mIFatigueCheckCallback fobidGame");
            checkCallback.fobidGame(manageInfo);
            // 上报至锐眼系统 判断context是否有数据
            if (appContext != null) {
                FatigueAnalytics.INSTANCE.notifyBanned(appContext, userId, serverId, roleId, manageInfo.getBannedType(), manageInfo.getBannedReason(), manageInfo.getRealUser(), manageInfo.getAccountType());
            } else {
                Logger.debug(TAG, "channelFatigue mIFatigueCheckCallback fobidGame mContext null.");
            }
        } else {
            Logger.debug(TAG, "channelFatigue mIFatigueCheckCallback continueGame");
            checkCallback.continueGame(manageInfo);
        }
    }
}
