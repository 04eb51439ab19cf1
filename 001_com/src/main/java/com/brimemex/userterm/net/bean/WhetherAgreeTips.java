/*
 * Query reply holding BaseResponseCommon's fields plus result, which carries the status and the
 * two content parts. The outer classes expose getters only, so their fields can be set only from
 * inside the class or by reflection. TipsConfigBean also has setters, so its parts can be replaced
 * after the reply is built.
 */
package com.brimemex.userterm.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * 是否需要弹出合规提示框的查询结果
 */
public class WhetherAgreeTips extends BaseResponseCommon {

    private WhetherAgreeTipsBean result;

    public WhetherAgreeTipsBean getResult() {
        return result;
    }

    public static class WhetherAgreeTipsBean {
        /**
         * 0需要提示
         */
        private int status;

        private TipsConfigBean tipsConfig;

        /**
         * Being an int, a reply without status reads as 0, the needs-tips value.
         */
        public int getStatus() {
            return status;
        }

        public TipsConfigBean getTipsConfig() {
            return tipsConfig;
        }

        /**
         * 协议的两段内容（转义后的HTML）
         */
        public static class TipsConfigBean {

            private String contentPart1;

            private String contentPart2;

            public String getContentPart1() {
                return contentPart1;
            }

            public void setContentPart1(String contentPart1) {
                this.contentPart1 = contentPart1;
            }

            public String getContentPart2() {
                return contentPart2;
            }

            public void setContentPart2(String contentPart2) {
                this.contentPart2 = contentPart2;
            }
        }
    }
}
