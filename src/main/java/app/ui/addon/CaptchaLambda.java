package app.ui.addon;

import D.i0_2;
import D.k0_2;

import G0.q0_2;

import R.O0_2;
import R.k2_2;

import U.X_2;
import U.h0_2;

import android.content.Context;
import android.content.Intent;

import androidx.compose.foundation.layout.FillElement;

import app.callbacks.CallbackDispatcher;
import app.daemon2.DaemonDispatch;

import com.bralezo.ardp.agent.AgentApp;
import com.bralezo.ardp.agent.CaptchaActivity;
import com.bralezo.ardp.agent.models.JsonCaptcha;

import dialogs.InputDialogParams;

import lambdas.StateInitializer;

import popup.PopupState;

/**
 * One composable body per caseId. The fields are untyped and each case casts them to the types it
 * expects, so the constructor used must fill them to match the case that will run.
 */
public final class CaptchaLambda implements g6.n {
    public final int caseId;
    public final Object state;
    public final Object owner;
    public final Object extra;

    /**
     * This constructor always selects case 0: state is the enabled flag holder, owner the dialog
     * params, extra the input state.
     */
    public CaptchaLambda(X_2 state, InputDialogParams owner, X_2 extra) {
        caseId = 0;
        this.state = state;
        this.owner = owner;
        this.extra = extra;
    }

