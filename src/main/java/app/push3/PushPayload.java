/*
 * Marker for push payload types, which must be Serializable.
 */
package app.push3;

import java.io.Serializable;

public interface PushPayload extends Serializable {
}
