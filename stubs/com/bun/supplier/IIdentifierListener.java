// Stand-in for the device-identifier (MIIT OAID) vendor SDK's listener type.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
