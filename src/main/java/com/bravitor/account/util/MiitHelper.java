/*
 * Fetches the OAID asynchronously. getDeviceIds starts the MSA SDK with this object as its
 * listener. The SDK later calls OnSupport, which forwards the OAID, or "" when there is none, to
 * the updater given at construction.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 通过 MSA 设备标识 SDK 获取 OAID，结果交给 AppIdsUpdater(无 OAID 时为 "")。
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater mUpdater;

    public MiitHelper(AppIdsUpdater updater) {
        mUpdater = updater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no updater there is nobody to tell, so the result is dropped.
        if (mUpdater == null) {
            return;
        }
        // A missing supplier or OAID is reported as "", so the updater's non-null contract holds
        // even on unsupported devices.
        String oaid = supplier == null ? null : supplier.getOAID();
        mUpdater.OnIdsAvalid(oaid == null ? "" : oaid);
    }
}
