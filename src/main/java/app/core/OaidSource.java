package app.core;

// Provides access to an OAID (Open Anonymous Device Identifier) source.
// Implementations encapsulate the vendor-specific mechanism for OAID retrieval.
// Returns the OAID string, or {@code null} if the identifier is not available.
public interface OaidSource {
    /**
     * OaidProvider may block a caller off the main thread for up to 3 seconds.
     */
    String getOaid();
}
