// Stand-in for the vivo push SDK (com.vivo.push), written for this project.
// Not the vendor's code: it holds only the getter the project's VivoMessageReceiver calls.
package com.vivo.push.model;

/** A pass-through ("transmission") message; the project reads its text. */
public class UnvarnishedMessage {
    private final String message;

    public UnvarnishedMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UnvarnishedMessage{message=" + message + "}";
    }
}
