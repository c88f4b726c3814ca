/*
 * Encodes a traffic report of thirteen optional fields in a protobuf-style format: ints, strings,
 * a TrafficDetail sub-message and two NestedMessage values, each with a has-flag. mergeFrom reads
 * the fields by tag, and writeTo emits the flagged ones in field-number order 1 to 13. computeSize
 * sums the same encodings and caches the total that getSerializedSize returns. The declaration
 * order differs from the field numbers, so message is field 11 and timestamp is field 13.
 */
package app.core;

import java.io.IOException;

import decoding.InputReader;
import encoding.OutputWriter;

public final class TrafficReport extends ProtoMessage {
    public NestedMessage message;
    public boolean hasMessage;
    public int code;
    public boolean hasCode;
    /**
     * The timestamp is an int, read and written as int32 field 13 even though it is declared
     * third.
     */
    public int timestamp;
    public boolean hasTimestamp;
    public String packageName;
    public boolean hasPackageName;
    public String imsi;
    public boolean hasImsi;
    public String version;
    public boolean hasVersion;
    public int networkType;
    public boolean hasNetworkType;
    public String region;
    public boolean hasRegion;
    public String carrier;
    public boolean hasCarrier;
    public String network;
    public boolean hasNetwork;
    public TrafficDetail detail;
    public boolean hasDetail;
    public int rcv;
    public boolean hasRcv;
    public NestedMessage stats;
    public boolean hasStats;

    /**
     * Stays at -1 until computeSize runs. Once it is set, getSerializedSize reuses it, so
     * computeSize must be called again after any field changes.
     */
    public int sizeCache = -1;

    @Override
    public final int getSerializedSize() {
        if (sizeCache < 0) {
            computeSize();
        }
        return sizeCache;
    }

    @Override
    public final ProtoMessage mergeFrom(InputReader input) {
        while (true) {
            // Each tag is field number times 8 plus wire type. 8, 40, 80 and 104 are varint fields
            // 1, 5, 10 and 13. 18, 26, 34, 50, 58, 66, 74, 90 and 98 are length-delimited fields
            // 2, 3, 4, 6, 7, 8, 9, 11 and 12.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    int temp = input.readInt32();
                    hasCode = true;
                    code = temp;
                    break;
                case 18:
                    String temp1 = input.readString();
                    hasPackageName = true;
                    packageName = temp1;
                    break;
                case 26:
                    String temp2 = input.readString();
                    hasImsi = true;
                    imsi = temp2;
                    break;
                case 34:
                    String temp3 = input.readString();
                    hasVersion = true;
                    version = temp3;
                    break;
                case 40:
                    int temp4 = input.readInt32();
                    hasNetworkType = true;
                    networkType = temp4;
                    break;
                case 50:
                    String temp5 = input.readString();
                    hasRegion = true;
                    region = temp5;
                    break;
                case 58:
                    String temp6 = input.readString();
                    hasCarrier = true;
                    carrier = temp6;
                    break;
                case 66:
                    String temp7 = input.readString();
                    hasNetwork = true;
                    network = temp7;
                    break;
                case 74:
                    // A fresh TrafficDetail is filled by readMessage and replaces any earlier
                    // detail instead of merging into it.
                    TrafficDetail temp8 = new TrafficDetail();
                    input.readMessage(temp8);
                    hasDetail = true;
                    detail = temp8;
                    break;
                case 80:
                    int temp9 = input.readInt32();
                    hasRcv = true;
                    rcv = temp9;
                    break;
                case 90:
                    // Fields 11 and 12 go through the NestedMessage read and write calls, unlike
                    // field 9, which uses readMessage.
                    NestedMessage temp10 = input.readNestedMessage();
                    hasMessage = true;
                    message = temp10;
                    break;
                case 98:
                    NestedMessage temp11 = input.readNestedMessage();
                    hasStats = true;
                    stats = temp11;
                    break;
                case 104:
                    int temp12 = input.readInt32();
                    hasTimestamp = true;
                    timestamp = temp12;
                    break;
                // Unknown tags are skipped. When skipField returns false, parsing ends and keeps
                // the fields already set.
                default:
                    if (input.skipField(tag)) {
                        continue;
                    } else {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(OutputWriter output) throws IOException {
        if (hasCode) {
            int code = this.code;
            // Field 1 is written as a tag with wire type 0 followed by the raw int32 value.
            // computeSize mirrors this with computeTagSize plus computeInt32SizeNoTag.
            output.writeTag(1, 0);
            output.writeInt32NoTag(code);
        }

        if (hasPackageName) {
            output.writeString(2, packageName);
        }

        if (hasImsi) {
            output.writeString(3, imsi);
        }

        if (hasVersion) {
            output.writeString(4, version);
        }

        if (hasNetworkType) {
            output.writeInt32(5, networkType);
        }

        if (hasRegion) {
            output.writeString(6, region);
        }

        if (hasCarrier) {
            output.writeString(7, carrier);
        }

        if (hasNetwork) {
            output.writeString(8, network);
        }

        if (hasDetail) {
            output.writeMessage(9, this.detail);
        }

        if (hasRcv) {
            output.writeInt32(10, rcv);
        }

        if (hasMessage) {
            output.writeNestedMessage(11, message);
        }

        if (hasStats) {
            output.writeNestedMessage(12, stats);
        }

        if (hasTimestamp) {
            output.writeInt32(13, timestamp);
        }
    }

    @Override
    public final int computeSize() {
        int temp = 0;
        if (hasCode) {
            int code = this.code;
            // Plain assignment works because temp is still 0 at this point; every later field adds
            // to it.
            temp = 0 + OutputWriter.computeTagSize(1) + OutputWriter.computeInt32SizeNoTag(code);
        }

        if (hasPackageName) {
            temp += OutputWriter.computeStringSize(2, packageName);
        }

        if (hasImsi) {
            temp += OutputWriter.computeStringSize(3, imsi);
        }

        if (hasVersion) {
            temp += OutputWriter.computeStringSize(4, version);
        }

        if (hasNetworkType) {
            temp += OutputWriter.computeInt32Size(5, networkType);
        }

        if (hasRegion) {
            temp += OutputWriter.computeStringSize(6, region);
        }

        if (hasCarrier) {
            temp += OutputWriter.computeStringSize(7, carrier);
        }

        if (hasNetwork) {
            temp += OutputWriter.computeStringSize(8, network);
        }

        // These nested sizes come from OutputWriter, so they must match the bytes writeTo emits
        // for fields 9, 11 and 12.
        if (hasDetail) {
            temp += OutputWriter.computeMessageSize(9, detail);
        }

        if (hasRcv) {
            temp += OutputWriter.computeInt32Size(10, rcv);
        }

        if (hasMessage) {
            temp += OutputWriter.computeNestedMessageSize(11, message);
        }

        if (hasStats) {
            temp += OutputWriter.computeNestedMessageSize(12, stats);
        }

        if (hasTimestamp) {
            temp += OutputWriter.computeInt32Size(13, timestamp);
        }

        sizeCache = temp;
        return temp;
    }
}
