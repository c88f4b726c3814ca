// Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push), written for this project.
// Not the vendor's code: only the callback the project implements.
package com.heytap.msp.push.callback;

/** Results of {@link com.heytap.msp.push.HeytapPushManager#register}. */
public interface ICallBackResultService {
    /** responseCode 0 is success; registerID is the device's push token. */
    void onRegister(int responseCode, String registerID);
}
