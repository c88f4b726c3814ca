/*
 * Holds one-argument callbacks that share four untyped slots, first to fourth, whose meaning
 * depends on caseIndex. Cases 0 and 3 handle a click at an offset in an annotated string. Case 1
 * submits a captcha from a keyboard action. Case 2 and the default register a ResumeObserver on a
 * lifecycle and return a t0_2 holding that owner and observer. The typed constructors fill the
 * slots for cases 2, 3 and 4 in their own order, while the generic constructor fills them
 * positionally, so its callers must pass values in the order invoke reads them for the chosen
 * case.
 */
package app.ui.addon;

import B7.CoroutineName;
import B7.L_2;

import D.t0_2;

import H.KeyboardActionScope;

import U.DisposableEffectScope;
import U.R0_2;
import U.X_2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.bralezo.ardp.agent.CaptchaActivity;

import core.AddonUtils;

import g6.Function1;

import h6.Intrinsics;

import java.util.List;

import S5.Unit;

import settings.DownInstAddonAction;
import app.settings.ResumeObserver;

import app.signin.DaemonModeSettingsViewModel;
import app.signin.MainViewModel;

/**
 * One-argument callbacks (text clicks, keyboard actions, disposable effects); {@code caseIndex} selects which.
 */
public final class CaptchaEffects implements Function1 {
    /**
     * Cases 0 and 1 have no typed constructor; 2, 3 and 4 do, and any value other than 0 to 3 runs
     * the default branch.
     */
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    // Click handler of the annotated text that starts the addon download.
    public CaptchaEffects(O0.f_2 annotatedString, Context context, G7.c_2 scope, MainViewModel viewModel) {
        // Slots are not filled in argument order: the view model goes into first, which case 3
        // later casts to MainViewModel.
        this.caseIndex = 3;
        this.second = annotatedString;
        this.fourth = context;
        this.third = scope;
        this.first = viewModel;
    }

    /**
     * Case 2 reads hasAddonNotiPerm from second and scope from third, so these are swapped
     * relative to the parameter list.
     */
    public CaptchaEffects(LifecycleOwner lifecycleOwner, G7.c_2 scope, X_2 hasAddonNotiPerm, TempDaemon tempDaemon) {
        this.caseIndex = 2;
        this.first = lifecycleOwner;
        this.third = scope;
        this.second = hasAddonNotiPerm;
        this.fourth = tempDaemon;
    }

    public CaptchaEffects(LifecycleOwner lifecycleOwner, Context context, DaemonModeSettingsViewModel viewModel, X_2 a11y) {
        this.caseIndex = 4;
        this.first = lifecycleOwner;
        this.fourth = context;
        this.second = viewModel;
        this.third = a11y;
    }

