/*
 * Single callback invoked with a Packet to process it.
 */
package app.core;

public interface PacketHandler {
    void handlePacket(Packet packet);
}
