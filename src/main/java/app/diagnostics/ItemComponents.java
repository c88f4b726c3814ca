/*
 * Builds list-row UI with Jetpack Compose from a series of static functions that each take the
 * composer and the `changed` bit mask last. Five of them (dropdownItem, clickableItem, switchItem,
 * statusItem, iconActionItem) share one shape: an outer box at least ITEM_MIN_HEIGHT tall holding
 * a row. That row has an optional leading 24-size icon, a weighted text column (title, optional
 * tooltip, optional description) and sometimes a trailing element. section places caller content
 * under an optional title with fixed spacing, and divider draws a colored strip laid out by
 * orientation. Only section and divider test bits of `changed` together with composer.B() and can
 * skip their body. Every function ends by handing an object that captures its arguments to the
 * value returned by composer.t(), when that value is non-null.
 */
package app.diagnostics;

import R.A2_2;
import R.G2_2;
import R.I2_2;
import R.M2_2;
import R.R2_2;
import R.S2_2;

import U.Q0_2;
import U.S0_2;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.VerticalAlignElement;

import java.util.List;

/**
 * Has only static members and no constructor logic, so it is never instantiated here; callers use
 * the functions directly.
 */
public abstract class ItemComponents {
    // Minimum height of a list item, in dp.
    public static final float ITEM_MIN_HEIGHT = 64;

