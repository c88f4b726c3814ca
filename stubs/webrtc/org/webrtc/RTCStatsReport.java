// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public long getTimestampUs() { return timestampUs; }
    public Map<String, RTCStats> getStatsMap() { return stats; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{ timestampUs: ").append(timestampUs).append(", stats: [\n");
        for (RTCStats s : stats.values()) b.append(s).append(",\n");
        return b.append("] }").toString();
    }
}
