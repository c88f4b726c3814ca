/*
 * Callback that launches one of three tooltip jobs on the captured scope through
 * BuildersKt.launch. Kind 0 launches TooltipShowJob, kind 1 TooltipRevealJob and any other kind
 * TooltipOpenJob; each job gets the captured tooltip state.
 */
package app.diagnostics;

import app.task.BuildersKt;

import base.Unit;

import checks.Checks;

import functions.Function0;

import material.ButtonColors;

import scope.RtcScope;

public final class TooltipAction implements Function0 {
    public final int kind;
    /**
     * Not null-checked here, unlike the tooltip state, which each branch checks before launching.
     */
    public final RtcScope scope;
    public final ButtonColors tooltipState;

    public TooltipAction(RtcScope rtcScope, ButtonColors buttonColors, int i) {
        this.kind = i;
        this.scope = rtcScope;
        this.tooltipState = buttonColors;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        RtcScope rtcScope = this.scope;
        // A null tooltip state throws in every branch before anything is launched.
        switch (i) {
            case 0:
                ButtonColors buttonColors = this.tooltipState;
                Checks.checkNotNullParameter(buttonColors, "$tooltipState");
                BuildersKt.launch(rtcScope, null, null, new TooltipShowJob(buttonColors, null), 3);
                return Unit.INSTANCE;
            case 1:
                ButtonColors buttonColors2 = this.tooltipState;
                Checks.checkNotNullParameter(buttonColors2, "$tooltipState");
                BuildersKt.launch(rtcScope, null, null, new TooltipRevealJob(buttonColors2, null), 3);
                return Unit.INSTANCE;
            default:
                ButtonColors buttonColors3 = this.tooltipState;
                Checks.checkNotNullParameter(buttonColors3, "$tooltipState");
                BuildersKt.launch(rtcScope, null, null, new TooltipOpenJob(buttonColors3, null), 3);
                return Unit.INSTANCE;
        }
    }
}