    // Hands the captcha id and the entered text back to the caller and closes the activity
    public static final void setCaptchaResult(CaptchaActivity activity, X_2 captchaState, X_2 textState) {
        Intent intent = new Intent();
        int requestCode = CaptchaActivity.requestCode;
        JsonCaptcha captcha = (JsonCaptcha) captchaState.getValue();
        String capid;
        // A missing captcha or a missing capid is sent as an empty string, never null, so the
        // caller always finds the capid extra.
        if (captcha == null || (capid = captcha.getCapid()) == null) {
            capid = "";
        }
        intent.putExtra("top.bralezo.ardp.agentstd.EXTRA_CAPID", capid);
        intent.putExtra("top.bralezo.ardp.agentstd.EXTRA_CAPTEXT", (String) textState.getValue());
        // -1 is Activity.RESULT_OK. The result has to be set before finish() for the caller to
        // receive it.
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public final Object i(Object composerObj, Object changed) {
        switch (caseId) {
            // Case 0 draws a button enabled by the Boolean in state. Its click action gets the
            // params and the input state. A null state value fails on unboxing.
            case 0: {
                U.q_2 composer = (U.q_2) composerObj;
                // Skip recomposition when nothing changed
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    boolean enabled = (Boolean) ((X_2) state).getValue();
                    InputDialogParams params = (InputDialogParams) this.owner;
                    X_2 inputState = (X_2) extra;
                    O0_2.b(new DaemonDispatch(5, params, inputState), null, enabled, null, null, null, null, c0.f_2.b(975960933, new DialogContentLambda(0, params), composer), composer, 805306368, 506);
                }
                return S5.B_2.a;
            }
            case 1: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    FillElement fillModifier = androidx.compose.foundation.layout.c_2.c;
                    overlay.DragTouchListener listener = (overlay.DragTouchListener) extra;
                    g0.q_2 modifier;
                    // Without a drag listener the content only fills the available space. With
                    // one, the fill modifier is extended with the dispatcher, and plain fill is
                    // kept if that yields null.
                    if (listener != null) {
                        q0_2 target = (q0_2) this.owner;
                        CallbackDispatcher dispatcher = new CallbackDispatcher(4, listener, target);
                        modifier = g0.a_2.b(fillModifier, new B.D_2(8, dispatcher));
                        if (modifier == null) {
                            modifier = fillModifier;
                        }
                    } else {
                        modifier = fillModifier;
                    }
                    k2_2.a(modifier, null, n0.s_2.h, 0L, 0.0F, 0.0F, (c0.a_2) state, composer, 384, 122);
                }
                return S5.B_2.a;
            }
            case 2: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    // The text holder and the captcha holder are created here and handed, with the
                    // activity and the view model, to the screen content.
                    X_2 textState = (X_2) t3.a_2.x(new Object[0], null, new StateInitializer(11), composer, 3080, 6);
                    X_2 captchaState = (X_2) t3.a_2.x(new Object[0], null, new StateInitializer(12), composer, 3080, 6);
                    app.signin.StateSettingsViewModel viewModel = (app.signin.StateSettingsViewModel) this.owner;
                    X_2 screenState = (X_2) state;
                    CaptchaActivity activity = (CaptchaActivity) extra;
                    O0_2.c(null, null, null, null, c0.f_2.b(1520926287, new app.agent.actions.CaptchaScreenContent(captchaState, screenState, textState, activity, viewModel), composer), composer, 196608, 31);
                }
                return S5.B_2.a;
            }
            case 3: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else if ((Boolean) U.d_2.u(AgentApp.appReady, composer, 8).getValue()) {
                    // This keyed call and the p(false) below must stay paired around the
                    // conditional dialog.
                    composer.U(-383872626);
                    app.signin.PrivacyPolicyViewModel viewModel = (app.signin.PrivacyPolicyViewModel) state;
                    // The dialog is drawn only while viewModel.dialogVisible holds true, and that
                    // same state is passed to it as its first argument.
                    if ((Boolean) U.d_2.u(viewModel.dialogVisible, composer, 8).getValue()) {
                        G7.c_2 scope = (G7.c_2) extra;
                        Context context = (Context) this.owner;
                        app.settings.ActionTask action = new app.settings.ActionTask(scope, context, 1);
                        app.agent.actions.ContextActionLambda contextAction = new app.agent.actions.ContextActionLambda(context, 5);
                        D3.g_2.c(viewModel.dialogVisible, action, contextAction, null, composer, 8, 8);
                    }
                    composer.p(false);
                    PopupState popupState = viewModel.popupState;
                    // popupState.visible is cast from Object, so it must be a state holder whose
                    // value is a Boolean.
                    if (((Boolean) ((X_2) popupState.visible).getValue()).booleanValue()) {
                        n2.f_2.d(popupState, composer, 8);
                    }
                }
                return S5.B_2.a;
            }
            // Any caseId above 3 lands here and draws a row holding one button built from the
            // context, the scope and the view model.
            default: {
                U.q_2 composer = (U.q_2) composerObj;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.B()) {
                    composer.P();
                } else {
                    g0.n modifierCompanion = g0.n.a;
                    k0_2 rowPolicy = i0_2.b(D.j.a, g0.b_2.j, composer, 0);
                    int compositeKey = composer.P;
                    h0_2 localMap = composer.m();
                    g0.q_2 materialized = g0.a_2.d(composer, modifierCompanion);
                    // Emit the row layout node
                    F0.k_2.D.getClass();
                    F0.i_2 constructor = F0.j.b;
                    composer.Y();
                    if (composer.O) {
                        composer.l(constructor);
                    } else {
                        composer.h0();
                    }
                    U.d_2.U(composer, F0.j.g, rowPolicy);
                    U.d_2.U(composer, F0.j.f, localMap);
                    F0.h_2 setKey = F0.j.j;
                    if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
                        U.m_2.n(compositeKey, composer, compositeKey, setKey);
                    }
                    U.d_2.U(composer, F0.j.d, materialized);
                    G7.c_2 scope = (G7.c_2) extra;
                    app.signin.DaemonModeSettingsViewModel viewModel = (app.signin.DaemonModeSettingsViewModel) this.owner;
                    Context context = (Context) state;
                    O0_2.b(new app.agent.actions.SettingsActionsLambda(context, scope, viewModel, 4), null, false, null, null, null, null, app.settings.SettingsComposables.buttonLabel, composer, 805306368, 510);
                    composer.p(true);
                }
                return S5.B_2.a;
            }
        }
    }

    /**
     * The argument order (state, extra, owner) differs from the field order, so callers must pass
     * extra before owner.
     */
    public CaptchaLambda(Object state, Object extra, Object owner, int caseId) {
        this.caseId = caseId;
        this.state = state;
        this.extra = extra;
        this.owner = owner;
    }
}
