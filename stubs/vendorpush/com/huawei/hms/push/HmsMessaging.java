// Stand-in for the Huawei HMS push SDK (com.huawei.hms.push), written for this project.
// Not the vendor's code: it holds only the register call the project makes.
package com.huawei.hms.push;

import android.content.Context;

/**
 * The HMS messaging entry. With auto-init on, HMS fetches a token and hands it to the app's
 * {@link HmsMessageService#onNewToken}; here nothing is fetched, a test delivers the token.
 */
public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
