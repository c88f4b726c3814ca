/*
 * Holds one shared c0.a_2 built around TextButtonContent.Instance.
 */
package app.ui.addon;

public abstract class ConfirmDialogComposables {
    public static final c0.a_2 textButtonLambda = new c0.a_2(1787775350, TextButtonContent.Instance, false);
}
