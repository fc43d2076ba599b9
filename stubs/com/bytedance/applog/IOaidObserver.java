/*
 * Stand-in for com.bytedance.applog.IOaidObserver of the applog (game analytics) SDK, which is
 * not served from any public repository: told when the device's OAID is known.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    /** The OAID as the observer gets it. */
    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
