// Stand-in for the device-identifier (MIIT OAID) vendor SDK's older listener type.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
