/*
 * Emits a settings status area from the captured report status, dismiss, error and context state.
 * When the flag bits and composer.B() allow, it only calls composer.P(). Otherwise it builds a
 * node whose measure policy comes from D.i0_2.b, adds a dismiss button unless the status is
 * ReportStatus.Reported, and adds a status button. Two remembered holders, the click action and
 * the status text, are handed to a SettingsStatusUpdater that rewrites them from the status. The
 * button reads them back: the text through StatusContent and the click through clickAction's
 * current value.
 */
package app.diagnostics;

import R.O0_2;

import U.S0_2;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsScreenContent implements Function2 {
    public final U.X_2 statusState;
    public final U.e0_2 dismissState;
    public final U.e0_2 errorState;
    public final Context context;
    public final G7.c_2 scope;

    public SettingsScreenContent(U.X_2 statusState, U.e0_2 dismissState, U.e0_2 errorState, Context context, G7.c_2 scope) {
        this.statusState = statusState;
        this.dismissState = dismissState;
        this.errorState = errorState;
        this.context = context;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        U.q_2 composer = (U.q_2) composerArg;
        // Masking with 0xb and getting 2, while composer.B() also returns true, skips the whole
        // body; any other flag value runs it.
        if ((((Number) changedArg).intValue() & 0xb) == 2 && composer.B()) {
            composer.P();
        } else {
            g0.n modifierCompanion = g0.n.a;
            D.k0_2 measurePolicy = D.i0_2.b(D.j.a, g0.b_2.j, composer, 0);
            int compoundKeyHash = composer.P;
            U.h0_2 localMap = composer.m();
            g0.q_2 modifier = g0.a_2.d(composer, modifierCompanion);
            F0.i_2 nodeFactory = F0.j.b;
            composer.Y();
            if (composer.O) {
                composer.l(nodeFactory);
            } else {
                composer.h0();
            }
            U.d_2.U(composer, F0.j.g, measurePolicy);
            U.d_2.U(composer, F0.j.f, localMap);
            F0.h_2 keyHashSetter = F0.j.j;
            // The key hash is written through keyHashSetter only on the composer.O path or when
            // the value from composer.K() differs, so an unchanged hash is not set again.
            if (composer.O || !Intrinsics.areEqual(composer.K(), compoundKeyHash)) {
                U.m_2.n(compoundKeyHash, composer, compoundKeyHash, keyHashSetter);
            }
            U.d_2.U(composer, F0.j.d, modifier);
            composer.U(740030350);
            U.X_2 statusState = this.statusState;
            Object status = statusState.getValue();
            ReportStatus reported = ReportStatus.Reported;
            U.Q_2 empty = U.l_2.a;
            U.e0_2 dismissState = this.dismissState;
            // The dismiss button is only offered until the report has been sent
            if (status != reported) {
                composer.U(740033599);
                boolean changed = composer.f(dismissState);
                Object remembered = composer.K();
                // The dismiss callback is rebuilt only when composer.f reports that dismissState
                // changed or the slot still holds the empty marker U.l_2.a; otherwise the stored
                // DialogDismissAction is reused.
                if (changed || remembered == empty) {
                    remembered = new DialogDismissAction(dismissState, 3);
                    composer.e0(remembered);
                }
                Function0 onDismiss = (Function0) remembered;
                composer.p(false);
                O0_2.g(onDismiss, null, false, null, null, null, DismissButtonContent.content, composer, 805306368, 510);
            }
            Object actionState = i7.a_2.i(composer, false, 740043631);
            U.Q_2 policy = U.Q_2.f;
            // The click action starts as a G5.b_2 built with 15 and is created only on the empty
            // marker; later values are written by SettingsStatusUpdater, and the status text
            // likewise starts as an empty string.
            if (actionState == empty) {
                actionState = U.d_2.M(new G5.b_2(15), policy);
                composer.e0(actionState);
            }
            U.X_2 clickAction = (U.X_2) actionState;
            Object textState = i7.a_2.i(composer, false, 740045711);
            if (textState == empty) {
                textState = U.d_2.M("", policy);
                composer.e0(textState);
            }
            U.X_2 statusText = (U.X_2) textState;
            composer.p(false);
            Object currentStatus = statusState.getValue();
            G7.c_2 scope = this.scope;
            U.e0_2 errorState = this.errorState;
            Context context = this.context;
            U.d_2.e(composer, new SettingsStatusUpdater(statusState, statusText, errorState, context, clickAction, scope, dismissState, null), currentStatus);
            // The button is disabled only while the status equals ReportStatus.Reporting; every
            // other status, including Reported, leaves it enabled.
            boolean enabled = statusState.getValue() != ReportStatus.Reporting;
            // Reading clickAction here picks up whichever ActionCallback or DialogDismissAction
            // the updater has stored in the holder.
            Function0 onClick = (Function0) clickAction.getValue();
            D.e0_2 defaultPadding = R.z_2.a;
            S0_2 colorsLocal = R.e0_2.a;
            long primary = ((R.c0_2) composer.k(colorsLocal)).a;
            long unspecified = n0.s_2.i;
            O0_2.b(onClick, null, enabled, null, R.z_2.b((R.c0_2) composer.k(colorsLocal)).a(primary, unspecified, unspecified, unspecified), null, null,
                    c0.f_2.b(-1594904264, new StatusContent(statusText, 2), composer), composer, 805306368, 490);
            composer.p(true);
        }
        return Unit.INSTANCE;
    }
}
