/*
 * Holds a lookup table, filled once when the class loads, that turns a MessageType index into the
 * case number a switch over MessageType branches on.
 */
package app.core;

// Maps MessageType ordinals to the case numbers used by switch statements over MessageType.
public abstract class MessageTypeMap {
    /**
     * Sized to the number of MessageType constants; any slot never assigned below keeps Java's
     * default 0, which matches no case number here.
     */
    public static final int[] $SwitchMap$app$core$MessageType = new int[MessageType.values().length];

    static {
        try {
            // Indices 0 through 7 map to their index plus one, so index 3 gives case 4.
            $SwitchMap$app$core$MessageType[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers follow the order of assignment, not index order: index 10 gets 9 and 11
            // gets 10, while indices 8 and 9 below get 11 and 12.
            $SwitchMap$app$core$MessageType[10] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[11] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[8] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$MessageType[9] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
