/*
 * Holds a message of one boolean and three strings in a protobuf-style encoding, each with a
 * has-flag. The constructor sets false and empty-string defaults, so an unset field is not null
 * after construction. mergeFrom, writeTo and computeSize touch only flagged fields, and
 * computeSize caches its total for getSerializedSize.
 */
package app.core;

import java.io.IOException;

import decoding.InputReader;
import encoding.OutputWriter;

public final class ConfigInfo extends ProtoMessage {
    public boolean enabled;
    public boolean hasEnabled;
    public String appId;
    public boolean hasAppId;
    public String token;
    public boolean hasToken;
    public String uid;
    public boolean hasUid;

    public int sizeCache = -1;

    public ConfigInfo() {
        enabled = false;
        appId = "";
        token = "";
        uid = "";
    }

    @Override
    public final int getSerializedSize() {
        // A cached size stays in use until computeSize runs again.
        if (sizeCache < 0) {
            computeSize();
        }
        return sizeCache;
    }

    @Override
    public final ProtoMessage mergeFrom(InputReader input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (input.skipField(tag)) {
                        continue;
                    } else {
                        return this;
                    }
                // Tag 8 is field 1 as a varint. Any nonzero value reads as true, so 2 also gives
                // true.
                case 8:
                    boolean temp = input.readInt32() != 0;
                    hasEnabled = true;
                    enabled = temp;
                    break;
                case 18:
                    String temp2 = input.readString();
                    hasAppId = true;
                    appId = temp2;
                    break;
                case 26:
                    String temp3 = input.readString();
                    hasToken = true;
                    token = temp3;
                    break;
                case 34:
                    String temp4 = input.readString();
                    hasUid = true;
                    uid = temp4;
                    break;
            }
        }
    }

    @Override
    public final void writeTo(OutputWriter output) throws IOException {
        if (hasEnabled) {
            // The flag goes out as 1 or 0 after a tag for field 1 with wire type 0, the same form
            // that case 8 reads back.
            int enabled = this.enabled ? 1 : 0;
            output.writeTag(1, 0);
            output.writeBoolNoTag(enabled);
        }

        if (hasAppId) {
            output.writeString(2, appId);
        }

        if (hasToken) {
            output.writeString(3, token);
        }

        if (hasUid) {
            output.writeString(4, uid);
        }
    }

    @Override
    public final int computeSize() {
        int temp = 0;
        if (hasEnabled) {
            // A bool takes one byte after its tag, so field 1 adds the tag size plus 1. Plain
            // assignment works here because temp is still 0.
            temp = 0 + OutputWriter.computeTagSize(1) + 1;
        }

        if (hasAppId) {
            temp += OutputWriter.computeStringSize(2, appId);
        }

        if (hasToken) {
            temp += OutputWriter.computeStringSize(3, token);
        }

        if (hasUid) {
            temp += OutputWriter.computeStringSize(4, uid);
        }

        sizeCache = temp;
        return temp;
    }
}
