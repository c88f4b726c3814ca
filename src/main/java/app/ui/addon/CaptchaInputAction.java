package app.ui.addon;

import H.b0_2;

import U.R0_2;
import U.X_2;

import dialogs.InputDialogParams;

/**
 * Text-field callbacks for the input dialog. Case 0 handles the keyboard action, and any other
 * caseId handles value changes. In case 0 fieldState is canConfirm and confirmState the text
 * value. In the other case the two are swapped.
 */
public final class CaptchaInputAction implements g6.k_2 {
    public final int caseId;
    public final InputDialogParams params;
    public final X_2 fieldState;
    public final X_2 confirmState;

    public CaptchaInputAction(InputDialogParams params, X_2 fieldState, X_2 confirmState, int caseId) {
        this.caseId = caseId;
        this.params = params;
        this.fieldState = fieldState;
        this.confirmState = confirmState;
    }

    @Override
    public final Object j(Object arg) {
        switch (caseId) {
            case 0: {
                b0_2 keyboardActions = (b0_2) arg;
                InputDialogParams params = this.params;
                h6.l_2.f(params, "$params");
                R0_2 canConfirm = fieldState;
                h6.l_2.f(canConfirm, "$canConfirm$delegate");
                R0_2 textFieldValue = this.confirmState;
                h6.l_2.f(textFieldValue, "$textFieldValue$delegate");
                h6.l_2.f(keyboardActions, "$this$KeyboardActions");
                // The keyboard action does nothing until the text is valid. When it is valid,
                // onConfirm (if set) gets the plain text, and the dialog is hidden even when there
                // is no callback.
                if ((Boolean) canConfirm.getValue()) {
                    g6.k_2 onConfirm = (g6.k_2) params.onConfirm;
                    if (onConfirm != null) {
                        onConfirm.j(((V0.z_2) textFieldValue.getValue()).a.a);
                    }
                    Boolean hidden = Boolean.FALSE;
                    ((X_2) params.visible).setValue(hidden);
                }
                return S5.B_2.a;
            }
            default: {
                V0.z_2 newValue = (V0.z_2) arg;
                InputDialogParams params = this.params;
                h6.l_2.f(params, "$params");
                X_2 textFieldValue = fieldState;
                h6.l_2.f(textFieldValue, "$textFieldValue$delegate");
                X_2 canConfirm = this.confirmState;
                h6.l_2.f(canConfirm, "$canConfirm$delegate");
                h6.l_2.f(newValue, "it");
                // Accept the edit only within the length limit; confirming needs non-empty text
                if (newValue.a.a.length() <= params.maxLength) {
                    textFieldValue.setValue(newValue);
                }
                // The flag is recomputed from the stored value, not the new one, so a rejected
                // edit keeps the previous verdict. Example: maxLength 6, stored "abc", typed
                // "abcdefg": "abc" stays and canConfirm stays true. A maxLength of 0 never allows
                // confirming.
                canConfirm.setValue(Boolean.valueOf(((V0.z_2) textFieldValue.getValue()).a.a.length() <= params.maxLength && ((V0.z_2) textFieldValue.getValue()).a.a.length() > 0));
                return S5.B_2.a;
            }
        }
    }
}
