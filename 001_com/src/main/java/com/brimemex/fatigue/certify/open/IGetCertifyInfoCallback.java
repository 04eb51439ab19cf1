package com.brimemex.fatigue.certify.open;

/**
 * 实名认证信息回调
 */
public interface IGetCertifyInfoCallback {
    /**
     * @param status 1已实名，0未实名，-1渠道不支持查询
     * @param msg    提示信息
     */
    void getCertifyInfo(int status, String msg);
}