    /**
     * Renders a row whose trailing part is driven by a boolean holder created inside the call. The
     * same holder is shared by the row's click action and by the content passed to R.A0_2.a.
     * `list`, `index` and `onSelect` are not read by the row itself. They go only into
     * ExposedDropdownContent and into the captured IconTextRow. `tooltip` may be null, and then no
     * tooltip block is emitted.
     */
    public static final void dropdownItem(t0.N icon, List list, int index, String title, String desc, String tooltip,
            g6.k_2 onSelect, U.q_2 composer, int changed) {
        // Runs before any composer call, so a null icon, title or desc is reported with its
        // parameter name before the row is started.
        h6.l_2.f(icon, "icon");
        h6.l_2.f(title, "title");
        h6.l_2.f(desc, "desc");
        composer.W(-878913152);
        composer.U(1913921136);
        // A new holder is built only when composer.K() returns the sentinel U.l_2.a. It starts
        // from Boolean.FALSE and is handed to composer.e0. Any other value returned is cast and
        // used as the holder.
        Object composerkey = composer.K();
        U.Q_2 empty = U.l_2.a;
        if (composerkey == empty) {
            composerkey = U.d_2.M(Boolean.FALSE, U.Q_2.f);
            composer.e0(composerkey);
        }
        // This single readyFlag instance is later given to ToggleClickAction, read for the boolean
        // passed to R.A0_2.a, and given to ExposedDropdownContent. All three therefore see the
        // same value.
        U.X_2 readyFlag = (U.X_2) composerkey;
        composer.p(false);
        composer.U(1913925864);
        g0.n companion = g0.n.a;
        // ITEM_MIN_HEIGHT (64) is the second float argument here. The same call with the same
        // constant opens the box in clickableItem, switchItem, statusItem and iconActionItem, so
        // editing the constant changes all five rows together.
        g0.q_2 heightModifier = androidx.compose.foundation.layout.c_2.b(companion, 0.0F, ITEM_MIN_HEIGHT, 1);
        composer.U(1913926532);
        composer.U(-907364690);
        Object composerkey1 = composer.K();
        if (composerkey1 == empty) {
            // ToggleClickAction is constructed only on the sentinel path, with tag 0. In every
            // case it wraps readyFlag, and any previously stored action is reused as onToggle.
            composerkey1 = new ToggleClickAction(readyFlag, 0);
            composer.e0(composerkey1);
        }
        g6.a_2 onToggle = (g6.a_2) composerkey1;
        composer.p(false);
        // onToggle is attached to the height-limited modifier, so the handler covers the outer box
        // rather than only the trailing element.
        g0.q_2 clickableModifier = androidx.compose.foundation.a_2.d(heightModifier, false, null, onToggle, 7);
        composer.p(false);
        composer.p(false);
        D0.I_2 measurePolicy = D.o_2.e(g0.b_2.e, false);
        // compositeKey and composerholder are read before composer.Y(). The check below therefore
        // compares against the key read at this point. Every nested layout in this file repeats
        // the same block with its own numbered copies of these two values.
        int compositeKey = composer.P;
        U.h0_2 composerholder = composer.m();
        g0.q_2 modifier = g0.a_2.d(composer, clickableModifier);
        F0.k_2.D.getClass();
        F0.i_2 constructor = F0.j.b;
        composer.Y();
        // composer.O picks between two paths: l(constructor) with the F0.j.b value, or h0(). The
        // four U.d_2.U calls that follow run on both paths.
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        F0.h_2 setMeasurePolicy = F0.j.g;
        U.d_2.U(composer, setMeasurePolicy, measurePolicy);
        F0.h_2 setLocalMap = F0.j.f;
        U.d_2.U(composer, setLocalMap, composerholder);
        F0.h_2 setCompositeKey = F0.j.j;
        // The composite key is written through U.m_2.n when composer.O is true, or when the value
        // from composer.K() is not equal to compositeKey under h6.l_2.a. Otherwise this step is
        // skipped.
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
            U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
        }
        F0.h_2 setModifier = F0.j.d;
        U.d_2.U(composer, setModifier, modifier);
        // This row gets b_2.d(companion) as its modifier, as in dropdownItem, switchItem,
        // statusItem and iconActionItem. clickableItem passes plain companion here instead.
        g0.q_2 modifier1 = androidx.compose.foundation.layout.b_2.d(companion);
        D.Q_2 horizontalArrangement = D.j.a;
        D.k0_2 rowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.j, composer, 0);
        int compositeKey1 = composer.P;
        U.h0_2 composerholder1 = composer.m();
        g0.q_2 rowModifier = g0.a_2.d(composer, modifier1);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, rowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder1);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey1)) {
            U.m_2.n(compositeKey1, composer, compositeKey1, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, rowModifier);
        D.m0_2 rowScope = D.m0_2.a;
        // The leading icon gets b_2.j(companion, 0, 8, 16, 0, 9) and then size 24 through c_2.j.
        // The tint comes from m3.e_2.x, and 440 is passed as the final int.
        R.E0_2.a(icon, null,
                androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 8, 16, 0.0F,
                9), 24), m3.e_2.x(composer), composer, 440);
        // rowScope.a wraps c_2.a, which gives the text column its place between the icon and the
        // trailing element.
        g0.q_2 halfMMod = rowScope.a(androidx.compose.foundation.layout.c_2.a);
        D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
        int compositeKey2 = composer.P;
        U.h0_2 composerholder2 = composer.m();
        g0.q_2 modifier2 = g0.a_2.d(composer, halfMMod);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, columnPolicy);
        U.d_2.U(composer, setLocalMap, composerholder2);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey2)) {
            U.m_2.n(compositeKey2, composer, compositeKey2, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier2);
        // The title row uses alignment g0.b_2.k and flag 48, unlike the outer row, which uses
        // g0.b_2.j and 0. This is where the tooltip anchor sits beside the title.
        D.k0_2 titleRowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.k, composer, 48);
        int compositeKey3 = composer.P;
        U.h0_2 composerholder3 = composer.m();
        g0.q_2 modifier3 = g0.a_2.d(composer, companion);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, titleRowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder3);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey3)) {
            U.m_2.n(compositeKey3, composer, compositeKey3, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier3);
        S0_2 compositionLocal = S2_2.a;
        // changed >> 9 & 0xe moves bits 10 to 12 of changed down to bits 1 to 3 before they reach
        // A2_2.b. For example, changed = 0x400 gives 0x400 >> 9 = 2, and 2 & 0xe = 2.
        A2_2.b(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(compositionLocal)).h, composer,
                changed >> 9 & 0xe, 0, 65534);
        composer.U(1730046074);
        // With a null tooltip nothing is added between the title and the closing
        // composer.p(false). The row then holds only the title text.
        if (tooltip != null) {
            M2_2 tooltipState = I2_2.b(composer);
            Object composerkey2 = composer.K();
            // The coroutine scope comes from the stored slot. When the sentinel U.l_2.a comes back
            // instead, it is built from U.d_2.y(composer) through U.m_2.d. Field a of the U.x_2
            // result is the G7.c_2 handed to ContentLambda with tooltipState.
            G7.c_2 coroutineScope = ((U.x_2) (composerkey2 == empty ? U.m_2.d(U.d_2.y(composer), composer)
                    : composerkey2)).a;
            // Tag 0 on TooltipContent and ContentLambda marks the dropdownItem use. switchItem
            // passes 1 and iconActionItem passes 2 to the same two classes.
            I2_2.a(G2_2.a(composer), c0.f_2.b(-761530900, new TooltipContent(tooltip, 0), composer), tooltipState, null,
                    false, false, c0.f_2.b(-909677242, new ContentLambda(coroutineScope, tooltipState, 0), composer),
                    composer, 1573424);
        }
        composer.p(false);
        composer.p(true);
        composer.U(-1850051435);
        // The description reads field k of the S2_2.a local, while the title reads field h. The
        // color comes from m3.e_2.v, and the modifier b_2.j(companion, 0, 4, 0, 0, 13) offsets the
        // text from the title.
        O0.G_2 descStyle = ((R2_2) composer.k(compositionLocal)).k;
        A2_2.b(desc, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, 0.0F, 0.0F, 13), m3.e_2.v(composer), 0L,
                null, 0L, null, 0L, 0, false, 0, 0, descStyle, composer, 48, 0, 65528);
        composer.p(false);
        composer.p(true);
        VerticalAlignElement element = new VerticalAlignElement();
        // readyFlag.getValue() is cast to Boolean on each pass. Its current value therefore
        // decides what R.A0_2.a shows, while ExposedDropdownContent receives the holder itself and
        // can read or change it.
        R.A0_2.a((Boolean) readyFlag.getValue(), new j5.J_2(4), element,
                c0.f_2.b(955460864, new ExposedDropdownContent(list, index, readyFlag, onSelect), composer), composer,
                3120);
        composer.p(true);
        composer.p(true);
        // IconTextRow gets the original arguments, including the unresolved tooltip and the raw
        // changed mask. It is stored only when composer.t() returns non-null.
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            scopeupdate.d = new IconTextRow(icon, list, index, title, desc, tooltip, onSelect, changed);
        }
    }

    /**
     * Renders a clickable row with icon, title and description and no trailing element. desc is a
     * CharSequence, and only String and O0.f_2 values produce visible description text. endPadding
     * is the end inset of the description, and onClick is attached to the outer box.
     */
    public static final void clickableItem(t0.N icon, String title, CharSequence desc, float endPadding,
            g6.a_2 onClick, U.q_2 composer, int changed, int defaults) {
        h6.l_2.f(icon, "icon");
        h6.l_2.f(title, "title");
        h6.l_2.f(desc, "desc");
        composer.W(1944230935);
        // When bit 0x10 of defaults is set, the caller's endPadding is replaced by 64 before any
        // use. The captured ModifiedContentLambda therefore receives 64, not the passed value.
        if ((defaults & 0x10) != 0) {
            endPadding = 64;
        }
        g0.n companion = g0.n.a;
        // Unlike dropdownItem, onClick comes straight from the caller, and nothing is stored in a
        // slot before the box is started.
        g0.q_2 clickableModifier = androidx.compose.foundation.a_2.d(
                androidx.compose.foundation.layout.c_2.b(companion, 0.0F, ITEM_MIN_HEIGHT, 1), false, null, onClick, 7);
        D0.I_2 measurePolicy = D.o_2.e(g0.b_2.e, false);
        int compositeKey = composer.P;
        U.h0_2 composerholder = composer.m();
        g0.q_2 modifier = g0.a_2.d(composer, clickableModifier);
        F0.k_2.D.getClass();
        F0.i_2 constructor = F0.j.b;
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        F0.h_2 setMeasurePolicy = F0.j.g;
        U.d_2.U(composer, setMeasurePolicy, measurePolicy);
        F0.h_2 setLocalMap = F0.j.f;
        U.d_2.U(composer, setLocalMap, composerholder);
        F0.h_2 setCompositeKey = F0.j.j;
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
            U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
        }
        F0.h_2 setModifier = F0.j.d;
        U.d_2.U(composer, setModifier, modifier);
        // The row modifier here is companion alone, not b_2.d(companion). This row therefore lays
        // out differently from the other item rows.
        D.k0_2 rowPolicy = D.i0_2.b(D.j.a, g0.b_2.j, composer, 0);
        int compositeKey1 = composer.P;
        U.h0_2 composerholder1 = composer.m();
        g0.q_2 modifier1 = g0.a_2.d(composer, companion);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, rowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder1);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey1)) {
            U.m_2.n(compositeKey1, composer, compositeKey1, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier1);
        D.m0_2 rowScope = D.m0_2.a;
        R.E0_2.a(icon, null,
                androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 8, 16, 0.0F,
                9), 24), m3.e_2.x(composer), composer, 440);
        g0.q_2 weightModifier = rowScope.a(androidx.compose.foundation.layout.c_2.a);
        D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
        int compositeKey2 = composer.P;
        U.h0_2 composerholder2 = composer.m();
        g0.q_2 modifier2 = g0.a_2.d(composer, weightModifier);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, columnPolicy);
        U.d_2.U(composer, setLocalMap, composerholder2);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey2)) {
            U.m_2.n(compositeKey2, composer, compositeKey2, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier2);
        S0_2 compositionLocal = S2_2.a;
        O0.G_2 titleStyle = ((R2_2) composer.k(compositionLocal)).h;
        // The title color is field q of the R.e0_2.a local, where the other rows pass 0L. changed
        // >> 3 & 0xe forwards bits 4 to 6: changed = 0x20 gives 4.
        A2_2.b(title, null, ((R.c0_2) composer.k(R.e0_2.a)).q, 0L, null, 0L, null, 0L, 0, false, 0, 0, titleStyle,
                composer, changed >> 3 & 0xe, 0, 65530);
        // The String branch uses A2_2.b and the O0.f_2 branch uses A2_2.c, with the same padding
        // built from endPadding. Each branch opens its own group key, so switching desc between
        // types swaps groups rather than reusing one.
        if (desc instanceof String) {
            composer.U(947584105);
            String s = (String) desc;
            O0.G_2 descStyle = ((R2_2) composer.k(compositionLocal)).k;
            A2_2.b(s, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, endPadding, 0.0F, 9),
                    m3.e_2.v(composer), 0L, null, 0L, null, 0L, 0, false, 0, 0, descStyle, composer, 0, 0, 65528);
            composer.p(false);
        } else if (desc instanceof O0.f_2) {
            composer.U(947879721);
            O0.f_2 annotatedDesc = (O0.f_2) desc;
            O0.G_2 descStyle = ((R2_2) composer.k(compositionLocal)).k;
            A2_2.c(annotatedDesc, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, endPadding, 0.0F, 9),
                    m3.e_2.v(composer), 0L, 0L, null, 0L, 0, false, 0, 0, null, null, descStyle, composer, 0, 0,
                    131064);
            composer.p(false);
        } else {
            // Any other CharSequence type still opens and closes a group with its own key, but
            // draws no description.
            composer.U(948141671);
            composer.p(false);
        }
        composer.p(true);
        composer.p(true);
        composer.p(true);
        // endPadding here is the possibly defaulted value, and defaults is passed along too.
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            scopeupdate.d = new ModifiedContentLambda(icon, title, desc, endPadding, onClick, changed, defaults);
        }
    }

    /**
     * Lays out a column that fills per c_2.a on top of the caller's modifier. It has an optional
     * title and then the caller's content lambda, with `spacing` between children.
     * titleBottomPadding, spacing and titleColor are overwritten on the default path described
     * below, so caller values for them take effect only on the other path.
     */
    public static final void section(g0.q_2 modifier, String title, float titleBottomPadding, float spacing,
            long titleColor, c0.a_2 content, U.q_2 composer, int changed) {
        h6.l_2.f(modifier, "modifier");
        composer.W(-303484791);
        // dirty starts from changed, adds 4 or 2 from composer.f(modifier) only when bits 1 to 3
        // of changed are empty, then adds 32 or 16 from composer.f(title), and finally ORs in
        // 0x2d80. Example: changed = 0 with both f calls false gives 2 | 16 | 0x2d80 = 0x2d92.
        int dirty = ((changed & 0xe) == 0 ? changed | (composer.f(modifier) ? 4 : 2) : changed)
                | (composer.f(title) ? 32 : 16) | 0x2d80;
        // The skip path needs dirty & 0x5b6db to equal 74898 (0x12492). For the 0x2d92 example the
        // mask gives 0x2492, which lacks bit 0x10000, so the body runs. Nothing in this function
        // sets that bit, so it must already be present in changed.
        if ((0x5b6db & dirty) == 74898 && composer.B()) {
            composer.P();
        } else {
            composer.R();
            int dirtyDefaults;
            // The caller's values survive only when bit 1 of changed is set and composer.z()
            // returns false. Every other case sets titleBottomPadding and spacing to 16 and
            // titleColor to field f of R.e0_2.a. Both paths clear bits 0xe000 from dirty.
            if ((changed & 1) != 0 && !composer.z()) {
                composer.P();
                dirtyDefaults = dirty & ~0xe000;
            } else {
                titleBottomPadding = 16;
                spacing = 16;
                titleColor = ((R.c0_2) composer.k(R.e0_2.a)).f;
                dirtyDefaults = dirty & ~0xe000;
            }
            composer.q();
            // The caller's modifier comes first and c_2.a is appended after it through j.
            g0.q_2 fillModifier = modifier.j(androidx.compose.foundation.layout.c_2.a);
            D.Q_2 horizontalArrangement = D.j.a;
            // spacing is wrapped in a new D.g_2 for the column policy on every pass. A changed
            // spacing value is therefore picked up at once.
            D.u_2 columnPolicy = D.s_2.a(new D.g_2(spacing), g0.b_2.m, composer, 0);
            int compositeKey = composer.P;
            U.h0_2 composerholder = composer.m();
            g0.q_2 columnModifier = g0.a_2.d(composer, fillModifier);
            F0.k_2.D.getClass();
            F0.i_2 constructor = F0.j.b;
            composer.Y();
            if (composer.O) {
                composer.l(constructor);
            } else {
                composer.h0();
            }
            U.d_2.U(composer, F0.j.g, columnPolicy);
            U.d_2.U(composer, F0.j.f, composerholder);
            F0.h_2 setCompositeKey = F0.j.j;
            if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
                U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
            }
            U.d_2.U(composer, F0.j.d, columnModifier);
            D.v_2 columnScope = D.v_2.a;
            composer.U(54747661);
            if (title != null) {
                // The title is inset by 40 as the first float and by titleBottomPadding as the
                // fourth. Bits 4 to 6 of dirtyDefaults are forwarded, matching the 32/16 title
                // bits: 32 >> 3 = 4.
                A2_2.b(title, androidx.compose.foundation.layout.b_2.j(g0.n.a, 40, 0.0F, 0.0F, titleBottomPadding, 6),
                        titleColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).h, composer,
                        dirtyDefaults >> 3 & 0xe, 0, 65528);
            }
            composer.p(false);
            // content runs inside the column after the optional title, with the column scope and
            // 54 as its flags. Its children are therefore spaced by `spacing`.
            content.h(columnScope, composer, 54);
            composer.p(true);
        }
        // This runs on both the skip and the non-skip path. On the non-skip path it captures
        // titleBottomPadding, spacing and titleColor after any defaulting above.
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            scopeupdate.d = new TextFieldContentLambda(modifier, title, titleBottomPadding, spacing, titleColor, content,
                    changed);
        }
    }

    /**
     * Draws a strip colored with `color` whose size is set from the orientation's ordinal. On the
     * default path (see below) both color and orientation are replaced before drawing.
     */
    public static final void divider(g0.q_2 modifier, long color, LineOrientation orientation, U.q_2 composer,
            int changed) {
        composer.W(1087946731);
        // Example: changed = 0 with composer.f(modifier) false gives 2 | 0x190 = 0x192, and 0x192
        // & 0x2db = 146. The skip then depends on composer.B(). If f returns true, 4 | 0x190 =
        // 0x194 masks to 0x90, and the body always runs.
        if (((((changed & 0xe) == 0 ? (composer.f(modifier) ? 4 : 2) | changed : changed) | 0x190) & 0x2db) == 146
                && composer.B()) {
            composer.P();
        } else {
            composer.R();
            // Caller values survive only when bit 1 of changed is set and composer.z() returns
            // false. Otherwise color becomes field A of R.e0_2.a and orientation becomes
            // HORIZONTAL.
            if ((changed & 1) != 0 && !composer.z()) {
                composer.P();
            } else {
                color = ((R.c0_2) composer.k(R.e0_2.a)).A;
                orientation = LineOrientation.HORIZONTAL;
            }
            composer.q();
            // The color goes on the caller's modifier first, with shape n0.K_2.a. The size calls
            // below are appended to that result.
            g0.q_2 backgroundModifier = androidx.compose.foundation.a_2.a(modifier, color, n0.K_2.a);
            // Ordinal 0 uses c_2.c(…, 1) followed by c_2.a. Ordinal 1 uses c_2.n(…, 1) followed by
            // c_2.b. Any other ordinal throws B2.e_2 before anything is drawn.
            int ordinal = orientation.ordinal();
            g0.q_2 lineModifier;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new B2.e_2();
                }
                lineModifier = androidx.compose.foundation.layout.c_2.n(backgroundModifier, 1)
                        .j(androidx.compose.foundation.layout.c_2.b);
            } else {
                lineModifier = androidx.compose.foundation.layout.c_2.c(backgroundModifier, 1)
                        .j(androidx.compose.foundation.layout.c_2.a);
            }
            D.b_2.a(composer, lineModifier);
        }
        // Copied after the branch so DividerRecompose gets the orientation actually used, which is
        // HORIZONTAL on the default path.
        LineOrientation finalOrientation = orientation;
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            scopeupdate.d = new DividerRecompose(modifier, color, finalOrientation, changed);
        }
    }

    /**
     * Renders a row with an optional icon, a title that can carry a tooltip, an optional
     * description and a trailing toggle. The toggle is given onCheckedChange and checked through
     * LoadingToggleContent. data and tooltip can be replaced by null through bits of defaults. The
     * row itself applies neither the modifier nor the enabled parameter.
     */
    public static final void switchItem(g0.q_2 modifier, s0.b_2 icon, boolean checked, String title,
            CharSequence charSequence, x4.g_2 data, String tooltip, boolean enabled, g6.k_2 onCheckedChange,
            U.q_2 composer, int changed, int defaults) {
        h6.l_2.f(title, "title");
        composer.W(-1855326412);
        // 6 is always ORed in, and 256 or 128 comes from composer.g(checked). Bits 0xc00 come from
        // defaults bit 8, or from composer.g(false) giving 2048 or 1024 when bits 0x1c00 of
        // changed are empty.
        int dirty = changed | 6 | (composer.g(checked) ? 256 : 128);
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0x1c00) == 0) {
            dirty |= composer.g(false) ? 2048 : 1024;
        }
        // composer.f(title) adds 16384 or 8192. Later, dirtyAll >> 12 & 0xe turns these into 4 or
        // 2 for the title text.
        int dirtyTitle = dirty | (composer.f(title) ? 16384 : 8192);
        int dirtyWithEnabled = 0x180000 | dirtyTitle;
        // When bit 0x80 of defaults is set, data is not probed and dirtyData gets 0xd80000. This
        // already contains the 0x180000 that dirtyWithEnabled would have added.
        int dataDefault = defaults & 0x80;
        int dirtyData;
        x4.g_2 dataValue;
        if (dataDefault != 0) {
            dirtyData = dirtyTitle | 0xd80000;
            dataValue = data;
        } else {
            dataValue = data;
            dirtyData = dirtyWithEnabled | (composer.h(data) ? 8388608 : 4194304);
        }
        // Bit 0x100 of defaults works the same way for tooltip: 0x6000000 is added instead of
        // probing it with composer.f.
        int tooltipDefault = defaults & 0x100;
        int dirtyTooltip;
        String tooltipValue;
        if (tooltipDefault != 0) {
            dirtyTooltip = dirtyData | 0x6000000;
            tooltipValue = tooltip;
        } else {
            tooltipValue = tooltip;
            dirtyTooltip = dirtyData | (composer.f(tooltip) ? 67108864 : 33554432);
        }
        int dirtyAll = dirtyTooltip | 0x30000000;
        // The result of this call is not used. onCheckedChange reaches the toggle only through
        // LoadingToggleContent.
        composer.h(onCheckedChange);
        g0.n companion = g0.n.a;
        // Defaulted data and tooltip become null here, so the tooltip branch and the captured
        // TitleTextContent both see null when their default bit is set.
        x4.g_2 resolvedData = dataDefault != 0 ? null : dataValue;
        String resolvedTooltip = tooltipDefault != 0 ? null : tooltipValue;
        g0.q_2 halfMMod = androidx.compose.foundation.layout.c_2.b(companion, 0.0F, ITEM_MIN_HEIGHT, 1);
        g0.h_2 center = g0.b_2.e;
        D0.I_2 measurePolicy = D.o_2.e(center, false);
        int compositeKey = composer.P;
        U.h0_2 composerholder = composer.m();
        g0.q_2 modifier1 = g0.a_2.d(composer, halfMMod);
        F0.k_2.D.getClass();
        F0.i_2 constructor = F0.j.b;
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        F0.h_2 setMeasurePolicy = F0.j.g;
        U.d_2.U(composer, setMeasurePolicy, measurePolicy);
        F0.h_2 setLocalMap = F0.j.f;
        U.d_2.U(composer, setLocalMap, composerholder);
        F0.h_2 setCompositeKey = F0.j.j;
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
            U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
        }
        F0.h_2 setModifier = F0.j.d;
        U.d_2.U(composer, setModifier, modifier1);
        g0.q_2 paddedModifier = androidx.compose.foundation.layout.b_2.d(companion);
        D.Q_2 horizontalArrangement = D.j.a;
        D.k0_2 rowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.j, composer, 0);
        int compositeKey1 = composer.P;
        U.h0_2 composerholder1 = composer.m();
        g0.q_2 modifier2 = g0.a_2.d(composer, paddedModifier);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, rowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder1);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey1)) {
            U.m_2.n(compositeKey1, composer, compositeKey1, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier2);
        D.m0_2 col = D.m0_2.a;
        composer.U(1598325592);
        // A null icon leaves no leading slot. The weighted text column then starts at the row's
        // edge instead of after the 24-size icon and its 8 and 16 paddings.
        if (icon != null) {
            R.E0_2.a(icon, null,
                    androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 8, 16,
                    0.0F, 9), 24), m3.e_2.x(composer), composer, 440);
        }
        composer.p(false);
        g0.q_2 halfM2 = col.a(androidx.compose.foundation.layout.c_2.a);
        D.u_2 row = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
        int compositeKey2 = composer.P;
        U.h0_2 composerholder2 = composer.m();
        g0.q_2 modifier3 = g0.a_2.d(composer, halfM2);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, row);
        U.d_2.U(composer, setLocalMap, composerholder2);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey2)) {
            U.m_2.n(compositeKey2, composer, compositeKey2, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier3);
        // The two branches open different group keys (855101320 versus 857060396). Only the
        // tooltip branch wraps the title in an extra row with alignment g0.b_2.k, so adding or
        // removing a tooltip changes the structure.
        if (resolvedTooltip != null) {
            composer.U(855101320);
            D.k0_2 titleRowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.k, composer, 48);
            int compositeKey3 = composer.P;
            U.h0_2 composerholder3 = composer.m();
            g0.q_2 modifier4 = g0.a_2.d(composer, companion);
            composer.Y();
            if (composer.O) {
                composer.l(constructor);
            } else {
                composer.h0();
            }
            U.d_2.U(composer, setMeasurePolicy, titleRowPolicy);
            U.d_2.U(composer, setLocalMap, composerholder3);
            if (composer.O || !h6.l_2.a(composer.K(), compositeKey3)) {
                U.m_2.n(compositeKey3, composer, compositeKey3, setCompositeKey);
            }
            U.d_2.U(composer, setModifier, modifier4);
            A2_2.b(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).h, composer,
                    dirtyAll >> 12 & 0xe, 0, 65534);
            M2_2 tooltipState = I2_2.b(composer);
            Object composerkey = composer.K();
            // The scope is taken as in dropdownItem, but the sentinel is compared against U.l_2.a
            // directly instead of through a local.
            G7.c_2 coroutineScope = ((U.x_2) (composerkey == U.l_2.a ? U.m_2.d(U.d_2.y(composer), composer)
                    : composerkey)).a;
            I2_2.a(G2_2.a(composer), c0.f_2.b(1872716384, new TooltipContent(resolvedTooltip, 1), composer),
                    tooltipState, null, false, false,
                    c0.f_2.b(1280572730, new ContentLambda(coroutineScope, tooltipState, 1), composer), composer,
                    1573424);
            composer.p(true);
            composer.p(false);
        } else {
            composer.U(857060396);
            A2_2.b(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(S2_2.a)).h, composer,
                    dirtyAll >> 12 & 0xe, 0, 65534);
            composer.p(false);
        }
        composer.U(581843977);
        // A null description opens no inner group at all. Non-null values choose between A2_2.b
        // for String, A2_2.c for O0.f_2, or an empty group for any other type.
        if (charSequence != null) {
            composer.U(743429310);
            if (charSequence instanceof String) {
                composer.U(743496084);
                String s1 = (String) charSequence;
                O0.G_2 descStyle = ((R2_2) composer.k(S2_2.a)).k;
                g0.q_2 mod = androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, 0.0F, 0.0F, 13);
                composer.U(1548011653);
                // The description color is read inside its own small group (keys 1548011653 and
                // 1548022533), unlike the other rows, which read m3.e_2.v inline.
                long descColor = m3.e_2.v(composer);
                composer.p(false);
                A2_2.b(s1, mod, descColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, descStyle, composer, 48, 0, 65528);
                composer.p(false);
            } else if (charSequence instanceof O0.f_2) {
                composer.U(743833364);
                O0.f_2 annotatedDesc = (O0.f_2) charSequence;
                O0.G_2 descStyle = ((R2_2) composer.k(S2_2.a)).k;
                g0.q_2 mod1 = androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, 0.0F, 0.0F, 13);
                composer.U(1548022533);
                long descColor = m3.e_2.v(composer);
                composer.p(false);
                A2_2.c(annotatedDesc, mod1, descColor, 0L, 0L, null, 0L, 0, false, 0, 0, null, null, descStyle,
                        composer, 48, 0, 131064);
                composer.p(false);
            } else {
                composer.U(744135924);
                composer.p(false);
            }
            composer.p(false);
        }
        composer.p(false);
        composer.p(true);
        // With no description, the toggle box starts from c_2.b with a second float of 0. With a
        // description it starts from companion with 24. In both cases the other insets are 40 and
        // 16, and the size is 20.
        g0.q_2 mod2 = androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.b_2.j(charSequence == null
                ? androidx.compose.foundation.layout.c_2.b : companion, 40, charSequence == null ? (float) 0 : 24, 16,
                0.0F, 8), 20);
        D0.I_2 measurePolicy1 = D.o_2.e(center, false);
        int compositeKey4 = composer.P;
        U.h0_2 composerholder4 = composer.m();
        g0.q_2 modifier5 = g0.a_2.d(composer, mod2);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, measurePolicy1);
        U.d_2.U(composer, setLocalMap, composerholder4);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey4)) {
            U.m_2.n(compositeKey4, composer, compositeKey4, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier5);
        // dirtyAll >> 9 & 0xe forwards bits 10 to 12, which hold the 0xc00, 2048 or 1024 set
        // earlier. Example: defaults bit 8 set gives 0xc00 >> 9 = 6. The result is ORed with
        // 0x6c00.
        a.a_2.j(false, null, null, "", c0.f_2.b(493138405, new LoadingToggleContent(onCheckedChange, checked), composer),
                composer, dirtyAll >> 9 & 0xe | 0x6c00, 6);
        composer.p(true);
        composer.p(true);
        composer.p(true);
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            // The captured object receives companion and true where modifier and enabled are
            // expected, plus the resolved data and tooltip.
            scopeupdate.d = new TitleTextContent(companion, icon, checked, title, charSequence, resolvedData,
                    resolvedTooltip, true, onCheckedChange, changed, defaults);
        }
    }

    /**
     * Renders a clickable row with an optional icon, a title slot, an optional description and a
     * trailing 32-size icon picked by status. The trailing icon is clickable through
     * onStatusClick, while onClick is attached to the whole box.
     */
    public static final void statusItem(g0.q_2 modifier, ItemStatus status, t0.N icon, String title,
            CharSequence charSequence, g6.a_2 onStatusClick, g6.a_2 onClick, U.q_2 composer, int changed) {
        h6.l_2.f(title, "title");
        composer.W(2022267933);
        // Each probe runs only when its bits of changed are empty, and its result is discarded. No
        // dirty value is built and no skip test follows, so the body runs on every call.
        if ((changed & 0x70) == 0) {
            composer.f(status);
        }
        if ((changed & 0x1c00) == 0) {
            composer.f(title);
        }
        if ((0x380000 & changed) == 0) {
            composer.h(onStatusClick);
        }
        if ((0x1c00000 & changed) == 0) {
            composer.h(onClick);
        }
        g0.n companion = g0.n.a;
        float minHeight = ITEM_MIN_HEIGHT;
        g0.q_2 clickableModifier = androidx.compose.foundation.a_2.d(
                androidx.compose.foundation.layout.c_2.b(companion, 0.0F, minHeight, 1), false, null, onClick, 7);
        g0.h_2 center = g0.b_2.e;
        D0.I_2 measurePolicy = D.o_2.e(center, false);
        int compositeKey = composer.P;
        U.h0_2 composerholder = composer.m();
        g0.q_2 boxModifier = g0.a_2.d(composer, clickableModifier);
        F0.k_2.D.getClass();
        F0.i_2 constructor = F0.j.b;
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        F0.h_2 setMeasurePolicy = F0.j.g;
        U.d_2.U(composer, setMeasurePolicy, measurePolicy);
        F0.h_2 setLocalMap = F0.j.f;
        U.d_2.U(composer, setLocalMap, composerholder);
        F0.h_2 setCompositeKey = F0.j.j;
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
            U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
        }
        F0.h_2 setModifier = F0.j.d;
        U.d_2.U(composer, setModifier, boxModifier);
        g0.q_2 paddedModifier = androidx.compose.foundation.layout.b_2.d(companion);
        D.k0_2 row = D.i0_2.b(D.j.a, g0.b_2.j, composer, 0);
        int compositeKey1 = composer.P;
        U.h0_2 composerholder1 = composer.m();
        g0.q_2 rowModifier = g0.a_2.d(composer, paddedModifier);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, row);
        U.d_2.U(composer, setLocalMap, composerholder1);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey1)) {
            U.m_2.n(compositeKey1, composer, compositeKey1, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, rowModifier);
        D.m0_2 rowScope = D.m0_2.a;
        composer.U(-138821142);
        if (icon != null) {
            R.E0_2.a(icon, null,
                    androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 8, 16,
                    0.0F, 9), 24), m3.e_2.x(composer), composer, 440);
        }
        composer.p(false);
        // The text column also gets a minimum height of ITEM_MIN_HEIGHT before c_2.a, and is
        // weighted inside the row.
        g0.q_2 halfMMod1 = rowScope.a(androidx.compose.foundation.layout.c_2.b(companion, 0.0F, minHeight, 1)
                .j(androidx.compose.foundation.layout.c_2.a));
        float endPadding;
        // endPadding and iconSize come from one assignment of 32. The column's end inset and the
        // status icon's size therefore change together if the literal changes.
        float iconSize = endPadding = 32;
        g0.q_2 columnModifier = androidx.compose.foundation.layout.b_2.j(halfMMod1, 0.0F, 0.0F, endPadding, 0.0F, 11);
        D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
        int compositeKey2 = composer.P;
        U.h0_2 composerholder2 = composer.m();
        g0.q_2 modifier1 = g0.a_2.d(composer, columnModifier);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, columnPolicy);
        U.d_2.U(composer, setLocalMap, composerholder2);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey2)) {
            U.m_2.n(compositeKey2, composer, compositeKey2, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier1);
        composer.U(1797810994);
        composer.U(767755549);
        // The title is drawn by SlotContent, which receives tag 0, title and status, inside
        // D.K_2.a. The status can therefore affect how the title is rendered.
        D.K_2.a(null, null, null, 0, 0, null, c0.f_2.b(266267202, new SlotContent(0, title, status), composer), composer,
                1572864, 63);
        composer.p(false);
        composer.p(false);
        composer.U(1166375463);
        if (charSequence != null) {
            // Any non-null value that is not a String takes the second branch, which casts it to
            // O0.f_2.
            if (charSequence instanceof String) {
                composer.U(2059983140);
                String s = (String) charSequence;
                O0.G_2 typography = ((R2_2) composer.k(S2_2.a)).k;
                A2_2.b(s, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, 0.0F, 0.0F, 13),
                        m3.e_2.v(composer), 0L, null, 0L, null, 0L, 0, false, 0, 0, typography, composer, 48, 0, 65528);
                composer.p(false);
            } else {
                composer.U(2060269425);
                O0.f_2 annotatedText = (O0.f_2) charSequence;
                O0.G_2 typography_1 = ((R2_2) composer.k(S2_2.a)).k;
                A2_2.c(annotatedText, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, 0.0F, 0.0F, 13),
                        m3.e_2.v(composer), 0L, 0L, null, 0L, 0, false, 0, 0, null, null, typography_1, composer, 48,
                        0, 131064);
                composer.p(false);
            }
        }
        composer.p(false);
        composer.p(true);
        // c_2.b is used directly as the trailing box's modifier, and the box's content is aligned
        // with the same g0.b_2.e used for the outer box.
        FillElement halfM1 = androidx.compose.foundation.layout.c_2.b;
        D0.I_2 measurePolicy1 = D.o_2.e(center, false);
        int compositeKey3 = composer.P;
        U.h0_2 composerholder3 = composer.m();
        g0.q_2 statusBoxModifier = g0.a_2.d(composer, halfM1);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, measurePolicy1);
        U.d_2.U(composer, setLocalMap, composerholder3);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey3)) {
            U.m_2.n(compositeKey3, composer, compositeKey3, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, statusBoxModifier);
        // The status icon has its own click handler, onStatusClick, separate from the row's
        // onClick, and is sized with iconSize (32).
        g0.q_2 statusIconModifier = androidx.compose.foundation.layout.c_2.j(
                androidx.compose.foundation.a_2.d(companion, false, null, onStatusClick, 7), iconSize);
        // Pick the status icon, building and caching the vector on first use.
        int ordinal = status.ordinal();
        t0.f_2 statusIcon;
        // Ordinal 0 uses the icon cached in n2.f_2.b, ordinal 1 the one in h8.m_2.c and ordinal 2
        // the one in D3.g_2.e. Any other ordinal throws B2.e_2 before the tint is chosen.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new B2.e_2();
                }
                statusIcon = D3.g_2.e;
                // The static field is written only after the vector is fully built. Later calls
                // with the same ordinal read the stored icon and skip the path steps.
                if (statusIcon == null) {
                    t0.e_2 iconBuilder = new t0.e_2("Outlined.DoNotDisturbOn", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                            false, 96);
                    int fillType = t0.L_2.a;
                    n0.S_2 brush = new n0.S_2(n0.s_2.b);
                    Q0_2 path = new Q0_2(3);
                    path.k(7.0F, 11.0F);
                    path.p(2.0F);
                    path.h(10.0F);
                    path.p(-2.0F);
                    path.g(7.0F);
                    path.d();
                    path.k(12.0F, 2.0F);
                    path.e(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                    path.m(4.48F, 10.0F, 10.0F, 10.0F);
                    path.m(10.0F, -4.48F, 10.0F, -10.0F);
                    path.l(17.52F, 2.0F, 12.0F, 2.0F);
                    path.d();
                    path.k(12.0F, 20.0F);
                    path.f(-4.41F, 0.0F, -8.0F, -3.59F, -8.0F, -8.0F);
                    path.m(3.59F, -8.0F, 8.0F, -8.0F);
                    path.m(8.0F, 3.59F, 8.0F, 8.0F);
                    path.l(16.41F, 20.0F, 12.0F, 20.0F);
                    path.d();
                    // The finished path is added to the builder with a brush from n0.s_2.b. Only
                    // then is iconBuilder.b() called and the result cached.
                    t0.e_2.a(iconBuilder, path.a, brush);
                    statusIcon = iconBuilder.b();
                    D3.g_2.e = statusIcon;
                }
            } else {
                statusIcon = h8.m_2.c;
                if (statusIcon == null) {
                    t0.e_2 iconBuilder = new t0.e_2("Outlined.RadioButtonUnchecked", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                            false, 96);
                    int fillType = t0.L_2.a;
                    n0.S_2 brush = new n0.S_2(n0.s_2.b);
                    Q0_2 path = new Q0_2(3);
                    path.k(12.0F, 2.0F);
                    path.e(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                    path.m(4.48F, 10.0F, 10.0F, 10.0F);
                    path.m(10.0F, -4.48F, 10.0F, -10.0F);
                    path.l(17.52F, 2.0F, 12.0F, 2.0F);
                    path.d();
                    path.k(12.0F, 20.0F);
                    path.f(-4.42F, 0.0F, -8.0F, -3.58F, -8.0F, -8.0F);
                    path.m(3.58F, -8.0F, 8.0F, -8.0F);
                    path.m(8.0F, 3.58F, 8.0F, 8.0F);
                    path.m(-3.58F, 8.0F, -8.0F, 8.0F);
                    path.d();
                    t0.e_2.a(iconBuilder, path.a, brush);
                    statusIcon = iconBuilder.b();
                    h8.m_2.c = statusIcon;
                }
            }
        } else {
            statusIcon = n2.f_2.b;
            if (statusIcon == null) {
                t0.e_2 iconBuilder = new t0.e_2("Outlined.CheckCircle", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = t0.L_2.a;
                n0.S_2 brush = new n0.S_2(n0.s_2.b);
                Q0_2 path = new Q0_2(3);
                path.k(12.0F, 2.0F);
                path.e(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                path.m(4.48F, 10.0F, 10.0F, 10.0F);
                path.m(10.0F, -4.48F, 10.0F, -10.0F);
                path.l(17.52F, 2.0F, 12.0F, 2.0F);
                path.d();
                path.k(12.0F, 20.0F);
                path.f(-4.41F, 0.0F, -8.0F, -3.59F, -8.0F, -8.0F);
                path.m(3.59F, -8.0F, 8.0F, -8.0F);
                path.m(8.0F, 3.59F, 8.0F, 8.0F);
                path.m(-3.59F, 8.0F, -8.0F, 8.0F);
                path.d();
                path.k(16.59F, 7.58F);
                path.i(10.0F, 14.17F);
                path.j(-2.59F, -2.58F);
                path.i(6.0F, 13.0F);
                path.j(4.0F, 4.0F);
                path.j(8.0F, -8.0F);
                path.d();
                t0.e_2.a(iconBuilder, path.a, brush);
                statusIcon = iconBuilder.b();
                n2.f_2.b = statusIcon;
            }
        }
        // Ordinal 0 tints with field a of R.e0_2.a, and ordinal 1 with field A. Ordinal 2 passes
        // field w through n0.s_2.b with 0.38. Each choice is read inside its own group key.
        int ordinal1 = status.ordinal();
        long tint;
        if (ordinal1 != 0) {
            if (ordinal1 != 1) {
                if (ordinal1 != 2) {
                    composer.U(1166418995);
                    composer.p(false);
                    throw new B2.e_2();
                }
                composer.U(1166426909);
                tint = n0.s_2.b(((R.c0_2) composer.k(R.e0_2.a)).w, 0.38F);
                composer.p(false);
            } else {
                composer.U(1166424136);
                tint = ((R.c0_2) composer.k(R.e0_2.a)).A;
                composer.p(false);
            }
        } else {
            composer.U(1166421576);
            tint = ((R.c0_2) composer.k(R.e0_2.a)).a;
            composer.p(false);
        }
        // R.E0_2.b receives the vector chosen above, with statusIconModifier and the tint from the
        // same ordinal.
        R.E0_2.b(statusIcon, null, statusIconModifier, tint, composer, 48, 0);
        composer.p(true);
        composer.p(true);
        composer.p(true);
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            // SettingsRow gets companion in the modifier position, along with the status and both
            // click handlers.
            scopeupdate.d = new SettingsRow(companion, status, icon, title, charSequence, onStatusClick, onClick,
                    changed);
        }
    }

    /**
     * Renders a clickable row with a leading icon, a title with an optional tooltip, a description
     * and a trailing icon (iconRight). The trailing icon sits in a box whose end inset equals the
     * leading icon's 16 inset. Both icons and both texts are required non-null.
     */
    public static final void iconActionItem(t0.N icon, t0.N iconRight, String title, String desc, String tooltip,
            g6.a_2 onClick, U.q_2 composer, int changed, int defaults) {
        h6.l_2.f(icon, "icon");
        h6.l_2.f(iconRight, "iconRight");
        h6.l_2.f(title, "title");
        h6.l_2.f(desc, "desc");
        composer.W(364183404);
        // Bit 0x10 of defaults turns the tooltip off by forcing null. The captured IconTextRow
        // receives that resolved value.
        String resolvedTooltip = (defaults & 0x10) != 0 ? null : tooltip;
        g0.n companion = g0.n.a;
        g0.q_2 clickableModifier = androidx.compose.foundation.a_2.d(
                androidx.compose.foundation.layout.c_2.b(companion, 0.0F, ITEM_MIN_HEIGHT, 1), false, null, onClick, 7);
        g0.h_2 center = g0.b_2.e;
        D0.I_2 measurePolicy = D.o_2.e(center, false);
        int compositeKey = composer.P;
        U.h0_2 composerholder = composer.m();
        g0.q_2 modifier = g0.a_2.d(composer, clickableModifier);
        F0.k_2.D.getClass();
        F0.i_2 constructor = F0.j.b;
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        F0.h_2 setMeasurePolicy = F0.j.g;
        U.d_2.U(composer, setMeasurePolicy, measurePolicy);
        F0.h_2 setLocalMap = F0.j.f;
        U.d_2.U(composer, setLocalMap, composerholder);
        F0.h_2 setCompositeKey = F0.j.j;
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey)) {
            U.m_2.n(compositeKey, composer, compositeKey, setCompositeKey);
        }
        F0.h_2 setModifier = F0.j.d;
        U.d_2.U(composer, setModifier, modifier);
        g0.q_2 modifier1 = androidx.compose.foundation.layout.b_2.d(companion);
        D.Q_2 horizontalArrangement = D.j.a;
        D.k0_2 rowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.j, composer, 0);
        int compositeKey1 = composer.P;
        U.h0_2 composerholder1 = composer.m();
        g0.q_2 rowModifier = g0.a_2.d(composer, modifier1);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, rowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder1);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey1)) {
            U.m_2.n(compositeKey1, composer, compositeKey1, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, rowModifier);
        D.m0_2 rowScope = D.m0_2.a;
        // horizontalPadding is the third float of the leading icon's padding and also the end
        // inset of the trailing box. Editing it moves both icons.
        float horizontalPadding = 16;
        g0.q_2 iconModifier = androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 8, horizontalPadding, 0.0F, 9);
        float iconSize = 24;
        R.E0_2.a(icon, null, androidx.compose.foundation.layout.c_2.j(iconModifier, iconSize), m3.e_2.x(composer),
                composer, 440);
        g0.q_2 weightModifier = rowScope.a(androidx.compose.foundation.layout.c_2.a);
        D.u_2 columnPolicy = D.s_2.a(D.j.c, g0.b_2.m, composer, 0);
        int compositeKey2 = composer.P;
        U.h0_2 composerholder2 = composer.m();
        g0.q_2 modifier2 = g0.a_2.d(composer, weightModifier);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, columnPolicy);
        U.d_2.U(composer, setLocalMap, composerholder2);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey2)) {
            U.m_2.n(compositeKey2, composer, compositeKey2, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier2);
        D.k0_2 titleRowPolicy = D.i0_2.b(horizontalArrangement, g0.b_2.k, composer, 48);
        int compositeKey3 = composer.P;
        U.h0_2 composerholder3 = composer.m();
        g0.q_2 modifier3 = g0.a_2.d(composer, companion);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, titleRowPolicy);
        U.d_2.U(composer, setLocalMap, composerholder3);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey3)) {
            U.m_2.n(compositeKey3, composer, compositeKey3, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier3);
        S0_2 compositionLocal = S2_2.a;
        // changed >> 6 & 0xe forwards bits 7 to 9 of changed. For changed = 0x100 that gives 4.
        A2_2.b(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(compositionLocal)).h, composer,
                changed >> 6 & 0xe, 0, 65534);
        composer.U(-317110854);
        U.Q_2 empty = U.l_2.a;
        // With a non-null tooltip, a tooltip block with tag 2 is added after the title in the same
        // title row.
        if (resolvedTooltip != null) {
            M2_2 tooltipState = I2_2.b(composer);
            Object composerkey = composer.K();
            G7.c_2 coroutineScope = ((U.x_2) (composerkey == empty ? U.m_2.d(U.d_2.y(composer), composer)
                    : composerkey)).a;
            I2_2.a(G2_2.a(composer), c0.f_2.b(-1616061224, new TooltipContent(resolvedTooltip, 2), composer),
                    tooltipState, null, false, false,
                    c0.f_2.b(1563647922, new ContentLambda(coroutineScope, tooltipState, 2), composer), composer,
                    1573424);
        }
        composer.p(false);
        composer.p(true);
        // The end padding is a b1.e_2 holding 64, stored on first use and read back through field
        // a. Its value is fixed at 64 regardless of arguments.
        composer.U(-794825604);
        Object composerkey3 = composer.K();
        if (composerkey3 == empty) {
            b1.e_2 dp = new b1.e_2(64);
            composer.e0(dp);
            composerkey3 = dp;
        }
        float descEndPadding = ((b1.e_2) composerkey3).a;
        composer.p(false);
        composer.U(1130298714);
        O0.G_2 descStyle = ((R2_2) composer.k(compositionLocal)).k;
        A2_2.b(desc, androidx.compose.foundation.layout.b_2.j(companion, 0.0F, 4, descEndPadding, 0.0F, 9),
                m3.e_2.v(composer), 0L, null, 0L, null, 0L, 0, false, 0, 0, descStyle, composer, 48, 0, 65528);
        composer.p(false);
        composer.p(true);
        // The trailing box uses c_2.r applied to c_2.b, plus end padding horizontalPadding. The
        // mask 11 follows the same pattern as statusItem's column padding.
        g0.q_2 mod = androidx.compose.foundation.layout.b_2.j(
                androidx.compose.foundation.layout.c_2.r(androidx.compose.foundation.layout.c_2.b), 0.0F, 0.0F,
                horizontalPadding, 0.0F, 11);
        D0.I_2 measurePolicy1 = D.o_2.e(center, false);
        int compositeKey4 = composer.P;
        U.h0_2 composerholder4 = composer.m();
        g0.q_2 modifier4 = g0.a_2.d(composer, mod);
        composer.Y();
        if (composer.O) {
            composer.l(constructor);
        } else {
            composer.h0();
        }
        U.d_2.U(composer, setMeasurePolicy, measurePolicy1);
        U.d_2.U(composer, setLocalMap, composerholder4);
        if (composer.O || !h6.l_2.a(composer.K(), compositeKey4)) {
            U.m_2.n(compositeKey4, composer, compositeKey4, setCompositeKey);
        }
        U.d_2.U(composer, setModifier, modifier4);
        // The right icon gets size iconSize (24) but none of the leading icon's paddings.
        R.E0_2.a(iconRight, null, androidx.compose.foundation.layout.c_2.j(companion, iconSize), m3.e_2.x(composer),
                composer, 440);
        composer.p(true);
        composer.p(true);
        composer.p(true);
        U.m0_2 scopeupdate = composer.t();
        if (scopeupdate != null) {
            // IconTextRow receives iconRight in the second position, where dropdownItem passes its
            // list, along with the resolved tooltip and defaults.
            scopeupdate.d = new IconTextRow(icon, iconRight, title, desc, resolvedTooltip, onClick, changed, defaults);
        }
    }
}
