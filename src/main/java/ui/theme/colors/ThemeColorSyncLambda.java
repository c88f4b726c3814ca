/*
 * Suspend block that reads the current ColorPalette from JobManager.paletteState and derives one
 * SchemeColors with backgroundScheme and another with contentScheme. It stores them in its two
 * ReadyFlag fields. invoke builds a fresh copy through create for each call and runs it at once
 * with UnitValue.INSTANCE, so calls never share continuation state.
 */
package ui.theme.colors;

import app.task.TaskScope;

import material.SchemeColors;

import base.ResultUtils;
import base.UnitValue;

import state.ReadyFlag;
import state.AgentStateRef;

import coroutines.SuspendBlock;

import functions.BinaryCallable;

import resume.Resumable;

public final class ThemeColorSyncLambda extends SuspendBlock implements BinaryCallable {
    public final ReadyFlag backgroundState;
    public final ReadyFlag contentState;

    public ThemeColorSyncLambda(ReadyFlag backgroundState, ReadyFlag contentState, Resumable continuation) {
        super(2, continuation);
        this.backgroundState = backgroundState;
        this.contentState = contentState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ThemeColorSyncLambda) create((Resumable) obj2, (TaskScope) obj)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        return new ThemeColorSyncLambda(backgroundState, contentState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown before any state is touched.
        ResultUtils.throwOnFailure(obj);
        AgentStateRef paletteState = JobManager.paletteState;
        // paletteState is read separately for each scheme, so a palette change between the two
        // reads would leave the flags holding schemes from different palettes.
        SchemeColors value = JobManager.backgroundScheme((ColorPalette) paletteState.getValue());
        backgroundState.setValue(value);
        SchemeColors value2 = JobManager.contentScheme((ColorPalette) paletteState.getValue());
        contentState.setValue(value2);
        return UnitValue.INSTANCE;
    }
}
