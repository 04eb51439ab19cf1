/*
 * The reply to a code query. Result is a static nested class, so a parser can build it on its own,
 * and openActCode reads 0 when it is absent.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * 激活码查询的返回
 */
public class QueryCdkey extends BaseResponseCommon {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * 1需要输入激活码，其他不需要
         */
        private int openActCode;

        public int getOpenActCode() {
            return openActCode;
        }
    }
}
