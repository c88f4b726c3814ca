/*
 * Immutable pair of a type byte and a field id; toString always prints an empty name because none
 * is stored.
 */
package app.core;

public final class TField {
    public final byte type;
    public final short fieldId;

    public TField(byte b, short s) {
        this.type = b;
        this.fieldId = s;
    }

    @Override
    public final String toString() {
        return "<TField name:'' type:" + this.type + " field-id:" + this.fieldId + ">";
    }
}
