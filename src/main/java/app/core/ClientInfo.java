/*
 * Holds a message with six optional string fields in a protobuf-style encoding, and pairs each
 * field with a has-flag that marks it as set. mergeFrom fills the fields and flags from an
 * InputReader. writeTo and computeSize emit or measure only the flagged fields, in field-number
 * order 1 to 6. getSerializedSize returns the size that computeSize cached, so after changing
 * fields a caller must run computeSize again before relying on it.
 */
package app.core;

import java.io.IOException;

import decoding.InputReader;
import encoding.OutputWriter;

public final class ClientInfo extends ProtoMessage {
    public String name;
    public boolean hasName;
    public String version;
    public boolean hasVersion;
    public String code;
    public boolean hasCode;
    public String path;
    public boolean hasPath;
    public String tag;
    public boolean hasTag;
    public String label;
    public boolean hasLabel;

    /**
     * A negative value means no size has been computed yet. getSerializedSize returns any value of
     * zero or more as is, even if fields have changed since.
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
            int tag = input.readTag();
            // Each tag packs field number times 8 plus the wire type. For example, 10 is field 1
            // with type 2 and 50 is field 6, which matches the numbers passed to writeString.
            switch (tag) {
            case 0:
                return this;
            // Unknown fields are skipped and the loop goes on. When skipField returns false,
            // parsing stops and the fields read so far are kept.
            default:
                if (input.skipField(tag)) {
                    continue;
                } else {
                    return this;
                }
            case 10:
                String temp = input.readString();
                hasName = true;
                name = temp;
                break;
            case 18:
                String temp1 = input.readString();
                hasVersion = true;
                version = temp1;
                break;
            case 26:
                String temp2 = input.readString();
                hasCode = true;
                code = temp2;
                break;
            case 34:
                String temp3 = input.readString();
                hasPath = true;
                path = temp3;
                break;
            case 42:
                String temp4 = input.readString();
                hasTag = true;
                // The this prefix is needed because the local tag variable shadows the field.
                this.tag = temp4;
                break;
            case 50:
                String temp5 = input.readString();
                hasLabel = true;
                label = temp5;
                break;
            }
        }
    }

    @Override
    public final void writeTo(OutputWriter output) throws IOException {
        if (hasName) {
            output.writeString(1, name);
        }

        if (hasVersion) {
            output.writeString(2, version);
        }

        if (hasCode) {
            output.writeString(3, code);
        }

        if (hasPath) {
            output.writeString(4, path);
        }

        if (hasTag) {
            output.writeString(5, tag);
        }

        if (hasLabel) {
            output.writeString(6, label);
        }
    }

    @Override
    public final int computeSize() {
        int size = 0;
        if (hasName) {
            size += OutputWriter.computeStringSize(1, name);
        }

        if (hasVersion) {
            size += OutputWriter.computeStringSize(2, version);
        }

        if (hasCode) {
            size += OutputWriter.computeStringSize(3, code);
        }

        if (hasPath) {
            size += OutputWriter.computeStringSize(4, path);
        }

        if (hasTag) {
            size += OutputWriter.computeStringSize(5, tag);
        }

        if (hasLabel) {
            size += OutputWriter.computeStringSize(6, label);
        }

        sizeCache = size;
        return size;
    }
}
