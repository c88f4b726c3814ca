/*
 * Attribute states for a call; the shared ring, init and ended constants all use code 3 and differ
 * only by label.
 */
package app.session;

import app.util.attributes.AttributeState;

public final class CallState extends AttributeState {
    public static final CallState ring = new CallState(3, "ring");
    public static final CallState init = new CallState(3, "init");
    public static final CallState ended = new CallState(3, "ended");

    public CallState(int code, Object label) {
        super(code, label);
    }
}
