package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * 兑换码校验的返回
 */
public class RedeemVerifyBean extends BaseResponseCommon {
}
