// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    public RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public long getTimestampUs() { return timestampUs; }
    public String getType() { return type; }
    public String getId() { return id; }
    public Map<String, Object> getMembers() { return members; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{ timestampUs: ").append(timestampUs)
                .append(", type: ").append(type).append(", id: ").append(id);
        for (Map.Entry<String, Object> e : members.entrySet()) {
            Object v = e.getValue();
            b.append(", ").append(e.getKey()).append(": ").append(v instanceof String ? "\"" + v + "\"" : v);
        }
        return b.append(" }").toString();
    }
}
