/*
 * Creates the single DfgaPlatformImpl lazily through a holder class, which the JVM initialises
 * once, safely across threads, on the first getInstance call.
 */
package com.tortatix.dfga.sdk;

/**
 * Entry point of the SDK: one platform for the whole process.
 */
public final class DfgaPlatform {

    private DfgaPlatform() {
    }

    public static DfgaPlatformApi getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DfgaPlatformApi INSTANCE = new DfgaPlatformImpl();
    }
}
