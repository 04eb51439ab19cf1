/*
 * Groups four nested callback interfaces under one name, and implementers pick only the one they
 * need. Each nested interface is implicitly public and static. The check and pre-login callbacks
 * pass FatigueBaseInfo, the base type of FatigueManageBaseInfo.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

/**
 * 防沉迷相关回调
 */
public interface IFatigueCallback {
    /**
     * 防沉迷校验回调（角色登录及心跳）
     */
    interface IFatigueCheckCallback {
        /**
         * 可以继续游戏
         */
        void continueGame(FatigueBaseInfo fatigueBaseInfo);

        /**
         * 禁止继续游戏
         */
        void forbidGame(FatigueBaseInfo fatigueBaseInfo);
    }

    /**
     * 角色登录前获取防沉迷信息回调
     */
    interface IPreLoginCallback {
        void getFatigueManageBaseInfo(FatigueBaseInfo fatigueBaseInfo);
    }

    /**
     * 获取实名认证信息回调
     */
    interface IGetCertifyInfoCallback {
        /**
         * @param code 1已实名，0未实名，-1渠道不支持查询
         */
        void getCertifyInfo(int code, String msg);
    }

    /**
     * 发起实名认证回调
     */
    interface ISetCertifyIntentCallback {
        void setCertifyIntent(int ifGoline);
    }
}
