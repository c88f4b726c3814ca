/*
 * Contract for a call session, covering id, name, state and active flag. start and hangUp are
 * suspending calls that take a Continuation and return Object.
 */
package app.session;

import app.util.attributes.AttributeState;
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote;
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport;
import coroutines.Continuation;

public interface CallSession2 {
    boolean isActive();
    Object hangUp(HangReport msg, HangNote note, Continuation continuation);
    String getName();
    AttributeState getState();
    String getId();
    Object start(CallParams callParams, Continuation continuation);
}
