/*
 * Coordinates one SDK session around a channel implementation loaded at runtime, with a single
 * instance handling init, login, pay, logout, role and server reports, and channel function calls.
 * Each of these forwards to the shared channelBase and reports back through callbacks stored by
 * init and pay. Init runs on the UI thread and succeeds only after three separate steps reach
 * SUCCESS: the splash screen, channel init, and a delayed step released by analytics init or a 3
 * second timeout. notifyInitResult recombines the three whenever one of them changes. Login, pay
 * and logout first pass a 2 second per-action rate limit and require init, and pay and logout also
 * require login. Pay first creates an order through OrderPayRequest and then hands the returned
 * order id to the channel's payment, with most game callbacks posted to the game activity's UI
 * thread.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import static com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager.InitState.FAIL;
import static com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager.InitState.PROCESSING;
import static com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager.InitState.SUCCESS;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.request.ChannelLoginRequest;
import com.brimemex.onesdk.onesdkcore.request.ChannelUserInfoRequest;
import com.brimemex.onesdk.onesdkcore.request.OrderPayRequest;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAppInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.config.ChannelsReader;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.log.manager.LogManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.HttpConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.DefaultOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.ChannelLoader;
import com.brimemex.onesdk.onesdkcore.util.FileUtil;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ReflectionFunctionUtil;
import com.brimemex.onesdk.onesdkcore.util.ResourceHelper;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.exception.InitException;
import com.brimemex.onesdk.onesdkcore.util.exception.PayException;
import com.tortatix.dfga.sdk.event.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public final class OneSDKCoreManager {
    /**
     * Built by init from channel name, channel version and app id, then read by setupConfig during
     * startInit.
     */
    private static String configFileName;
    /**
     * Created when the class initialises, so the first access runs the constructor and with it
     * loadChannel, which may block.
     */
    private static final OneSDKCoreManager sInstance = new OneSDKCoreManager();
    /**
     * appInfo, account and orderInfo are static and shared by all callers. appInfo stays null
     * until the first init reaches setupAppInfo, and the appInfo getters return 0 or "" until
     * then.
     */
    private static OneSDKAppInfo appInfo;
    /**
     * Cleared by init and by a successful logout; getAccount creates an empty one on demand.
     */
    private static OneSDKAccount account;
    private static OneSDKOrderInfo orderInfo;
    private int appId;
    private String appKey;
    private String channelName;
    private String channelVersion;
    /**
     * Set true only after a OneSDK login success, and set false by init and by logout success; pay
     * and logout require it.
     */
    boolean loggedIn;
    /**
     * Message passed to onInitFailed; it is set by a channel init failure, or to "initFail" when
     * startInit throws.
     */
    String initFailMessage;
    private IOneSDKAPICallback.IInitCallback initCallback;
    private IOneSDKAPICallback.ILoginCallback loginCallback;
    private IOneSDKAPICallback.ILogoutCallback logoutCallback;
    private IOneSDKAPICallback.IPayCallback payCallback;
    /**
     * The channel implementation created from common.jar by loadChannel; every channel-specific
     * call goes through it.
     */
    private static OneSDKChannelBase channelBase;
    private ConfigReader configReader;
    /**
     * Init succeeds only when all three states are SUCCESS: initStatus for the splash screen,
     * channelInitStatus for channel init and delayedInitStatus for the analytics wait. Init resets
     * all three to PROCESSING.
     */
    InitState initStatus = PROCESSING;
    private InitState channelInitStatus = PROCESSING;
    private InitState delayedInitStatus = PROCESSING;
    private int channelId;
    /**
     * Last accepted call time per action, in milliseconds, read and updated by checkInterval.
     */
    private ArrayMap<Action, Long> intervalTimes = new ArrayMap();
    private Log logger = Log.getLog("OneSDKCore");
    /**
     * Message id tied to this instance, so the handler ignores any other message it receives.
     */
    final int timeoutMessageWhat = hashCode();
    /**
     * Runs on the main looper and handles the timeout message queued by startAnalytics, either
     * after 3 seconds or earlier when analytics init arrives.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.what != timeoutMessageWhat) {
                return;
            }
            // The delayed step is marked done before either branch runs, so the next
            // notifyInitResult sees it as SUCCESS.
            delayedInitStatus = SUCCESS;
            // When the reflection function is supported for this channel id, channel init was held
            // back by startInit and starts here. Otherwise the channel already began initialising,
            // so only the combined result is rechecked; a channel failure was already reported.
            if (ReflectionFunctionUtil.isSupported(gameActivity, String.valueOf(getAppChannelId()))) {
                initChannel();
            } else if (channelInitStatus != FAIL) {
                notifyInitResult();
            }
        }
    };
    private static Activity gameActivity;

    /**
     * Captures the game activity and loads the channel, so channelBase is set before init reads
     * its id, name and version.
     */
    private OneSDKCoreManager() {
        gameActivity = OneSDKContext.getGameActivity();
        loadChannel();
    }

    /**
     * True when external storage is mounted and its root holds onesdk_develop.properties; init and
     * setDebug then force debug logging on.
     */
    private synchronized boolean isDevelopEnv() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && FileUtil.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "onesdk_develop.properties");
    }

    /**
     * Runs on the UI thread from init. Any exception here, including the parameter check below,
     * is caught, marks channel init FAIL and reports failure through initCallback instead of
     * throwing to the caller.
     */
    private void startInit() {
        try {
            // appKey and appId come from init and channelId from the loaded channel; a zero or
            // negative id or an empty key ends init here.
            if (appId <= 0 || TextUtils.isEmpty(appKey) || channelId <= 0) {
                throw new InitException("mAppId <= 0 || TextUtils.isEmpty(mAppKey) || mChannelId <= 0");
            }
            // setupAppInfo must run before the support check below, because getAppChannelId reads
            // appInfo and returns 0 while it is null.
            setupAppInfo();
            setupConfig(appKey, channelVersion, configFileName, channelBase.getConfigReader());
            // The network mode from the channel's dev environment and the channel timeout are set
            // before the splash, analytics and channel init start.
            DownloadParams.setNetMode(channelBase.initOneSDKDevEnv().getNetMode());
            HttpConfig.setTimeout(channelBase.getChannelNetworkTimeout());
            // The splash and analytics start before channel init, so channel init runs while the
            // splash is shown; the splash's own 3 second timer later calls onSplashDone.
            showSplashScreen();
            // Queues the 3 second timeout message that the handler turns into channel init or a
            // result check.
            startAnalytics();

            // Without reflection support the channel starts initialising now; with it,
            // handleMessage starts channel init once the delayed step completes.
            if (!ReflectionFunctionUtil.isSupported(gameActivity, String.valueOf(getAppChannelId()))) {
                initChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch covers every step above, so a throw after showSplashScreen still reports
            // failure. The splash timer then skips onSplashDone while channel init stays FAIL.
            channelInitStatus = FAIL;
            initFailMessage = "initFail";
            notifyInitResult();
        }
    }

    /**
     * Races analytics init against a 3 second timer. The delayed message is queued first, and if
     * analytics reports init while that message is still pending, the pending copy is removed and
     * an immediate one is sent, so handleMessage runs once, at whichever event comes first. If
     * analytics init arrives after the timeout has already fired, hasMessages is false and nothing
     * more is sent.
     */
    private void startAnalytics() {
        handler.sendEmptyMessageDelayed(timeoutMessageWhat, 3000);
        InnerAnalyticsAPI.addOnInitListener(new InnerAnalyticsAPI.InitListener() {
            @Override
            public void onInit() {
                // Posting to the handler makes the check and removal run on the main looper, the
                // same thread that handles the timeout, so the two cannot interleave.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.hasMessages(timeoutMessageWhat)) {
                            handler.removeMessages(timeoutMessageWhat);
                            handler.sendEmptyMessage(timeoutMessageWhat);
                        }
                    }
                });
            }
        });
        InnerAnalyticsAPI.getInstance().logStartSDK();
        InnerAnalyticsAPI.getInstance().logStartGame();
    }

    /**
     * Called in the shown code only after both storage permissions are granted in
     * onRequestPermissionsResult; it registers the game activity with LogManager.
     */
    private void initLogManager() {
        LogManager.getInstance().init(gameActivity);
        LogManager.getInstance().registerActivity(gameActivity);
    }

    /**
     * Reuses the static appInfo across repeated inits and overwrites each field from the values
     * init stored and from the channel's scheme versions.
     */
    private void setupAppInfo() {
        if (appInfo == null) {
            appInfo = new OneSDKAppInfo();
        }

        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        appInfo.setChannelId(channelId);
        appInfo.setLoginSchemeVersion(channelBase.getLoginSchemeVersion());
        appInfo.setPaySchemeVersion(channelBase.getPaySchemeVersion());
    }

    /**
     * Shows a full-screen, non-cancelable dialog with an orientation-specific asset image for 3
     * seconds, then dismisses it and completes the splash step through onSplashDone.
     */
    private void showSplashScreen() {
        InputStream assetIn = null;
        try {
            String file = null;
            int orientation = gameActivity.getResources().getConfiguration().orientation;
            // Any other orientation leaves file null.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    file = "common_flash_portrait.png";
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    file = "common_flash_landscape.png";
                    break;
            }


            // Decoding finishes before the finally block closes the stream.
            assetIn = gameActivity.getAssets().open(file);
            final BitmapDrawable background = new BitmapDrawable(gameActivity.getResources(), BitmapFactory.decodeStream(assetIn));
            final Dialog dialog = new Dialog(gameActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout root = new LinearLayout(gameActivity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.setBackground(background);
            } else {
                root.setBackgroundDrawable(background);
            }

            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
            // The timer fires on its own thread, cancels itself so that thread ends, and moves the
            // dismissal back to the UI thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // If the activity is finishing, the dialog is left as is and
                            // onSplashDone is not called, so initStatus stays PROCESSING and no
                            // init success is reported.
                            if (!gameActivity.isFinishing()) {
                                dialog.dismiss();
                                // A failed channel init has already been reported through
                                // onInitFailed, so the splash step is left incomplete.
                                if (channelInitStatus != FAIL) {
                                    onSplashDone();
                                }
                            }

                        }
                    });
                }
            }, 3000L);
        } catch (Exception e) {
            // Any failure to load or show the splash, for example a missing asset, still completes
            // the splash step, so init can go on.
            logger.w(e.getMessage());
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    onSplashDone();
                }
            });
        } finally {
            if (assetIn != null) {
                try {
                    assetIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Marks the splash step SUCCESS; whether init then succeeds depends on the other two states.
     */
    final void onSplashDone() {
        initStatus = SUCCESS;

        notifyInitResult();
    }

    /**
     * The states are read inside the posted runnable, at run time on the UI thread. Success needs
     * all three to be SUCCESS, so whichever step finishes last triggers it, while failure needs
     * only the splash or channel state to be FAIL. For example, with splash SUCCESS, channel
     * SUCCESS and delayed PROCESSING, nothing is sent until handleMessage sets delayed SUCCESS and
     * calls this again.
     */
    private synchronized void notifyInitResult() {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (initStatus == SUCCESS && channelInitStatus == SUCCESS && delayedInitStatus == SUCCESS) {
                    initCallback.onInitSucceed();
                } else if (initStatus == FAIL || channelInitStatus == FAIL) {
                    initCallback.onInitFailed(initFailMessage);
                }

            }
        });
    }

    /**
     * Resets the channel state, because a repeated init may call this again after an earlier
     * success or failure.
     */
    private synchronized void initChannel() {
        channelInitStatus = PROCESSING;
        // Each callback below updates channelInitStatus before notifyInitResult reads it on the UI
        // thread.
        channelBase.onInitImpl(new IChannelInit() {
            public void onChannelInitFail(final String message) {
                channelInitStatus = FAIL;
                initFailMessage = message;
                notifyInitResult();
            }

            public void onChannelInitSucceed() {
                channelInitStatus = SUCCESS;
                // With reflection supported, the channel function named by ReflectionFunctionUtil
                // is called with an empty parameter map and a listener that ignores the result,
                // before the init result is reported.
                if (ReflectionFunctionUtil.isSupported(gameActivity, String.valueOf(getAppChannelId()))) {
                    String reflectionFunctionName = ReflectionFunctionUtil.getFunctionName();
                    if (!TextUtils.isEmpty(reflectionFunctionName) && isCommonFunctionSupported(reflectionFunctionName)) {
                        LogUtil.d("OneSDKCore", reflectionFunctionName + ":" + true);
                        callCommonFunction(reflectionFunctionName, new OneSDKParam(new HashMap(0)), new IOneSDKListener() {
                            @Override
                            public void onOneSDKListenerCallBack(int code, String msg) {
                            }
                        });

                    } else {
                        LogUtil.d("OneSDKCore", reflectionFunctionName + ":" + false);
                    }
                }

                notifyInitResult();
            }
        });
    }

    /**
     * Unlike isInitSucceed, this shows a toast when init has not succeeded. Neither method checks
     * delayedInitStatus, so login and pay can pass once the splash and channel steps succeed, even
     * before init success has been reported.
     */
    private boolean checkInitialized() {
        boolean result;
        if (initStatus == SUCCESS && channelInitStatus == SUCCESS) {
            result = true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit" + " false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_INIT);
            result = false;
        }

        return result;
    }

    private void showFloatView() {
        channelBase.showFloatViewImpl();
    }

    /**
     * Shows a toast when no login has succeeded, then returns the flag.
     */
    private boolean checkLoggedIn() {
        if (!loggedIn) {
            LogUtil.d("OneSDKCore", "checkLogin" + " false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_LOGIN);
        }

        return loggedIn;
    }

    private void dismissFloatView() {
        channelBase.dismissFloatViewImpl();
    }

    public static OneSDKCoreManager getInstance() {
        return sInstance;
    }

    /**
     * Substitutes a no-op callback for null, so the channel can call onComplete unconditionally.
     */
    private IOneSDKAPICallback.ICompleteCallback wrapCompleteCallback(IOneSDKAPICallback.ICompleteCallback callback) {
        return callback == null ? new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        } : callback;
    }

    /**
     * Runs on the UI thread from pay after the rate, init and login checks, and throws
     * PayException when app info, account or order params are missing.
     */
    private void startPay(final OneSDKOrderParams orderParams) {
        if (appInfo == null) {
            throw new PayException("appInfo is null");
        } else if (account == null) {
            throw new PayException("account is null");
        } else if (orderParams == null) {
            throw new PayException("orderParams is null");
        } else {
            orderParams.validate();
            // The channel may supply its own order params; null falls back to DefaultOrderParams
            // built from the game's params.
            BaseOrderParams baseOrderParams = channelBase.onPayInit(orderParams);
            if (baseOrderParams == null) {
                baseOrderParams = new DefaultOrderParams(orderParams);
            }

            LogUtil.d("OneSDKCore", "OneSDKOrderParams:" + JsonUtils.toJson(orderParams));
            // Relays channel payment results to the game. mOrderId is set only in the order
            // success path below, so callbacks after a failed order carry null.
            final ChannelPay channelPay = new ChannelPay() {
                private String mOrderId;

                public void onOneSDKPayOrderSucceed() {
                    LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed");
                }

                // Success and cancel also log an analytics event with the order id; unknown and
                // failure results do not.
                public void onCommonChannelPaySucceed() {
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.d("OneSDKCore", "onCommonChannelPaySucceed");
                            payCallback.onPaySucceed(mOrderId);
                            Map params = new HashMap(1);
                            params.put("orderId", mOrderId);
                            InnerAnalyticsAPI.getInstance().logEvent("finishPayment", params);
                        }
                    });
                }

                public void onCommonChannelPayCancelled() {
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.d("OneSDKCore", "onCommonChannelPayCancelled");
                            payCallback.onPayCancelled(mOrderId);
                            Map params = new HashMap(1);
                            params.put("orderId", mOrderId);
                            InnerAnalyticsAPI.getInstance().logEvent("cancelPayment", params);
                        }
                    });
                }

                public void onCommonChannelPayUnknow(final String msg) {
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.d("OneSDKCore", "onCommonChannelPayUnknow msg :" + msg);
                            payCallback.onPayUnkown(mOrderId, msg);
                        }
                    });
                }

                public void onCommonChannelPayFail(final int errorCode, final String msg) {
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.d("OneSDKCore", "onCommonChannelPayFail errorCode :" + errorCode + "\t" + "msg :" + msg);
                            ToastUtil.makeToastChannelSDK(gameActivity, channelBase.getChannelName(), OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                            payCallback.onPayFailed(mOrderId, "onCommonChannelPayFail：msg = " + msg + "\t" + "errorCode = " + errorCode);
                        }
                    });
                }

                // Unlike the channel results above, this runs on the calling thread; the order
                // failure path below calls it from the UI thread.
                public void onOneSDKPayOrderFailed(int errorCode, String msg) {
                    LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\t" + "msg :" + msg);
                    payCallback.onPayFailed(mOrderId, "onOneSDKPayOrderFail：msg = " + msg + "\t" + "errorCode = " + errorCode);
                }

                void setOrderId(String orderId) {
                    this.mOrderId = orderId;
                }
            };
            // First payment step: create the order. Its success callback passes the order id and
            // extra data on to the channel's payment.
            OrderPayRequest orderPayRequest = new OrderPayRequest(gameActivity, baseOrderParams, new IOneSDKChannelPay() {
                @Override
                public void onOneSDKPayOrderSucceed(final String extraOne, final String orderId) {
                    LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed orderId :" + orderId + "\t" + "extraOne :" + extraOne);
                    channelPay.onOneSDKPayOrderSucceed();
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The order id is stored before onPayImpl, so channel results reported
                            // during or after payment include it.
                            channelPay.setOrderId(orderId);
                            channelBase.onPayImpl(orderParams, extraOne, channelPay);
                            Map params = new HashMap(1);
                            params.put("orderId", orderId);
                            InnerAnalyticsAPI.getInstance().logEvent("startPayment", params);
                        }
                    });
                }

                public void onOneSDKPayOrderFailed(int errorCode, String msg) {
                    LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\t" + "msg :" + msg);
                    // Codes 9000 to 9999 with a non-empty message show that message, so 9001 with
                    // text shows the text. Anything else, such as 10000 or an empty message, shows
                    // the generic order toast.
                    if (errorCode < 10000 && errorCode >= 9000 && !TextUtils.isEmpty(msg)) {
                        ToastUtil.makeToast(gameActivity, msg, false);
                    } else {
                        ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_ORDER);
                    }
                    gameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // mOrderId is still null here, because no order was created.
                            channelPay.onOneSDKPayOrderFailed(errorCode, msg);
                        }
                    });
                }
            });
            orderPayRequest.execute();
        }
    }

    /**
     * Keeps the channel's reader and loads the config file named by init, for example
     * "Android_abc_v1.2_1001.config". Throws JSONException if reading fails.
     */
    private void setupConfig(String appKey, String channelVersion, String configFileName, ConfigReader configReader) throws JSONException {
        this.configReader = configReader;
        this.configReader.setBasic(appKey, channelVersion);
        this.configReader.readConfigFileName(configFileName);
    }

    /**
     * Rate-limits each action separately. A call is accepted only when more than 2000 ms have
     * passed since the last accepted one, and only accepted calls update the stored time. For
     * example, with INIT accepted at 10,000 ms, a call at 11,500 ms is rejected (gap 1,500), while
     * a call at 12,001 ms is accepted (gap 2,001) and becomes the new reference. A first call
     * compares against 0 and is accepted.
     */
    private boolean checkInterval(OneSDKCoreManager.Action action) {
        long curTime = System.currentTimeMillis();
        Long lastTime = this.intervalTimes.get(action);
        if (lastTime == null) {
            lastTime = Long.valueOf(0L);
        }

        boolean result;
        if (curTime - lastTime.longValue() > 2000L) {
            result = true;
        } else {
            result = false;
        }

        if (result) {
            this.intervalTimes.put(action, Long.valueOf(curTime));
        }

        LogUtil.d("OneSDKCore", "checkInterval" + " result = " + result);
        return result;
    }

    /**
     * Loads the channel once. When multidex is in use but not yet loaded, it waits on the
     * SDKMultidexApplication class monitor, then loads common.jar and creates the
     * OneSDKChannelBase instance. An interrupted wait is logged and loading continues.
     */
    public static void loadChannel() {
        if (channelBase == null) {
            synchronized (SDKMultidexApplication.class) {
                try {
                    if (SDKMultidexApplication.useMutiDex() && !SDKMultidexApplication.hasLoadMutiDex()) {
                        SDKMultidexApplication.class.wait();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                ChannelLoader.getInstance().loadJar(OneSDKContext.getGameActivity(), "common.jar");
                ChannelLoader.getInstance().init();
                channelBase = ChannelLoader.getInstance().newInstance(OneSDKChannelBase.class);

            }
        }

    }

    public String getPaySchemeVersion() {
        return appInfo == null ? "" : appInfo.getPaySchemeVersion();

    }

    /**
     * Lazily creates the order info under the class lock, checking null both before and after
     * locking.
     */
    public OneSDKOrderInfo getOrderInfo() {
        if (orderInfo == null) {
            synchronized (OneSDKCoreManager.class) {
                if (orderInfo == null) {
                    orderInfo = new OneSDKOrderInfo();
                }
            }
        }

        return orderInfo;
    }

    /**
     * Analytics restart events are sent only when the dev facade holds a non-zero app id.
     */
    public void onRestart() {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (OneSDKDevFacade.INSTANCE.getAppId() != 0) {
                    InnerAnalyticsAPI.getInstance().logStartGame();
                    InnerAnalyticsAPI.getInstance().onRestart();
                }
            }
        });
    }

    public OneSDKChannelBase getChannelBase() {
        return channelBase;
    }

    /**
     * Throws InitException on the caller's thread when there is no game activity or any of the
     * three callbacks is null. The rest runs on the UI thread, where a call within 2 seconds of
     * the last accepted init is silently dropped.
     */
    public final void init(final int appId, final String appKey, final IOneSDKAPICallback.IInitCallback initCallback, final IOneSDKAPICallback.ILoginCallback loginCallback, final IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        if (isDevelopEnv()) {
            this.setDebug(true);
        }

        gameActivity = OneSDKContext.getGameActivity();
        if (gameActivity == null) {
            throw new InitException("GameActivity is null");
        } else if (initCallback != null && loginCallback != null && logoutCallback != null) {
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (OneSDKCoreManager.this.checkInterval(OneSDKCoreManager.Action.INIT)) {
                        // A repeated init starts over: all three init states, the login flag and
                        // the account are cleared before the new values are stored.
                        OneSDKCoreManager.this.initStatus = PROCESSING;
                        OneSDKCoreManager.this.channelInitStatus = PROCESSING;
                        OneSDKCoreManager.this.delayedInitStatus = PROCESSING;
                        OneSDKCoreManager.this.loggedIn = false;
                        OneSDKCoreManager.account = null;
                        OneSDKCoreManager.this.appId = appId;
                        OneSDKCoreManager.this.appKey = appKey;
                        // Channel id, name and version come from the loaded channel. For example,
                        // name "xyz", version "3.0" and appId 42 give
                        // "Android_xyz_v3.0_42.config".
                        OneSDKCoreManager.this.channelId = OneSDKCoreManager.channelBase.getChannelId();
                        OneSDKCoreManager.this.channelName = OneSDKCoreManager.channelBase.getChannelName();
                        OneSDKCoreManager.this.channelVersion = OneSDKCoreManager.channelBase.getChannelVersion();
                        OneSDKCoreManager.configFileName = "Android_" + OneSDKCoreManager.this.channelName + "_v" + OneSDKCoreManager.this.channelVersion + "_" + appId + ".config";
                        OneSDKCoreManager.this.logger.d("channelId = " + OneSDKCoreManager.this.channelId + "  channelName = " + OneSDKCoreManager.this.channelName + "  channelVersion = " + OneSDKCoreManager.this.channelVersion);
                        OneSDKCoreManager.this.logger.d("configFileName = " + OneSDKCoreManager.configFileName);
                        OneSDKCoreManager.this.initCallback = initCallback;
                        OneSDKCoreManager.this.loginCallback = loginCallback;
                        OneSDKCoreManager.this.logoutCallback = logoutCallback;
                        // With debug logging on, a non-cancelable alert asks developers to turn
                        // the log switch off before release; init continues without waiting for it
                        // to close.
                        if (Log.isDebug()) {
                            (new AlertDialog.Builder(OneSDKCoreManager.gameActivity)).setCancelable(false).setMessage("请注意，您的当前客户端开启了OneSDK的日志开启开关，请游戏研发同学在上线前，关闭相关日志开关代码，不然影响用户使用。").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }

                        OneSDKCoreManager.this.startInit();
                    }

                }
            });
        } else {
            throw new InitException("IInitCallBack || ILoginCallBack || ILogoutCallBack is null");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        // Only the request with code 65537 is handled.
        // Logging starts only when both write and read storage permissions are granted.
        if (requestCode == 65537) {
            boolean writeGranted = false;
            boolean readGranted = false;

            // Permissions and results are read at the same index, so grantResults needs at least
            // as many entries as permissions.
            for (int i = 0; i < permissions.length; ++i) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    writeGranted = true;
                }

                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    readGranted = true;
                }
            }

            if (writeGranted && readGranted) {
                this.initLogManager();
            }
        }

    }

    /**
     * Runs the login request on the UI thread but with the activity passed in, which need not be
     * the game activity.
     */
    protected void startChannelLogin(final Activity activity, final BaseLoginParams loginParams, final IOneSDKChannelLogin channelLogin) {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                new ChannelLoginRequest(activity, loginParams, channelLogin).execute();
            }
        });
    }

    public void setLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * Runs the request directly on the caller's thread.
     */
    public void submitChannelUserInfo(OneSDKChannelUserInfo channelUserInfo) {
        new ChannelUserInfoRequest(gameActivity, channelUserInfo).execute();
    }

    /**
     * The callback is stored before the checks, so it replaces any earlier one even when this call
     * is rejected.
     */
    public void pay(final OneSDKOrderParams orderParams, final IOneSDKAPICallback.IPayCallback payCallback) {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                OneSDKCoreManager.this.payCallback = payCallback;
                if (OneSDKCoreManager.this.checkInterval(OneSDKCoreManager.Action.PAY) && OneSDKCoreManager.this.checkInitialized() && OneSDKCoreManager.this.checkLoggedIn()) {
                    OneSDKCoreManager.this.startPay(orderParams);
                }

            }
        });
    }

    /**
     * A null userInfo is ignored and the callback is never called. Otherwise the channel receives
     * the user info and a non-null callback on the UI thread, and the enter, level-up and exit
     * submits follow the same pattern.
     */
    public void submitCreateRole(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo != null) {
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtils.toJson(userInfo));
                    OneSDKCoreManager.channelBase.submitCreateRoleUserinfo(userInfo, OneSDKCoreManager.this.wrapCompleteCallback(callback));
                }
            });
        }

    }

    public void onChannelLogoutFail(final String message) {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.d("OneSDKCore", "onChannelLogoutFail msg :" + message);
                OneSDKCoreManager.this.logoutCallback.onLogoutFailed(message);
            }
        });
    }

    /**
     * Unsupported names are only logged, and the listeners are not called.
     */
    public void callCommonFunction(String functionName, OneSDKParam oneSDKParam, IOneSDKListener... oneSDKListener) {
        if (channelBase.commonIsSupportFunction(functionName)) {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionName + ": " + true);
            channelBase.commonCallFunction(functionName, oneSDKParam, oneSDKListener);
        } else {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionName + ": " + false);
        }

    }

    /**
     * In the develop environment the argument is ignored and debug logging is forced on.
     */
    public void setDebug(boolean debug) {
        if (isDevelopEnv()) {
            Log.setDebug(true);
        } else {
            Log.setDebug(debug);
        }

    }

    public void submitEnterServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo != null) {
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtils.toJson(userInfo));
                    OneSDKCoreManager.channelBase.submitEnterServerUserinfo(userInfo, OneSDKCoreManager.this.wrapCompleteCallback(callback));
                }
            });
        }

    }

    public boolean isCommonFunctionSupported(String commonfunctionName) {
        return channelBase.commonIsSupportFunction(commonfunctionName);
    }

    /**
     * configReader is assigned only by setupConfig during init; these getters return its parsed
     * config sections.
     */
    public HashMap<String, Param> getInitConfig() {
        return configReader.getInitConfig();
    }

    public void submitLevelUp(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo != null) {
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtils.toJson(userInfo));
                    OneSDKCoreManager.channelBase.submitLevelUpUserinfo(userInfo, OneSDKCoreManager.this.wrapCompleteCallback(callback));
                }
            });
        }

    }

    public HashMap<String, Param> getLoginConfig() {
        return configReader.getLoginConfig();
    }

    public void submitExitServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo != null) {
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtils.toJson(userInfo));
                    OneSDKCoreManager.channelBase.submitExitServerUserinfo(userInfo, OneSDKCoreManager.this.wrapCompleteCallback(callback));
                }
            });
        }

    }

    public HashMap<String, Param> getPayConfig() {
        return configReader.getPayConfig();
    }

    /**
     * Requires init success and the 2 second interval. The login result comes back through the
     * IChannelLogin methods, and each game callback is posted to the UI thread.
     */
    public void login() {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (OneSDKCoreManager.this.checkInterval(OneSDKCoreManager.Action.LOGIN) && OneSDKCoreManager.this.checkInitialized()) {
                    InnerAnalyticsAPI.getInstance().logLoginBeginSDK();
                    OneSDKCoreManager.channelBase.onLoginImpl(new IChannelLogin() {
                        public void onOneSDKLoginSucceed() {
                            gameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginSucceed");
                                    InnerAnalyticsAPI.getInstance().logLoginSuccessSDK();

                                    // The login flag is set before the game callback, so
                                    // isLoggedIn is already true inside onLoginSucceed. getAccount
                                    // supplies the user id and token, creating an empty account if
                                    // none is stored.
                                    loggedIn = true;
                                    loginCallback.onLoginSucceed(getAccount().getUserId(), getAccount().getToken());
                                    showFloatView();
                                }
                            });
                        }

                        public void onOneSDKLoginFail(final int errorCode, final String msg) {
                            gameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginFail errorCode :" + errorCode + "\t" + "msg :" + msg);
                                    ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                    loginCallback.onLoginFailed("OneSDKChannelLoginFail：msg = " + msg + "\t" + "errorCode = " + errorCode);
                                }
                            });
                        }

                        // Within this listener, the game hears of a successful login only through
                        // onOneSDKLoginSucceed.
                        public void onCommonChannelLoginSucceed() {
                            LogUtil.d("OneSDKCore", "onCommonChannelLoginSucceed");
                        }

                        public void onCommonChannelLoginFail(final int errorCode, final String msg) {
                            gameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginFail errorCode :" + errorCode + "\t" + "msg :" + msg);
                                    ToastUtil.makeToastChannelSDK(gameActivity, getChannelName(), OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                    loginCallback.onLoginFailed("CommonChannelLoginFail：msg = " + msg + "\t" + "errorCode = " + errorCode);
                                }
                            });
                        }

                        public void onCommonChannelLoginCancelled() {
                            gameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginCancelled");
                                    loginCallback.onLoginCancelled();
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    /**
     * Logs out only a logged-in session; the channel result goes to onChannelLogoutFail or
     * onLogoutSuccess.
     */
    public void logout() {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (OneSDKCoreManager.this.checkInterval(OneSDKCoreManager.Action.LOGOUT) && OneSDKCoreManager.this.checkInitialized()) {
                    if (OneSDKCoreManager.this.checkLoggedIn()) {
                        OneSDKCoreManager.channelBase.onLogoutImpl(new IChannelLogout() {
                            public void onChannelLogoutFail(String message) {
                                OneSDKCoreManager.this.onChannelLogoutFail(message);
                            }

                            public void onChannelLogoutSucceed() {
                                OneSDKCoreManager.this.onLogoutSuccess();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Rechecks init and login, then on the UI thread clears the login flag and account before
     * telling the game and hiding the float view.
     */
    public void onLogoutSuccess() {
        if (this.checkInitialized()) {
            if (this.checkLoggedIn()) {
                gameActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logLogoutSDK();
                        OneSDKCoreManager.this.loggedIn = false;
                        OneSDKCoreManager.account = null;
                        OneSDKCoreManager.this.logoutCallback.onLogoutSucceed();
                        OneSDKCoreManager.this.dismissFloatView();
                    }
                });
            }
        }
    }

    public void destroyFloatView() {
        channelBase.destroyFloatViewImpl();
    }

    /**
     * Same test as checkInitialized, without the toast; delayedInitStatus is not part of it.
     */
    public boolean isInitSucceed() {
        boolean result;
        if (initStatus == SUCCESS && channelInitStatus == SUCCESS) {
            result = true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit" + " false");
            result = false;
        }

        return result;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isDebug() {
        return Log.isDebug();
    }

    /**
     * Reads through getAccount, so without a stored account this creates an empty one rather than
     * returning null.
     */
    public String getUserId() {
        return getAccount().getUserId();
    }

    /**
     * These appInfo getters return 0 or "" until the first init creates appInfo.
     */
    public int getAppId() {
        return appInfo == null ? 0 : appInfo.getAppId();
    }

    public String getAppKey() {
        return appInfo == null ? "" : appInfo.getAppKey();
    }

    public String getToken() {
        return getAccount().getToken();
    }

    /**
     * Reads the loaded channel directly, so unlike getAppChannelId it answers before init.
     */
    public int getChannelId() {
        return channelBase.getChannelId();
    }

    public int getMainChannelId() {
        return channelBase.getMainChannelId();
    }

    public int getNetworkType() {
        return ResourceHelper.getNetworkType(gameActivity);
    }

    public String getChannelName() {
        return channelBase.getChannelName();
    }

    public String getLoginSchemeVersion() {
        return appInfo == null ? "" : appInfo.getLoginSchemeVersion();
    }

    /**
     * Creates a new empty account whenever none is stored, for example after init or logout
     * cleared it.
     */
    public OneSDKAccount getAccount() {
        if (account == null) {
            synchronized (OneSDKCoreManager.class) {
                account = new OneSDKAccount();
            }
        }

        return account;
    }

    public int getAppChannelId() {
        return appInfo == null ? 0 : appInfo.getChannelId();
    }

    /**
     * Builds a default channel described by the channel name. For app channel ids of 100 or below,
     * including 0 before init, an entry read by ChannelsReader replaces it when one is found.
     */
    public OneSDKChannel getChannel() {
        OneSDKChannel oneSDKChannel = new OneSDKChannel();
        oneSDKChannel.setBiName(getChannelName());
        oneSDKChannel.setChannelName(getChannelName());
        oneSDKChannel.setChannelDesc(getChannelName());
        int appChannelId = getAppChannelId();
        if (appChannelId <= 100) {
            ChannelsReader channelsReader = new ChannelsReader(gameActivity);
            OneSDKChannel onesdkchannel = channelsReader.getChannel(appChannelId);
            if (onesdkchannel != null) {
                return onesdkchannel;
            }
        }

        return oneSDKChannel;
    }

    public String getDeviceUUID() {
        return DeviceUtils.getDeviceUUID(gameActivity);
    }

    public OneSDKIdentification getChannelIdentification() {

        return channelBase.getChannelIdentification();
    }

    /**
     * Keys for intervalTimes; each action is rate-limited on its own.
     */
    private static enum Action {
        INIT,
        LOGIN,
        PAY,
        LOGOUT;
    }

    /**
     * Each init step starts as PROCESSING and moves to SUCCESS or FAIL.
     */
    static enum InitState {
        PROCESSING,
        SUCCESS,
        FAIL;
    }
}
