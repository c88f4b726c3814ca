package app.ui.addon;

import H.d0_2;

import R.A2_2;
import R.R2_2;
import R.S2_2;
import R.c0_2;
import R.e0_2;
import R.m2_2;
import R.p2;
import R.v2_2;

import U.S0_2;
import U.X_2;
import U.b0_2;
import U.h0_2;

import android.content.Context;

import app.settings.ActionTask;
import app.signin.DaemonModeSettingsViewModel;

import dialogs.InputDialogParams;

import java.util.List;
import java.util.Map;

/**
 * Three composable bodies sharing four untyped slots whose meaning changes per case. For example,
 * first is the dialog params in case 0, a coroutine scope in case 1 and a Context in the default
 * case.
 */
public final class PrivacyFooterLambda implements g6.n {
    public final int caseId;
    public final Object third;
    public final Object first;
    public final Object second;
    public final Object fourth;

    public PrivacyFooterLambda(Object third, Object first, Object second, Object fourth, int caseId) {
        this.caseId = caseId;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
    }

    @Override
    public final Object i(Object composerObj, Object changed) {
        S5.B_2 unit = S5.B_2.a;
        Object third = this.third;
        Object first = this.first;
        Object fourth = this.fourth;
        Object second = this.second;
        switch (this.caseId) {
            case 0: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    // In case 0, third must be the l0.n focus requester. The text field is
                    // attached to it through this modifier.
                    g0.q_2 focusModifier = androidx.compose.ui.focus.a_2.a((l0.n) third);
                    p2 defaults = p2.a;
                    m2_2 colors = p2.c(((c0_2) composer.k(e0_2.a)).a, composer);
                    InputDialogParams params = (InputDialogParams) first;
                    int keyboardType = params.keyboardType;
                    d0_2 keyboardOptions = new d0_2(keyboardType, 115);
                    X_2 canConfirm = (X_2) second;
                    X_2 textFieldValue = (X_2) fourth;
                    // The two CaptchaInputAction instances take the states in opposite order: case
                    // 0 expects (canConfirm, textFieldValue), case 1 (textFieldValue, canConfirm).
                    // Swapping them would cast the wrong state.
                    CaptchaInputAction onDone = new CaptchaInputAction(params, canConfirm, textFieldValue, 0);
                    H.c0_2 keyboardActions = new H.c0_2(onDone, 62);
                    v2_2.a((V0.z_2) textFieldValue.getValue(), new CaptchaInputAction(params, textFieldValue, canConfirm, 1), focusModifier, false, null, null, keyboardOptions, keyboardActions, true, 0, 0, null, colors, composer, 0);
                }
                return unit;
            }
            case 1: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    Map map = m3.e_2.o(composer);
                    O0.f_2 text;
                    // The branch for a null ActionTask passes one extra argument, "deleteuser".
                    // Each argument list must stay in step with the text id it is formatted into.
                    if ((ActionTask) third != null) {
                        composer.U(1989438547);
                        text = T5.C_2.d0(2131689880, map, new Object[]{"https://agent.example/perm.html", "https://agent.example/statements/03/privacy.html", "https://agent.example/statements/02/user_agreement.html", "粤ICP备19083581号-4A"}, composer, 576);
                        composer.p(false);
                    } else {
                        composer.U(1989449621);
                        text = T5.C_2.d0(2131689879, map, new Object[]{"https://agent.example/perm.html", "https://agent.example/statements/03/privacy.html", "https://agent.example/statements/02/user_agreement.html", "deleteuser", "粤ICP备19083581号-4A"}, composer, 576);
                        composer.p(false);
                    }
                    List tags = T5.p_2.G(new String[]{"perm", "policy", "showinfo", "app_record"});
                    g0.n modifierCompanion = g0.n.a;
                    g0.q_2 scrollModifier = D3.g_2.Q(modifierCompanion, D3.g_2.M(composer));
                    D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
                    int compositeKey = composer.P;
                    h0_2 localMap = composer.m();
                    g0.q_2 materialized = g0.a_2.d(composer, scrollModifier);
                    // Emit the column layout node
                    F0.k_2.D.getClass();
                    F0.i_2 constructor = F0.j.b;
                    composer.Y();
                    if (composer.O) {
                        composer.l(constructor);
                    } else {
                        composer.h0();
                    }
                    U.d_2.U(composer, F0.j.g, columnPolicy);
                    U.d_2.U(composer, F0.j.f, localMap);
                    F0.h_2 setKey = F0.j.j;
                    if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
                        U.m_2.n(compositeKey, composer, compositeKey, setKey);
                    }
                    U.d_2.U(composer, F0.j.d, materialized);
                    g0.q_2 paddingModifier = androidx.compose.foundation.layout.b_2.j(modifierCompanion, 0.0F, 16, 0.0F, 0.0F, 13);
                    O0.G_2 style = ((R2_2) composer.k(S2_2.a)).k;
                    G7.c_2 scope = (G7.c_2) first;
                    X_2 visibleState = (X_2) second;
                    Context context = (Context) fourth;
                    // The tag list, the formatted text, the visibility state, the scope and the
                    // context all go to the click handler for this text.
                    m3.d_2.c(text, paddingModifier, style, false, 0, 0, null, new io.ktor.client.engine.cio.g_2(tags, text, visibleState, scope, context, 1), composer, 48, 120);
                    composer.p(true);
                }
                return unit;
            }
            // Any caseId above 1 lands here: clickable explanatory text, a 16 spacer, then a hint
            // chosen by the value in third.
            default: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    g0.n modifierCompanion = g0.n.a;
                    g0.q_2 scrollModifier = D3.g_2.Q(modifierCompanion, D3.g_2.M(composer));
                    D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
                    int compositeKey = composer.P;
                    h0_2 localMap = composer.m();
                    g0.q_2 materialized = g0.a_2.d(composer, scrollModifier);
                    F0.k_2.D.getClass();
                    F0.i_2 constructor = F0.j.b;
                    composer.Y();
                    if (composer.O) {
                        composer.l(constructor);
                    } else {
                        composer.h0();
                    }
                    U.d_2.U(composer, F0.j.g, columnPolicy);
                    U.d_2.U(composer, F0.j.f, localMap);
                    F0.h_2 setKey = F0.j.j;
                    if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
                        U.m_2.n(compositeKey, composer, compositeKey, setKey);
                    }
                    U.d_2.U(composer, F0.j.d, materialized);
                    O0.f_2 text = T5.C_2.d0(2131689666, m3.e_2.o(composer), new Object[]{m4.c_2.K(2131689573, composer)}, composer, 576);
                    S0_2 typographyLocal = S2_2.a;
                    O0.G_2 bodyStyle = ((R2_2) composer.k(typographyLocal)).j;
                    S0_2 colorSchemeLocal = e0_2.a;
                    O0.G_2 style = O0.G_2.a(bodyStyle, ((c0_2) composer.k(colorSchemeLocal)).s, 0L, null, null, 0L, 0L, null, 16777214);
                    G7.c_2 scope = (G7.c_2) second;
                    DaemonModeSettingsViewModel viewModel = (DaemonModeSettingsViewModel) fourth;
                    Context context = (Context) first;
                    // The click handler gets the same formatted text that is displayed, together
                    // with the context, the scope and the view model.
                    m3.d_2.c(text, null, style, false, 0, 0, null, new AnnotationClickHandler(text, context, scope, viewModel), composer, 0, 122);
                    D.b_2.a(composer, androidx.compose.foundation.layout.b_2.h(modifierCompanion, 0.0F, 16, 1));
                    O0.f_2 hint;
                    // third is read as an int state. Values below 4 select one hint text, and 4
                    // and above select the other.
                    if (((b0_2) third).j() < 4) {
                        composer.U(-1889538121);
                        hint = T5.C_2.d0(2131689667, m3.e_2.o(composer), new Object[]{m4.c_2.K(2131689573, composer)}, composer, 576);
                        composer.p(false);
                    } else {
                        composer.U(-1889264019);
                        hint = T5.C_2.d0(2131689668, m3.e_2.o(composer), new Object[]{m4.c_2.K(2131689573, composer)}, composer, 576);
                        composer.p(false);
                    }
                    A2_2.c(hint, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null, O0.G_2.a(((R2_2) composer.k(typographyLocal)).j, ((c0_2) composer.k(colorSchemeLocal)).s, 0L, null, null, 0L, 0L, null, 16777214), composer, 0, 0, 131070);
                    composer.p(true);
                }
                return unit;
            }
        }
    }

    /**
     * This constructor always selects case 1. The parameter named first receives the scope and
     * second receives the visibility state, matching the casts in case 1.
     */
    public PrivacyFooterLambda(ActionTask action, X_2 second, G7.c_2 first, Context fourth) {
        caseId = 1;
        third = action;
        this.second = second;
        this.first = first;
        this.fourth = fourth;
    }
}
