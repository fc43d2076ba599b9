/*
 * Application subclass that, at process start, keeps a static reference to itself and prepares the
 * preference store. It also starts JLibrary and asks MiitHelper for device ids, saving a non-empty
 * result under the oaid preference key.
 */
package com.bravitor.account;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bravitor.account.util.MiitHelper;
import com.bravitor.account.util.PreferenceUtils;

public class YDApplication extends Application {

    public static Application ydApplication ;

    @Override
    public void onCreate() {
        super.onCreate();
        ydApplication = this;
        PreferenceUtils.initPreferenceUtils(this);
        // A failure here is only printed, so app start goes on to the id request.
        try {
            JLibrary.InitEntry(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                // Empty ids are skipped, so a stored value is not overwritten with nothing.
                if (!TextUtils.isEmpty(ids)){
                    Log.e("hz","oaid: "+ids);
                    PreferenceUtils.setPrefString("oaid",ids);
                }


            }
        });
        miitHelper.getDeviceIds(this);
    }


}
