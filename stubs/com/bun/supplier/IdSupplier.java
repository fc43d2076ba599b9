/*
 * Stand-in for the MSA device-id SDK's IdSupplier (not served on Maven Central): the device ids
 * handed to IIdentifierListener.OnSupport.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
