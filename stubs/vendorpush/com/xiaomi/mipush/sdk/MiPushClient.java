// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: the project uses only the command name and the register call below.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Holds the command name the project compares a command result against. */
public final class MiPushClient {
    /** Command name of a registration result ({@link MiPushCommandMessage#getCommand()}). */
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    /**
     * Registers with MiPush. On a phone the MiPush service answers with a register command result
     * to the app's {@link PushMessageReceiver}; here a test sends it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
