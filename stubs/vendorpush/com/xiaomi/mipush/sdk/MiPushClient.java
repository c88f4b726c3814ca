// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: the project uses only the command name below.
package com.xiaomi.mipush.sdk;

/** Holds the command name the project compares a command result against. */
public final class MiPushClient {
    /** Command name of a registration result ({@link MiPushCommandMessage#getCommand()}). */
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }
}
