/*
 * Stand-in for the MSA device-id SDK's JLibrary (not served on Maven Central). The real InitEntry
 * loads the SDK's native part before MdidSdkHelper is used; this stand-in has no native part, so
 * there is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
