package app.ui.addon;

import D.e0_2;

import R.A2_2;
import R.O0_2;
import R.R2_2;
import R.S2_2;

import dialogs.InputDialogParams;

/**
 * App-bar pieces for one dialog. Case 0 is the dismiss button, and any other caseId is the title
 * text.
 */
public final class AppBarLambda implements g6.n {
    public final int caseId;
    public final InputDialogParams params;

    public AppBarLambda(InputDialogParams params, int caseId) {
        this.caseId = caseId;
        this.params = params;
    }

    @Override
    public final Object i(Object composerObj, Object changed) {
        S5.B_2 unit = S5.B_2.a;
        InputDialogParams params = this.params;
        switch (caseId) {
            case 0: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    e0_2 contentPadding = R.z_2.a;
                    R.y_2 colors = R.z_2.d(0L, m3.e_2.w(composer), 0L, composer, 13);
                    // DismissAction case 1 receives these params, so the button acts on the same
                    // dialog whose title the other case shows.
                    O0_2.g(new DismissAction(params, 1), null, false, null, colors, null, DialogSingletons.dismissLabel, composer, 805306368, 494);
                }
                return unit;
            }
            default: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    // params.title is cast to String, so a title of another type throws
                    // ClassCastException.
                    A2_2.b((String) params.title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).h, composer, 0, 0, 65534);
                }
                return unit;
            }
        }
    }
}
