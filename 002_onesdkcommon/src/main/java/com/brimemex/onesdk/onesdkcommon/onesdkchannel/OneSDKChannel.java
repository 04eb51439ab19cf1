/*
 * Adapts BDGameSDK to the OneSDK channel framework: OneSDKChannelBase calls the *Impl hooks, and
 * each hook calls BDGameSDK and turns its integer result codes into calls on the framework
 * callbacks. Init registers listeners for session loss and account switching. Login runs the
 * channel login first and then oneSDKLogin, which trades the channel uid and token for a OneSDK
 * login, queries real-name status and shows the float view. mIChannelLogin is stored by
 * onLoginImpl and shared by the login path and the account-switch listener, which re-runs
 * oneSDKLogin. Payment wraps the OneSDK order id in a PayOrderInfo, and the lifecycle hooks
 * forward resume, pause and destroy to BDGameSDK.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 多酷渠道
 */
public final class OneSDKChannel extends OneSDKChannelBase {

    private static final String TAG = "OneSDKChannel";


    /**
     * Set by onLoginImpl and read later by BDGameSDK callbacks and by oneSDKLogin, so results go
     * to whichever IChannelLogin started the latest login. oneSDKLogin dereferences it, so
     * onLoginImpl has to run before oneSDKLogin is reached from either the login or the
     * account-switch path.
     */
    private IChannelLogin mIChannelLogin;

