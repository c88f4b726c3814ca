/*
 * Holds one c0.a_2 value, built once during class initialization from DefaultStyleSource.INSTANCE.
 */
package app.diagnostics;

public abstract class DefaultStyleHolder {

    public static final c0.a_2 defaultStyle;

    static {
        DefaultStyleSource source = DefaultStyleSource.INSTANCE;
        defaultStyle = new c0.a_2(212492137, source, false);
    }
}
