/*
 * Two-valued enum naming a horizontal or vertical direction.
 */
package app.diagnostics;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
