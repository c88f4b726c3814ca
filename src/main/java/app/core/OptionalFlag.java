/*
 * Holds a nullable Boolean with text; a null flag means unset.
 */
package app.core;

public final class OptionalFlag {
    public Boolean flag;
    public String text;

    public boolean hasFlag() {
        return flag != null;
    }
}