    /**
     * 渠道的开发环境配置
     *
     * @return OneSDKDevConfig
     */
    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {
        // 渠道的配置
        return new OneSDKDevConfig.Builder(DownloadParams.NetMode.MAINLAND_ONLINE)
                .localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND)
                .build();
    }

    // 渠道相关
    //---------------------------------------------------------------------------------------------

    /**
     * 初始化
     *
     * @param iChannelInit 初始化的回调
     */
    @Override
    public void onInitImpl(IChannelInit iChannelInit) {
        LogUtil.d(TAG, "onInitImpl: ");

        // Three keys are read below: duoku_appId as an int, duoku_appKey as a string, and
        // orientation. Each get() result is dereferenced directly, so all three must be present in
        // the init config.
        HashMap<String, Param> initConfig = getInitConfig();
        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        // Registered before init. A result code of 0 means the channel session became invalid, and
        // the framework is told the user logged out. Any other code is only logged.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                          Void extraData) {
                LogUtil.d(TAG, "setSessionInvalidListener: resultCode: " + resultCode + " resultDesc: " + resultDesc + " extraData: " + extraData);
                switch (resultCode) {
                    case 0:// session失效
                        LogUtil.d(TAG, "BDGameSDK.setSessionInvalidListener " + resultDesc);
                        onesdkChannelLogoutSuccess();
                        break;
                }
            }
        });

        bdGameSDKSetting.setAppID(initConfig.get("duoku_appId").getIntValue());// 设置appID
        bdGameSDKSetting.setAppKey(initConfig.get("duoku_appKey").getStringValue());// 设置appKey
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置发布环境
        //横竖屏
        if (initConfig.get("orientation").getIntValue() == ORIENTATION_LANDSCAPE) {
            // 横屏
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            // 竖屏
            bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }

        // The SDK answers asynchronously. Code 0 reports init success to the framework and then
        // asks BDGameSDK for announcements. Code -10 reports failure with the SDK's description.
        // Any other code leaves iChannelInit without an answer.
        BDGameSDK.init(getActivity(), bdGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogUtil.d(TAG, "init onResponse: resultCode: " + resultCode + " resultDesc: " + resultDesc + " extraData: " + extraData);
                switch (resultCode) {
                    case 0:
                        LogUtil.d(TAG, "BDGameSDK.init onResponse  ResultCode.INIT_SUCCESS");
                        iChannelInit.onChannelInitSucceed();
                        // Announcements are fetched only after the framework has already been told
                        // that init succeeded.
                        BDGameSDK.getAnnouncementInfo(getActivity());
                        break;
                    case -10:
                        LogUtil.d(TAG, "BDGameSDK.init onResponse ResultCode.INIT_FAIL");
                        iChannelInit.onChannelInitFail(resultDesc);
                        break;
                    default:
                        break;
                }
            }
        });

        // Account switches made from the floating window. Code 0 (logged as LOGIN_SUCCESS) logs
        // the old user out of the framework, then runs oneSDKLogin for the new channel account.
        // Code -20 (cancel) leaves the current session as it is. Code -21 and every unlisted code
        // only log the user out.
        BDGameSDK.setSuspendWindowChangeAccountListener(getActivity(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogUtil.d(TAG, "BDGameSDK.setSuspendWindowChangeAccountListener onResponse " + "resultCode:" + resultCode + " resultDesc:" + resultDesc + " extraData:" + extraData);
                switch (resultCode) {
                    // 切换账号成功
                    case 0:
                        LogUtil.d(TAG, "BDGameSDK.setSuspendWindowChangeAccountListener onResponse ResultCode.LOGIN_SUCCESS");
                        // Logging out first means the framework sees the old account end before
                        // the new account's OneSDK login begins.
                        onesdkChannelLogoutSuccess();
                        oneSDKLogin();
                        break;
                    // 切换账号失败
                    case -21:
                        LogUtil.d(TAG, "BDGameSDK.setSuspendWindowChangeAccountListener onResponse ResultCode.LOGIN_FAIL");
                        onesdkChannelLogoutSuccess();
                        break;
                    // 取消切换账号
                    case -20:
                        LogUtil.d(TAG, "BDGameSDK.setSuspendWindowChangeAccountListener onResponse ResultCode.LOGIN_CANCEL");
                        break;
                    default:
                        LogUtil.d(TAG, "BDGameSDK.setSuspendWindowChangeAccountListener onResponse default");
                        onesdkChannelLogoutSuccess();
                        break;
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param iChannelLogin 登录回调
     */
    @Override
    public void onLoginImpl(IChannelLogin iChannelLogin) {
        LogUtil.d(TAG, "onLoginImpl: ");
        // Kept in the field rather than used only here, because oneSDKLogin and the account-switch
        // listener also report through it.
        mIChannelLogin = iChannelLogin;
        BDGameSDK.login(getActivity(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                          Void extraData) {
                LogUtil.d(TAG, "login onResponse: " + " resultCode:" + resultCode + " resultDesc:" + resultDesc + " extraData:" + extraData);
                // Code 0 is channel success followed by the OneSDK login, -21 is failure and -20
                // is cancel. Any unlisted code is reported as a failure with code -21, so -21 is
                // the only failure code callers see from this switch.
                switch (resultCode) {
                    case 0:
                        LogUtil.d(TAG, "BDGameSDK.login onResponse  ResultCode.LOGIN_SUCCESS");
                        mIChannelLogin.onCommonChannelLoginSucceed();
                        // The framework gets two separate successes: onCommonChannelLoginSucceed
                        // here, and onOneSDKLoginSucceed later if the OneSDK login also succeeds.
                        oneSDKLogin();// onesdk 的登录
                        break;
                    case -21:
                        LogUtil.d(TAG, "BDGameSDK.login onResponse  ResultCode.LOGIN_FAIL");
                        mIChannelLogin.onCommonChannelLoginFail(resultCode, resultDesc);
                        break;
                    case -20:
                        LogUtil.d(TAG, "BDGameSDK.login onResponse  ResultCode.LOGIN_CANCEL");
                        mIChannelLogin.onCommonChannelLoginCancelled();
                        break;
                    default:
                        mIChannelLogin.onCommonChannelLoginFail(-21, resultDesc);
                        break;
                }
            }
        });
    }

    /**
     * onesdk 的登录
     */
    private void oneSDKLogin() {
        LogUtil.d(TAG, "oneSDKLogin: ");
        // The uid and token are read from BDGameSDK at call time, so this must run after a channel
        // login has succeeded. It is reached both from onLoginImpl and from an account switch.
        CommonLoginParams loginParams = new CommonLoginParams();
        loginParams.setChannelUid(BDGameSDK.getLoginUid());
        loginParams.setChannelToken(BDGameSDK.getLoginAccessToken());
        loginParams.setLoginStateUrl(CommonLoginParams.NEW_LOGIN_STATE_URL);
        loginOneSDK(getActivity(), loginParams, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String extraOne) {
                LogUtil.d(TAG, "onOneSDKLoginSucceed: extraOne :" + extraOne);
                // Passing null means no listener receives the certification JSON, but
                // queryCertInfo still uploads the channel user info. The order is: query started,
                // framework notified, float view shown.
                queryCertInfo(null);
                mIChannelLogin.onOneSDKLoginSucceed();
                showFloat();
            }

            @Override
            public void onOneSDKChannelLoginFailed(int errorCode, String msg) {
                LogUtil.d(TAG, "onOneSDKChannelLoginFailed " + "errorCode:" + errorCode + '\n' + " msg:" + msg);
                // On failure the float view is not shown and no certification query is made.
                mIChannelLogin.onOneSDKLoginFail(errorCode, msg);
            }
        });
    }

    /**
     * Returned to the base class through getLoginSchemeVersion.
     */
    private static final String LOGIN_SCHEME_VERSION = "2";


    /**
     * 支付前的初始化
     *
     * @param oneSDKOrderParams 公用参数
     * @return 返回渠道支付所需要的参数
     */
    @Override
    public BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams) {
        // Wraps the shared order parameters in CommonOrderParams without adding channel-specific
        // fields.
        return new CommonOrderParams(oneSDKOrderParams);
    }

    /**
     * 渠道支付
     *
     * @param orderParams     公用的支付参数
     * @param extraOne        额外的支付参数
     * @param iChannelPay 支付回调
     */
    @Override
    public void onPayImpl(OneSDKOrderParams orderParams, String extraOne, IChannelPay iChannelPay) {
        LogUtil.d(TAG, "onPayImpl: orderParams: " + orderParams + " \nextraOne: " + extraOne);
        // The OneSDK order id is set below as the cooperator order serial, which ties the channel
        // order to the OneSDK order.
        String oneSDKOrderId = getOneSDKOrderId();
        LogUtil.d(TAG, "onPayImpl: orderid: " + oneSDKOrderId);
        PayOrderInfo payOrderInfo = null;// 初始化支付订单类
        // There are two shapes of order. With a positive price such as 600, the total is 600 cents
        // at ratio 1. With a price of 0 or below, the total is 0 cents and the ratio comes from
        // orderParams.getExchangeRate(). Both use an empty ext info and the logged-in channel uid.
        if (orderParams.getPrice() > 0) {
            // 价格大于0
            payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(oneSDKOrderId);// 设置CP订单号
            payOrderInfo.setProductName(orderParams.getProductName());// 设置商品名称
            payOrderInfo.setTotalPriceCent(orderParams.getPrice());// 设置价格，单位分
            payOrderInfo.setRatio(1);// 设置比例
            payOrderInfo.setExtInfo("");// 设置扩展信息
            payOrderInfo.setCpUid(BDGameSDK.getLoginUid());// 设置用户ID
        } else {
            payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(oneSDKOrderId);// 设置CP订单号
            payOrderInfo.setProductName(orderParams.getProductName());// 设置商品名称
            payOrderInfo.setTotalPriceCent(0L);// 设置价格，单位分
            payOrderInfo.setRatio(orderParams.getExchangeRate());// 设置比例
            payOrderInfo.setExtInfo("");// 设置扩展信息
            payOrderInfo.setCpUid(BDGameSDK.getLoginUid());// 设置用户ID
        }

        // Result codes: 0 is pay success and -30 is cancel. Code -31 is failure, passed on with
        // the SDK's code and description. Code -32, order submitted, is reported as
        // onOneSDKPayOrderSucceed. Any other code is ignored, and iChannelPay gets no answer.
        BDGameSDK.pay(getActivity(), payOrderInfo, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                          PayOrderInfo extraData) {
                LogUtil.d(TAG, "pay onResponse: " + " resultCode:" + resultCode + " resultDesc:" + resultDesc + " extraData:" + extraData);
                switch (resultCode) {
                    case 0:
                        LogUtil.d(TAG, "BDGameSDK.pay  onResponse  ResultCode.PAY_SUCCESS");
                        iChannelPay.onCommonChannelPaySucceed();
                        break;
                    case -30:
                        LogUtil.d(TAG, "BDGameSDK.pay  onResponse  ResultCode.PAY_CANCEL");
                        iChannelPay.onCommonChannelPayCancelled();
                        break;
                    case -31:
                        LogUtil.d(TAG, "BDGameSDK.pay  onResponse  ResultCode.PAY_FAIL");
                        LogUtil.d(TAG, "BDGameSDK.pay  resultDesc  :" + resultDesc);
                        LogUtil.d(TAG, "BDGameSDK.pay  extraData  :" + extraData);
                        iChannelPay.onCommonChannelPayFail(resultCode, resultDesc);
                        break;
                    case -32:
                        LogUtil.d(TAG, "BDGameSDK.pay  onResponse  ResultCode.PAY_SUBMIT_ORDER");
                        // 提交订单成功
                        iChannelPay.onOneSDKPayOrderSucceed();
                        break;
                }
            }
        });
    }


    @Override
    public void onLogoutImpl(IChannelLogout iChannelLogout) {
        LogUtil.d(TAG, "onLogoutImpl: ");
        // Success is reported right after BDGameSDK.logout() returns; no result from the SDK is
        // awaited.
        BDGameSDK.logout();
        iChannelLogout.onChannelLogoutSucceed();
    }


    // 用户相关
    //---------------------------------------------------------------------------------------------


    /**
     * 该SDK的基本信息
     *
     * @return 该SDK的渠道ID
     */
    @Override
    public int getMainChannelId() {
        // Same constant as getChannelId, so the main channel id and the channel id are both 5.
        return CHANNEL_ID;
    }

    /**
     * 该SDK的基本信息
     *
     * @return 该SDK的渠道ID
     */
    @Override
    public int getChannelId() {
        return CHANNEL_ID;

    }

    /**
     * 该SDK的基本信息
     *
     * @return 该SDK的渠道名称
     */
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * SDK的配置文件读取
     */
    @Override
    public ConfigReader getConfigReader() {
        // A new reader bound to the current activity is created on every call.
        return new OneSDKChannelConfigReader(getActivity());
    }

    /**
     * 该SDK的基本信息
     *
     * @return 该SDK的渠道版本
     */
    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    /**
     * 调用渠道自定义的接口时，判断接口有效
     */
    @Override
    public boolean commonIsSupportFunction(String functionFlag) {
        // Only the two certification flags are handled here; any other flag is answered by the
        // base class.
        return FUN_GET_CERTIFICATION_STATUS.equals(functionFlag) || FUN_GET_CERTIFICATION_INTENT.equals(
                functionFlag) || super.commonIsSupportFunction(functionFlag);
    }

    /**
     * 调用渠道自定义的接口
     *
     * @param functionFlag 函数标签
     * @param oneSDKParam      扩展用的参数
     * @param iOneSDKListener  回调
     */
    @Override
    public void commonCallFunction(String functionFlag, OneSDKParam oneSDKParam,
                                   IOneSDKListener... iOneSDKListener) {
        LogUtil.d(TAG, "commonCallFunction: " + functionFlag);
        // A null or empty listener array returns before any dispatch. This includes flags that
        // would otherwise go to the base class.
        if (iOneSDKListener == null || iOneSDKListener.length == 0) {
            LogUtil.e(TAG, "commonCallFunction: listener null");
            return;
        }

        if (FUN_GET_CERTIFICATION_STATUS.equals(functionFlag)) {
            // Only the first listener is used, and its answer arrives asynchronously from
            // queryCertInfo.
            queryCertInfo(iOneSDKListener[0]);
        } else if (FUN_GET_CERTIFICATION_INTENT.equals(functionFlag)) {
            // This flag returns no intent. A long toast tells the user to complete real-name
            // verification through the game's personal center or the app market or app the game
            // came from. The listener is not called.
            Toast.makeText(getActivity(), "为了您能更好的体验游戏，请自行打开游戏个人中心，或去下载本游戏的应用市场或APP，进行实名认证。", Toast.LENGTH_LONG).show();
        } else {
            super.commonCallFunction(functionFlag, oneSDKParam, iOneSDKListener);
        }
    }


    /**
     * 创建角色的时候上传userinfo
     *
     * @param oneSDKUserInfo     公用的用户信息
     * @param iCompleteCallback 上传完毕的回调
     */
    @Override
    protected void submitCreateRoleUserinfo(OneSDKUserInfo oneSDKUserInfo,
                                            IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        // Each submit*Userinfo override leaves the upload to the base class and only adds logging
        // after it.
        super.submitCreateRoleUserinfo(oneSDKUserInfo, iCompleteCallback);
        LogUtil.d(TAG, "submitCreateRoleUserinfo: " + oneSDKUserInfo);
    }

    /**
     * 进入游戏的时候上传userinfo
     *
     * @param oneSDKUserInfo     公用的用户信息
     * @param iCompleteCallback 上传完毕的回调
     */
    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo oneSDKUserInfo,
                                             IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        super.submitEnterServerUserinfo(oneSDKUserInfo, iCompleteCallback);
        LogUtil.d(TAG, "submitEnterServerUserinfo: " + oneSDKUserInfo);
    }

    /**
     * 角色升级的时候上传userinfo
     *
     * @param oneSDKUserInfo     公用的用户信息
     * @param iCompleteCallback 上传完毕的回调
     */
    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo oneSDKUserInfo,
                                         IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        super.submitLevelUpUserinfo(oneSDKUserInfo, iCompleteCallback);
        LogUtil.d(TAG, "submitLevelUpUserinfo: " + oneSDKUserInfo);
    }

    /**
     * 手动退出游戏的时候上传userinfo
     *
     * @param oneSDKUserInfo     公用的用户信息
     * @param iCompleteCallback 上传完毕的回调
     */
    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo oneSDKUserInfo,
                                            IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        super.submitExitServerUserinfo(oneSDKUserInfo, iCompleteCallback);
        LogUtil.d(TAG, "submitExitServerUserinfo: " + oneSDKUserInfo);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 按返回键时弹出渠道的退出界面
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event, final IOneSDKAPICallback.IExitCallback iExitCallBack) {
        LogUtil.d(TAG, "onKeyDown " + keyCode);
        // Only the back key is consumed. The method returns true at once, and the exit dialog
        // appears later on the UI thread. Other keys return false, so the activity handles them.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            // Posting to the UI thread lets this method return before BDGameSDK shows its exit
            // view.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // iExitCallBack is reached only through onGameExit; this code has no other
                    // path that calls it.
                    BDGameSDK.gameExit(getActivity(), new OnGameExitListener() {
                        @Override
                        public void onGameExit() {
                            LogUtil.d(TAG, "onKeyDown logout");
                            iExitCallBack.onChannelHasExitView();
                        }
                    });
                }
            });
        }
        return result;
    }


    // 生命周期的回调，渠道没有的可以不用关注
    //---------------------------------------------------------------------------------------------

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // Each lifecycle hook calls the base class first. Only resume, pause and destroy also
        // forward to BDGameSDK.
        super.onRelease(iCompleteCallBack);
        LogUtil.d(TAG, "onRelease");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onCreate(savedInstanceState, iCompleteCallBack);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onStart(completeCallBack);
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onRestart(completeCallBack);
        LogUtil.d(TAG, "onRestart");
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onResume(completeCallBack);
        LogUtil.d(TAG, "onResume");
        // BDGameSDK receives resume after the base class has handled it, and pause is forwarded in
        // the same order below.
        BDGameSDK.onResume(getActivity());
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onPause(completeCallBack);
        LogUtil.d(TAG, "onPause");
        BDGameSDK.onPause(getActivity());
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onStop(completeCallBack);
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onSaveInstanceState(outState, completeCallBack);
        LogUtil.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onRestoreInstanceState(savedInstanceState, completeCallBack);
        LogUtil.d(TAG, "onRestoreInstanceState");
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onDestroy(completeCallBack);
        LogUtil.d(TAG, "onDestroy");
        // The float view opened by showFloat after login is closed here when the activity is
        // destroyed.
        BDGameSDK.closeFloatView(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, iCompleteCallBack);
        // Arrays.toString prints the array contents, or "null" for a null array.
        LogUtil.d(TAG, "onRequestPermissionsResult requestCode: "
                        + requestCode
                        + " permissions: "
                        + Arrays.toString(permissions)
                        + " grantResults: "
                        + Arrays.toString(grantResults)
        );
    }


    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onNewIntent(intent, completeCallBack);
        LogUtil.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onActivityResult(requestCode, resultCode, data, completeCallBack);
        LogUtil.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode: " + resultCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.onConfigurationChanged(newConfig, completeCallBack);
        LogUtil.d(TAG, "onConfigurationChanged");
    }


    // 悬浮窗相关的回调，注意：时机为登录之后
    //---------------------------------------------------------------------------------------------

    /**
     * 显示悬浮框
     */
    @Override
    protected void showFloatViewImpl() {
        // The framework's float-view hooks only log. The float view is shown instead by showFloat,
        // after a OneSDK login.
        LogUtil.d(TAG, "showFloatViewImpl");
    }

    private void showFloat() {
        // Called only from the OneSDK login success path, so the float view appears only for a
        // logged-in user.
        BDGameSDK.showFloatView(getActivity());
    }


    /**
     * 隐藏悬浮框
     */
    @Override
    protected void dismissFloatViewImpl() {
        LogUtil.d(TAG, "dismissFloatViewImpl");
    }

    /**
     * 关闭悬浮框
     */
    @Override
    protected void destroyFloatViewImpl() {
        LogUtil.d(TAG, "destroyFloatViewImpl");
    }

    @Override
    protected String getLoginSchemeVersion() {
        return LOGIN_SCHEME_VERSION;
    }
    //---------------------------------------------------------------------------------------------


    private static final String FUN_GET_CERTIFICATION_INTENT = "funGetCertificationIntent";
    /**
     * Function flags accepted by commonIsSupportFunction and commonCallFunction.
     */
    private static final String FUN_GET_CERTIFICATION_STATUS = "funGetCertificationInfo";
    /**
     * Returned by both getMainChannelId and getChannelId.
     */
    private static final int CHANNEL_ID = 5;

    private static final String CHANNEL_NAME = "bddk";
    private static final String CHANNEL_VERSION = "4.5.1";
    /**
     * Compared with the orientation value from the init config: 2 selects landscape, and any other
     * value selects portrait.
     */
    private static final int ORIENTATION_LANDSCAPE = 2;


    /**
     * 查询实名认证状态，回调给监听者并上传渠道用户信息
     */
    private void queryCertInfo(final IOneSDKListener listener) {
        // The SDK is handed the application context rather than the activity.
        LogUtil.d(TAG, "queryCertInfo: ");
        BDGameSDK.queryLoginUserAuthenticateState(getActivity().getApplicationContext(), new IResponse<Integer>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                LogUtil.d(TAG, "queryLoginUserAuthenticateState onResponse: " + " resultCode:" + resultCode + " resultDesc:" + resultDesc + " extraData:" + extraData);
                // Maps extraData to a status and an age. Value 2 gives status 1 and age 19, and 1
                // gives status 1 and age 17. Value 0, null or any other value leaves status 0 and
                // age 0. The ages 19 and 17 fall on either side of the 18 threshold used below.
                int realNameStatus = 0,
                        age = 0;
                if (null != extraData) {
                    switch (extraData) {
                        case 2:
                            // 已实名，已成年
                            realNameStatus = 1;
                            age = 19;
                            break;
                        case 1:
                            // 已实名，未成年
                            realNameStatus = 1;
                            age = 17;
                            break;
                        case 0:
                            // 未实名
                            realNameStatus = 0;
                            age = 0;
                            break;
                    }
                }

                // The query's resultCode goes into statusCode unchanged. A response with null
                // extraData therefore yields that code with status 0 and age 0.
                CertificationInfo info = new CertificationInfo();
                info.setStatusCode(resultCode);
                info.setRealNameStatus(realNameStatus);
                info.setAge(age);

                // callFunction() 的时候处理
                if (listener != null) {
                    // The listener always receives code 0; the query's own result code travels
                    // inside the JSON as statusCode.
                    listener.onOneSDKListenerCallBack(0, info.toJsonString());
                }

                // The upload runs on every response, with or without a listener, so each OneSDK
                // login success also uploads the user's certification state.
                OneSDKChannelUserInfo onesdkChannelUserInfo = new OneSDKChannelUserInfo();
                onesdkChannelUserInfo.setChannelUid(BDGameSDK.getLoginUid());
                onesdkChannelUserInfo.setRealNameAuth(realNameStatus > 0);
                // Age and adult are set only for verified users. For extraData 2: age max(19,1)=19
                // and adult true. For 1: age 17 and adult false. Math.max keeps any reported age
                // at least 1.
                if (realNameStatus > 0) {
                    onesdkChannelUserInfo.setAge(Math.max(age, 1));
                    onesdkChannelUserInfo.setAdult(age >= 18);
                }
                onesdkUploadChannelUserInfo(onesdkChannelUserInfo);
                LogUtil.d(TAG, "queryCertInfo: upload userinfo");
            }
        });
    }

    /**
     * Certification result returned as JSON to the caller of FUN_GET_CERTIFICATION_STATUS.
     * citizenType defaults to 1 and queryCertInfo does not change it.
     */
    static class CertificationInfo {
        @Expose
        @SerializedName("statusCode")
        int statusCode = 0;

        @Expose
        @SerializedName("statusMsg")
        String statusMsg = "";

        @Expose
        @SerializedName("age")
        private int age = 0;
        @Expose
        @SerializedName("realNameStatus")
        private int realNameStatus;
        @Expose
        @SerializedName("citizenType")
        private int citizenType = 1;

        void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        void setAge(int age) {
            this.age = age;
        }

        void setRealNameStatus(int realNameStatus) {
            this.realNameStatus = realNameStatus;
        }

        void setCitizenType(int citizenType) {
            this.citizenType = citizenType;
        }

        /**
         * The JSON is built by hand, so the Gson annotations do not shape it. It holds statusCode,
         * age, realNameStatus and citizenType, in that order. For extraData 2 and result code 0 it
         * reads {"statusCode":0,"age":19,"realNameStatus":1,"citizenType":1}.
         */
        String toJsonString() {
            JsonObject responseJson = new JsonObject();
            responseJson.addProperty("statusCode", statusCode);
            responseJson.addProperty("age", age);
            responseJson.addProperty("realNameStatus", realNameStatus);
            responseJson.addProperty("citizenType", citizenType);
            final String resString = responseJson.toString();
            // The JSON is also written at error log level before it is returned.
            LogUtil.e(TAG, resString);

            return resString;
        }
    }

}
