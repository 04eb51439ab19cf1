/*
 * Selects one of two access modes; only these two values exist.
 */
package com.brimemex.framework.base.ad;

/**
 * 国内（oaid）或海外（adid）
 */
public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
