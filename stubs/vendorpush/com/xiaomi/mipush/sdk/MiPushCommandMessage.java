// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), written for this project.
// Not the vendor's code: it holds only the getters the project's XiaomiMessageReceiver calls.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The result of a command such as {@link MiPushClient#COMMAND_REGISTER}. */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    /** resultCode 0 means success; for a registration the first argument is the reg id. */
    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(commandArguments));
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", arguments=" + commandArguments.size() + "}";
    }
}