    /**
     * Positional variant: case 0 expects the tag list, annotated string, scope and context, and
     * case 1 expects canConfirm, the activity, the captcha state and the input state.
     */
    public CaptchaEffects(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0: {
                int offset = (Integer) obj;
                List list = (List) first;
                Intrinsics.checkNotNullParameter(list, "$tags");
                O0.f_2 annotatedString = (O0.f_2) second;
                Intrinsics.checkNotNullParameter(annotatedString, "$annotatedString");
                G7.c_2 scope = (G7.c_2) third;
                Context context = (Context) fourth;
                Intrinsics.checkNotNullParameter(context, "$context");
                // Launch a handler for every known tag that has an annotation at the clicked offset.
                for (String tag : (List<String>) list) {
                    // The lookup uses a zero-length range at the clicked offset. Tags with no
                    // annotation there yield null and are skipped, and an empty tag list launches
                    // nothing. Several tags matching the same offset each launch their own
                    // AnnotationClickTask.
                    O0.d_2 range = (O0.d_2) T5.o_2.e0(annotatedString.c(offset, offset, tag));
                    if (range != null) {
                        B7.C_2.B(scope, null, null, new AnnotationClickTask(context, range, null), 3);
                    }
                }
                return unit;
            }
            case 1: {
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope) obj;
                R0_2 canConfirm = (X_2) first;
                Intrinsics.checkNotNullParameter(canConfirm, "$canConfirm$delegate");
                CaptchaActivity activity = (CaptchaActivity) second;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                X_2 captcha = (X_2) third;
                Intrinsics.checkNotNullParameter(captcha, "$captcha$delegate");
                X_2 input = (X_2) fourth;
                Intrinsics.checkNotNullParameter(input, "$input$delegate");
                Intrinsics.checkNotNullParameter(keyboardActionScope, "$this$KeyboardActions");
                // The value is unboxed, so a null stored in canConfirm throws rather than counting
                // as false; a false value ignores the keyboard action.
                if ((Boolean) canConfirm.getValue()) {
                    CaptchaSubmission.submit(activity, captcha, input);
                }
                return unit;
            }
            case 2: {
                DisposableEffectScope effectScope = (DisposableEffectScope) obj;
                LifecycleOwner lifecycleOwner = (LifecycleOwner) first;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "$lifecycleOwner");
                G7.c_2 scope = (G7.c_2) third;
                X_2 hasAddonNotiPerm = (X_2) second;
                Intrinsics.checkNotNullParameter(hasAddonNotiPerm, "$hasAddonNotiPerm$delegate");
                TempDaemon tempDaemon = (TempDaemon) fourth;
                Intrinsics.checkNotNullParameter(tempDaemon, "$tempDaemon");
                Intrinsics.checkNotNullParameter(effectScope, "$this$DisposableEffect");
                // A new observer is added every time this effect runs, and the returned t0_2 holds
                // the same owner and observer instance that were registered here.
                ResumeObserver observer = new ResumeObserver(scope, hasAddonNotiPerm, tempDaemon);
                lifecycleOwner.getLifecycle().addObserver(observer);
                return new t0_2(10, lifecycleOwner, observer);
            }
            case 3: {
                int offset = (Integer) obj;
                O0.f_2 annotatedString = (O0.f_2) second;
                Context context = (Context) fourth;
                Intrinsics.checkNotNullParameter(context, "$context");
                G7.c_2 scope = (G7.c_2) third;
                // Only the fixed "down_inst_addon" tag is checked, unlike case 0, which walks a
                // list of tags.
                if ((O0.d_2) T5.o_2.e0(annotatedString.c(offset, offset, "down_inst_addon")) != null) {
                    // prepareDownload runs synchronously on the click, so its work is done before
                    // DownInstAddonAction is launched.
                    AddonUtils.prepareDownload(context);
                    I7.e_2 sharedDispatcher = L_2.a;
                    I7.d_2 dispatcher = I7.d_2.c;
                    CoroutineName coroutineName = new CoroutineName("Settings::downInstAddon");
                    // The coroutine context combines I7.d_2.c with a CoroutineName, so the job
                    // carries the name "Settings::downInstAddon"; first is cast to MainViewModel,
                    // matching the typed case-3 constructor.
                    B7.C_2.B(scope, Z2.a_2.a0(dispatcher, coroutineName), null, new DownInstAddonAction(context, (MainViewModel) first, null), 2);
                }
                return unit;
            }
            // Reached by caseIndex 4 from the typed constructor. It mirrors case 2, but builds the
            // observer from context, view model and a11y and puts 15 in the returned t0_2.
            default: {
                DisposableEffectScope effectScope = (DisposableEffectScope) obj;
                LifecycleOwner lifecycleOwner = (LifecycleOwner) first;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "$lifecycleOwner");
                Context context = (Context) fourth;
                Intrinsics.checkNotNullParameter(context, "$context");
                DaemonModeSettingsViewModel viewModel = (DaemonModeSettingsViewModel) second;
                X_2 a11y = (X_2) third;
                Intrinsics.checkNotNullParameter(a11y, "$a11y$delegate");
                Intrinsics.checkNotNullParameter(effectScope, "$this$DisposableEffect");
                ResumeObserver observer = new ResumeObserver(context, viewModel, a11y);
                lifecycleOwner.getLifecycle().addObserver(observer);
                return new t0_2(15, lifecycleOwner, observer);
            }
        }
    }
}
