/*
 * Checked exception carrying the SDP creation failure text passed by SdpCreateObserver.
 */
package app.session;

public final class SdpException extends Exception {
    public SdpException(String msg) {
        super(msg);
    }
}
