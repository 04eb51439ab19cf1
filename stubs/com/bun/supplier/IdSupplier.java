// Stand-in for the device-identifier (MIIT OAID) vendor SDK's id supplier type.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
