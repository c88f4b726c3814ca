/*
 * Composable content for a log-report dialog, split by a kind code. Kind 1 scales up the current
 * text style, provides it, and inside that provision composes a kind-0 instance sharing the same
 * status flag, result and context. Kind 0 builds a scrollable column with a headline and an inner
 * centred column whose body follows the ReportStatus in the flag: the report rows from
 * showReportContent, a status line from showMessage, or nothing. Each start call on the composer
 * is paired with an end before the branch returns, so adding or removing a group in one place must
 * be balanced there too.
 */
package app.diagnostics;

import agentstatus.LogReport;
import app.collections.CommonUtils;
import app.daemon2.DaemonDispatch;
import app.notification.task.TaskScreens;
import app.ui.addon.ReleaseFlags;
import app.util.AppHelpers;

import base.Unit;

import checks.Checks;

import errors.UnexpectedEnumException;

import functions.Function2;

import lambdas.LambdaFactory;

import layout.Arrangements;
import layout.ColumnLayout;
import layout.ColumnMeasurePolicy;
import layout.DefaultDispatcher;
import layout.HorizontalArrangement;
import layout.RowLayout;
import layout.RowMeasurePolicy;
import layout.VerticalArrangement;
import layout.VerticalSpacer;

import material.ColorPalette;
import material.LocalColors;
import material.LocalTypography;
import material.Scaffold;
import material.TextFunctions;
import material.Typography;

import metrics.TextUnits;

import node.NodeFactory;
import node.NodeOps;
import node.NodeSetter;
import node.UiNode;

import runtime.AgentStateRef;
import runtime.Composer;
import runtime.ComposerHolder;
import runtime.CompositionLocal;
import runtime.ErrorCodes;
import runtime.ProvidableLocal;
import runtime.ReadyFlag;
import runtime.StateHelper;

import sizing.Layouts;

import text.TextStyle;

import ui.Alignments;
import ui.EmptyModifier;
import ui.HorizontalAlignment;
import ui.Modifier;
import ui.Modifiers;
import ui.VerticalAlignment;

import units.CryptoReader;
import units.RestartIconCache;

import android.content.Context;

public final class ReportDialogContent implements Function2 {
    /**
     * 0 draws the dialog body; any other value wraps that body in the enlarged text style.
     */
    public final int kind;
    /**
     * Read on every kind-0 composition; its value is cast to ReportStatus and its ordinal picks
     * the body.
     */
    public final ReadyFlag reportState;
    /**
     * Holds the LogReport to show, or null when there is none; both the None and Reported branches
     * read it.
     */
    public final AgentStateRef reportResult;
    /**
     * Handed to the report button's action in showReportContent.
     */
    public final Context context;

    public ReportDialogContent(ReadyFlag readyFlag, AgentStateRef agentStateRef, Context context, int i) {
        this.kind = i;
        this.reportState = readyFlag;
        this.reportResult = agentStateRef;
        this.context = context;
    }

    /**
     * Draws str in colour j, centred horizontally, inside its own fixed-key replace group that it
     * closes before returning, so the caller needs no group of its own.
     */
    public static final void showMessage(String str, long j, Composer composer) {
        DefaultDispatcher defaultDispatcher = DefaultDispatcher.INSTANCE;
        composer.startReplaceGroup(993458024);
        TextFunctions.text(str, defaultDispatcher.align(EmptyModifier.INSTANCE, Alignments.horizontalCenter), j, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131064);
        composer.end(false);
    }

