/*
 * Immutable pair of a message type byte and its size.
 */
package app.core;

public final class MessageHeader {
    public final byte type;
    public final int size;

    public MessageHeader(byte b, int i) {
        this.type = b;
        this.size = i;
    }
}
