/*
 * Attribute state with code 3 and label "active" that carries the succeeded candidate pair as two
 * RTCStats entries, rejecting a null pair.
 */
package app.session;

import app.util.attributes.AttributeState;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.webrtc.RTCStats;

public final class ActiveState extends AttributeState {
    public final Pair<RTCStats, RTCStats> succeededCandidatePair;

    public ActiveState(Pair<RTCStats, RTCStats> succeededCandidatePair) {
        super(3, "active");
        Intrinsics.checkNotNullParameter(succeededCandidatePair, "succeededCandidatePair");
        this.succeededCandidatePair = succeededCandidatePair;
    }
}