    /**
     * Builds two full-width rows with a spacer between them: the first, vertically centred, shows
     * a title string, the report id and a button whose action carries the context and the report;
     * the second, top-aligned, shows a label and the report date formatted by ReleaseFlags. The
     * final end(false) closes the replace group opened on entry, and logReport must be non-null
     * since its id and date are read directly.
     */
    public static final void showReportContent(Context context, LogReport logReport, Composer composer) {
        composer.startReplaceGroup(-1159442331);
        EmptyModifier modifierBase = EmptyModifier.INSTANCE;
        VerticalAlignment horizontalAlignment = Alignments.verticalCenter;
        Modifier fillModifier = Layouts.fillWidth(modifierBase, 100.0f);
        HorizontalArrangement arrangement = Arrangements.horizontalStart;
        RowMeasurePolicy measurePolicy = RowLayout.measurePolicy(arrangement, horizontalAlignment, composer, 48);
        int compositeKeyHash = composer.compositeKeyHash;
        ComposerHolder localMap = composer.currentCompositionLocalMap();
        Modifier contentModifier = Modifiers.materialize(composer, fillModifier);
        UiNode.COMPANION.getClass();
        NodeFactory constructor = NodeOps.constructor;
        // Node setup order: open a reusable node, create it on first insertion or reuse the
        // existing one, then set measure policy, local map, key hash and modifier; all of this
        // must precede the row's children.
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(constructor);
        } else {
            composer.useNode();
        }
        NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
        StateHelper.setValue(composer, setMeasurePolicy, measurePolicy);
        NodeSetter setLocalMap = NodeOps.setLocalMap;
        StateHelper.setValue(composer, setLocalMap, localMap);
        NodeSetter setCompositeKeyHash = NodeOps.setCompositeKeyHash;
        // The key hash is re-applied only on insertion or when the remembered value differs, so an
        // unchanged hash costs no write on recomposition.
        if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), compositeKeyHash)) {
            ErrorCodes.applyCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash);
        }
        NodeSetter setModifier = NodeOps.setModifier;
        StateHelper.setValue(composer, setModifier, contentModifier);
        String title = AppHelpers.getStringResource(2131690046, composer);

        CompositionLocal textLocal = LocalTypography.local;
        TextFunctions.text(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) composer.consume(textLocal)).body, composer, 0, 0, 65534);
        String str = logReport.id;
        CompositionLocal compositionLocal = LocalTypography.local;
        TextFunctions.text(str, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) composer.consume(compositionLocal)).body, composer, 0, 0, 65534);

        Scaffold.button(new DaemonDispatch(12, context, logReport), null, false, null, ReportLambdas.buttonContent, composer, 196608, 30);
        // Closes the first row's node; the spacer comes after it so it sits between the rows
        // rather than inside the first.
        composer.end(true);
        VerticalSpacer.spacer(composer, androidx.compose.foundation.layout.c_2.c(modifierBase, 8));

        Modifier fillModifier2 = Layouts.fillWidth(modifierBase, 100.0f);
        VerticalAlignment topAlignment = Alignments.verticalTop;
        RowMeasurePolicy measurePolicy2 = RowLayout.measurePolicy(arrangement, topAlignment, composer, 0);
        int compositeKeyHash2 = composer.compositeKeyHash;
        ComposerHolder localMap2 = composer.currentCompositionLocalMap();
        Modifier contentModifier2 = Modifiers.materialize(composer, fillModifier2);
        // The second row repeats the same setup with the shared constructor and setters, top
        // alignment and measure flags 0 instead of 48.
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(constructor);
        } else {
            composer.useNode();
        }
        StateHelper.setValue(composer, setMeasurePolicy, measurePolicy2);
        StateHelper.setValue(composer, setLocalMap, localMap2);
        if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), compositeKeyHash2)) {
            ErrorCodes.applyCompositeKeyHash(compositeKeyHash2, composer, compositeKeyHash2, setCompositeKeyHash);
        }
        StateHelper.setValue(composer, setModifier, contentModifier2);
        TextFunctions.text(AppHelpers.getStringResource(2131690041, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) composer.consume(LocalTypography.local)).body, composer, 0, 0, 65534);
        TextFunctions.text(ReleaseFlags.format(logReport.date), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((Typography) composer.consume(LocalTypography.local)).body, composer, 0, 0, 65534);
        composer.end(true);
        // end(true) closes the second row's node, end(false) the replace group from entry.
        composer.end(false);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                // Masking with 0xb keeps bits 0, 1 and 3; only a result of exactly 2 while the
                // composer allows skipping skips the body, e.g. p2 6 gives 2 and may skip, p2 7
                // gives 3 and always draws.
                int changed = ((Number) p2).intValue() & 0xb;
                Unit unit = Unit.INSTANCE;
                if (changed == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    EmptyModifier modifier = EmptyModifier.INSTANCE;
                    // The scroll state is remembered in the composition, so scroll position
                    // survives recomposition.
                    Modifier modifier2 = TaskScreens.verticalScroll(androidx.compose.foundation.layout.b_2.k(modifier, 2), TaskScreens.rememberScrollState(composer));
                    VerticalArrangement arrangement = Arrangements.verticalTop;
                    HorizontalAlignment alignment = Alignments.horizontalStart;
                    ColumnMeasurePolicy measurePolicy = ColumnLayout.measurePolicy(arrangement, alignment, composer, 0);
                    int compositeKeyHash = composer.compositeKeyHash;
                    ComposerHolder localMap = composer.currentCompositionLocalMap();
                    Modifier contentModifier = Modifiers.materialize(composer, modifier2);
                    UiNode.COMPANION.getClass();
                    NodeFactory constructor = NodeOps.constructor;
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
                    StateHelper.setValue(composer, setMeasurePolicy, measurePolicy);
                    NodeSetter setLocalMap = NodeOps.setLocalMap;
                    StateHelper.setValue(composer, setLocalMap, localMap);
                    NodeSetter setCompositeKeyHash = NodeOps.setCompositeKeyHash;
                    if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), compositeKeyHash)) {
                        ErrorCodes.applyCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash);
                    }
                    NodeSetter setModifier = NodeOps.setModifier;
                    StateHelper.setValue(composer, setModifier, contentModifier);
                    // Headline: a styled string resource built with the value from
                    // CryptoReader.read, set in the headline typography.
                    TextFunctions.annotatedText(CommonUtils.stringResourceStyled(2131690044, CryptoReader.read(composer), composer), null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, null, ((Typography) composer.consume(LocalTypography.local)).headline, composer, 0, 0, 131070);
                    ReadyFlag readyFlag = this.reportState;
                    AgentStateRef reportResult = this.reportResult;
                    // Inner column, vertically centred, whose content is chosen by status below;
                    // it stays open until each branch closes it.
                    Modifier heightModifier = androidx.compose.foundation.layout.c_2.e(modifier, 100, 0.0f, 2);
                    Modifier modifier3 = heightModifier.then(androidx.compose.foundation.layout.c_2.a);
                    ColumnMeasurePolicy measurePolicy2 = ColumnLayout.measurePolicy(Arrangements.verticalCenter, alignment, composer, 6);
                    int compositeKeyHash2 = composer.compositeKeyHash;
                    ComposerHolder localMap2 = composer.currentCompositionLocalMap();
                    Modifier contentModifier2 = Modifiers.materialize(composer, modifier3);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    StateHelper.setValue(composer, setMeasurePolicy, measurePolicy2);
                    StateHelper.setValue(composer, setLocalMap, localMap2);
                    if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), compositeKeyHash2)) {
                        ErrorCodes.applyCompositeKeyHash(compositeKeyHash2, composer, compositeKeyHash2, setCompositeKeyHash);
                    }
                    StateHelper.setValue(composer, setModifier, contentModifier2);
                    // Ordinals: None 0, Reporting 1, Reported 2, Failed 3. Each branch opens a
                    // replace group with its own key, closes it with end(false), then closes the
                    // inner and outer columns with two end(true) calls.
                    switch (((ReportStatus) readyFlag.getValue()).ordinal()) {
                        case 0:
                            composer.startReplaceGroup(1052957734);
                            LogReport value = (LogReport) reportResult.getValue();
                            // Inner group for the report-or-nothing step; shown stays null exactly
                            // when the result is null, which selects the fallback message after
                            // this group closes.
                            composer.startReplaceGroup(1696535625);
                            Unit shown;
                            if (value == null) {
                                shown = null;
                            } else {
                                Context context = this.context;
                                showReportContent(context, value, composer);
                                shown = unit;
                            }
                            composer.end(false);
                            if (shown == null) {
                                showMessage(AppHelpers.getStringResource(2131689845, composer), ((ColorPalette) composer.consume(LocalColors.local)).mainColor, composer);
                            }
                            composer.end(false);
                            composer.end(true);
                            composer.end(true);
                            break;
                        // Reporting: a status message in the main colour.
                        case 1:
                            composer.startReplaceGroup(1053688497);
                            showMessage(AppHelpers.getStringResource(2131689909, composer), ((ColorPalette) composer.consume(LocalColors.local)).mainColor, composer);
                            composer.end(false);
                            composer.end(true);
                            composer.end(true);
                            break;
                        // Reported: the report rows if a result exists; with a null result the
                        // inner column stays empty.
                        case 2:
                            composer.startReplaceGroup(1053460616);
                            LogReport value2 = (LogReport) reportResult.getValue();
                            if (value2 != null) {
                                Context context2 = this.context;
                                showReportContent(context2, value2, composer);
                            }
                            composer.end(false);
                            composer.end(true);
                            composer.end(true);
                            break;
                        // Failed: a message in the palette's error colour.
                        case 3:
                            composer.startReplaceGroup(1053996792);
                            showMessage(AppHelpers.getStringResource(2131689908, composer), ((ColorPalette) composer.consume(LocalColors.local)).errorColor, composer);
                            composer.end(false);
                            composer.end(true);
                            composer.end(true);
                            break;
                        // Ordinals 0 to 3 cover all four constants, so this runs only for an
                        // ordinal outside them; the group is opened and closed before the
                        // exception.
                        default:
                            composer.startReplaceGroup(1696533095);
                            composer.end(false);
                            throw new UnexpectedEnumException();
                    }
                }
                return unit;
            default:
                Composer composer2 = (Composer) p1;
                // Same 0xb skip test as kind 0.
                if ((((Number) p2).intValue() & 0xb) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    ProvidableLocal textStyle = TextFunctions.localTextStyle;
                    TextStyle style = (TextStyle) composer2.consume(textStyle);
                    // Each size passes through checkArithmetic before its numeric value is read
                    // and scaled.
                    long b = style.spanStyle.fontSize;
                    RestartIconCache.checkArithmetic(b);
                    // font size scaled by 1.2, keeping the unit type bits
                    long b3 = RestartIconCache.pack(b & 0xff00000000L, TextUnits.value(b) * 1.2f);
                    // Second derived size, from the same fontSize, scaled by 1.8 and passed as a
                    // later argument to copy; e.g. a 10-unit size gives 12 for b3 and 18 here.
                    long b4 = style.spanStyle.fontSize;
                    RestartIconCache.checkArithmetic(b4);
                    // The copied style is provided to a kind-0 instance sharing this one's flag,
                    // result and context; LambdaFactory.remember with a fixed key keeps one such
                    // lambda across recompositions.
                    StateHelper.provideLocal(textStyle.provides(TextStyle.copy(style, 0L, b3, null, null, 0L, RestartIconCache.pack(0xff00000000L & b4, TextUnits.value(b4) * 1.8f), null, 16646141)), LambdaFactory.remember(-262061529, new ReportDialogContent(this.reportState, this.reportResult, this.context, 0), composer2), composer2, 56);
                }
                return Unit.INSTANCE;
        }
    }
}
