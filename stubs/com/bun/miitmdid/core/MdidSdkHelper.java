/*
 * Stand-in for the MSA device-id SDK's MdidSdkHelper (not served on Maven Central). A device here
 * has no OAID provider, so InitSdk tells the listener that ids are not supported, hands it a
 * supplier with an empty OAID, and returns the "device not supported" code.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /** Result of InitSdk when the device offers no OAID. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        if (isLogOn) {
            Log.i("MdidSdk", "no OAID provider on this device");
        }
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
