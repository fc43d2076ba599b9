/*
 * Stand-in for the MSA device-id SDK's IIdentifierListener (not served on Maven Central):
 * the callback MdidSdkHelper.InitSdk answers through.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
