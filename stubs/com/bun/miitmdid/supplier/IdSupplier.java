// Stand-in for the device-identifier (MIIT OAID) vendor SDK's older id supplier type.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
