package app.diagnostics;

import agentstatus.AgentSettings;
import agentstatus.MiscUtils;

import R.A2_2;
import R.O0_2;
import R.R2_2;
import R.S2_2;

import U.Q0_2;
import U.R0_2;
import U.S0_2;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.VerticalAlignElement;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.agent.actions.DaemonManager;
import app.agent.actions.SettingsActionsLambda;
import app.daemon2.UiTask;
import app.profile.ProfileContentLambda;
import app.settings.ContextEventHandler;
import app.settings.EventHandler;
import app.settings.FlagSetter;
import app.settings.IconContent;
import app.settings.UserRowAction;
import app.signin.AddonSettingsViewModel;
import app.signin.UserModel;
import app.ui.addon.MessageContent;

import com.bralezo.ardp.agent.AgentApp;
import com.bralezo.ardp.agent.def.v2.UserInfo;

import java.util.List;

import socket.SocketActionLambda;

/**
 * Composable body shared by four call sites; the variant chooses the branch in h and decides which
 * types first, second and third must hold. Variant 0 expects a List of String, a g6.k_2 and a
 * U.X_2. Variant 1 expects a G7.c_2, a Context and an AddonSettingsViewModel. Variant 2 expects a
 * UserModel, a Context and a U.X_2. The default expects a G7.c_2, a Context and a UserModel. Any
 * other mix fails with a ClassCastException when the branch runs.
 */
public final class MainScreenContent implements g6.o_2 {
    // Selects the content: 0 fills an exposed dropdown menu, 1 and the default fill main function cards, 2 a flow row.
    public final int variant;
    public final Object third;
    public final Object first;
    public final Object second;

    /**
     * Fixes variant 2. The id state goes in third, the user model in first and the context in
     * second, matching the casts in buildProfileRow.
     */
    public MainScreenContent(U.X_2 idState, UserModel userModel, Context context) {
        variant = 2;
        third = idState;
        first = userModel;
        second = context;
    }

    /**
     * Emits the profile row inside a FlowRow. When the id state holds a string, it shows an avatar
     * (or a blank 48 slot), the nick and the formatted id. When it holds null, it shows the
     * sign-in hint. The row always ends with the action button.
     */
    private final Object buildProfileRow(Object receiver, Object composerObject, Object changedObject) {
        D.S_2 scope = (D.S_2) receiver;
        U.q_2 composer = (U.q_2) composerObject;
        int changedFlags = ((Number) changedObject).intValue();
        D0.h_2 contentScale = D0.i_2.a;
        h6.l_2.f(scope, "$this$FlowRow");
        // If bits 0xe of changedFlags are clear, 4 or 2 is added from composer.f(scope) before
        // masking with 0x5b. For example, 16 with f false becomes 18, so 18 & 0x5b is 18 and P may
        // be taken. 16 with f true becomes 20, 20 & 0x5b is 16, and the content is always emitted.
        if ((((changedFlags & 0xe) == 0 ? changedFlags | (composer.f(scope) ? 4 : 2) : changedFlags) & 0x5b) == 18 && composer.B()) {
            composer.P();
        } else {
            String idValue = (String) ((U.X_2) third).getValue();
            composer.U(-1891253454);
            S5.B_2 idShown;
            // A null id means not signed in. idShown stays null, and that is what lets the sign-in
            // hint below run.
            if (idValue == null) {
                idShown = null;
            } else {
                UserModel userModel = (UserModel) first;
                R0_2 idState = (U.X_2) third;
                t0.f_2 avatarIcon = n2.f_2.F();
                long tint = ((R.c0_2) composer.k(R.e0_2.a)).q;
                float defaultWidth = avatarIcon.b;
                float defaultHeight = avatarIcon.c;
                float viewportWidth = avatarIcon.d;
                float viewportHeight = avatarIcon.e;
                String name = avatarIcon.a;
                int tintBlendMode = avatarIcon.h;
                boolean autoMirror = avatarIcon.i;
                c0.a_2 vectorContent = c0.f_2.b(-1100607889, new IconContent(avatarIcon), composer);
                b1.b_2 density = (b1.b_2) composer.k(G0.r0_2.f);
                long defaultSize = s8.j.c(density.z(defaultWidth), density.z(defaultHeight));
                // A NaN viewport width or height falls back to the matching value taken from
                // defaultSize. A set viewport value is used as it stands.
                long viewportSize = s8.j.c(Float.isNaN(viewportWidth) ? m0.f_2.d(defaultSize) : viewportWidth, Float.isNaN(viewportHeight) ? m0.f_2.b(defaultSize) : viewportHeight);
                boolean tintChanged = composer.e(tint) | composer.d(tintBlendMode);
                Object colorFilterValue = composer.K();
                U.Q_2 empty = U.l_2.a;
                // The color filter is rebuilt only when tint or tintBlendMode changed, or when
                // nothing is cached yet (the U.l_2.a sentinel). Otherwise the cached filter is
                // reused.
                if (tintChanged || colorFilterValue == empty) {
                    colorFilterValue = t0.b_2.e(tint, tintBlendMode);
                    composer.e0(colorFilterValue);
                }
                n0.k_2 colorFilter = (n0.k_2) colorFilterValue;
                composer.U(-1837510348);
                Object painterValue = composer.K();
                // The painter is created once, when the slot is still empty, and the same instance
                // is kept across recompositions.
                if (painterValue == empty) {
                    painterValue = new t0.N(new t0.c_2());
                    composer.e0(painterValue);
                }
                t0.N painter = (t0.N) painterValue;
                t0.b_2.d(painter, defaultSize, viewportSize, name, colorFilter, autoMirror);
                U.o_2 compositionContext = U.d_2.P(composer);
                boolean viewportChanged = composer.c(viewportWidth) | composer.c(viewportHeight);
                Object compositionValue = composer.K();
                // The vector composition is redone only when a viewport dimension changed or the
                // slot is empty. Otherwise the stored composition is assigned back to painter.i
                // unchanged.
                if (viewportChanged || compositionValue == empty) {
                    // Reuses the painter's composition unless it has been disposed.
                    U.r_2 composition = painter.i;
                    if (composition != null && !composition.b()) {
                        compositionValue = composition;
                    } else {
                        t0.D_2 applier = new t0.D_2(painter.h.b);
                        composition = new U.u_2(compositionContext, applier);
                        compositionValue = composition;
                    }
                    H.a_2 content = new H.a_2(vectorContent, viewportSize);
                    composition.a(new c0.a_2(-824421385, content, true));
                    composer.e0(compositionValue);
                }
                painter.i = (U.r_2) compositionValue;
                composer.p(false);
                UserInfo userInfo = (UserInfo) userModel.userInfoState.getValue();
                String avatar;
                if (userInfo != null) {
                    avatar = userInfo.getAvatar();
                } else {
                    avatar = null;
                }
                composer.U(-1891221916);
                S5.B_2 avatarShown;
                if (avatar == null) {
                    avatarShown = null;
                } else {
                    g0.q_2 avatarModifier = androidx.compose.foundation.layout.c_2.j(g0.n.a, 48);
                    composer.V(2027616330);
                    g0.h_2 alignment = g0.b_2.e;
                    s2.k_2 imageLoader = (s2.k_2) composer.k(t2.t_2.a);
                    // The loader from the composition local wins. If it is absent, the shared
                    // static s2.a_2.b is used.
                    if (imageLoader == null) {
                        Context context = (Context) composer.k(AndroidCompositionLocals_androidKt.b);
                        imageLoader = s2.a_2.b;
                        // Double-checked creation: the field is read again while holding s2.a_2.a,
                        // so two threads cannot both create and store a loader.
                        if (imageLoader == null) {
                            synchronized (s2.a_2.a) {
                                imageLoader = s2.a_2.b;
                                if (imageLoader == null) {
                                    context.getApplicationContext();
                                    imageLoader = h8.d_2.n(context);
                                    s2.a_2.b = imageLoader;
                                }
                            }
                        }
                    }
                    composer.V(-245964807);
                    int filterQuality = t2.u_2.b;
                    j6.a_2.a(avatar, imageLoader, avatarModifier, new R1.v_2(15, painter, painter), null, alignment, contentScale, composer, 12586552, 0);
                    composer.p(false);
                    composer.p(false);
                    avatarShown = S5.B_2.a;
                }
                composer.p(false);
                composer.U(-1891222759);
                // The placeholder is built with the same c_2.j call and 48 as avatarModifier. The
                // text after it starts at the same place whether or not an avatar exists.
                if (avatarShown == null) {
                    D.b_2.a(composer, androidx.compose.foundation.layout.c_2.j(g0.n.a, 48));
                }
                composer.p(false);
                D.b_2.a(composer, androidx.compose.foundation.layout.c_2.n(g0.n.a, 16));
                FillElement fillModifier = androidx.compose.foundation.layout.c_2.b;
                D.u_2 measurePolicy = D.s_2.a(D.j.f, g0.b_2.m, composer, 6);
                int compoundKeyHash = composer.P;
                U.h0_2 localMap = composer.m();
                g0.q_2 columnModifier = g0.a_2.d(composer, fillModifier);
                F0.k_2.D.getClass();
                F0.i_2 nodeFactory = F0.j.b;
                composer.Y();
                // When O is set, a new node is created from nodeFactory; otherwise h0 is called.
                // In both cases the policy, local map, key hash and modifier are then set on it.
                if (composer.O) {
                    composer.l(nodeFactory);
                } else {
                    composer.h0();
                }
                U.d_2.U(composer, F0.j.g, measurePolicy);
                U.d_2.U(composer, F0.j.f, localMap);
                F0.h_2 setCompositeKeyHash = F0.j.j;
                // The compound key hash is written only when O is set or the remembered value
                // differs from compoundKeyHash.
                if (composer.O || !h6.l_2.a(composer.K(), compoundKeyHash)) {
                    U.m_2.n(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
                }
                U.d_2.U(composer, F0.j.d, columnModifier);
                UserInfo nickInfo = (UserInfo) userModel.userInfoState.getValue();
                String nick;
                // A missing user info and a null nick both render as an empty string.
                if (nickInfo == null || (nick = nickInfo.getNick()) == null) {
                    nick = "";
                }
                S0_2 localTypography = S2_2.a;
                A2_2.b(nick, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((R2_2) composer.k(localTypography)).f, composer, 0, 0, 65534);
                String id = (String) idState.getValue();
                String idText;
                // The concatenation with "u" is never null, so idText is empty only when id is
                // null. Otherwise it is "u" followed by formatVersion(id).
                if (id == null || (idText = "u" + MiscUtils.formatVersion(id)) == null) {
                    idText = "";
                }
                O0.G_2 idStyle = ((R2_2) composer.k(localTypography)).h;
                A2_2.b(idText, null, m3.e_2.A(composer), 0L, null, 0L, null, 0L, 0, false, 0, 0, idStyle, composer, 0, 0, 65530);
                composer.p(true);
                idShown = S5.B_2.a;
            }
            composer.p(false);
            composer.U(-1891253474);
            // Reached only when the id is null. The hint replaces the avatar and text block, so
            // the two never appear together.
            if (idShown == null) {
                D.b_2.a(composer, androidx.compose.foundation.layout.b_2.f(g0.n.a, 12));
                String signInHint = m4.c_2.K(2131689847, composer);
                O0.G_2 hintStyle = ((R2_2) composer.k(S2_2.a)).e;
                A2_2.b(signInHint, new VerticalAlignElement(), 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65532);
            }
            composer.p(false);
            D.b_2.a(composer, scope.b(g0.n.a));
            U.X_2 idState = (U.X_2) third;
            UserModel userModel = (UserModel) first;
            Context context = (Context) second;
            ProfileContentLambda action = new ProfileContentLambda(idState, scope, userModel, context, 5);
            R.y_2 colors = R.z_2.a(composer);
            long containerColor;
            // The button color follows the same null test as the rest of the row: field f when an
            // id is present, field a when it is null.
            if (((U.X_2) third).getValue() != null) {
                composer.U(-1891138198);
                containerColor = ((R.c0_2) composer.k(R.e0_2.a)).f;
            } else {
                composer.U(-1891136888);
                containerColor = ((R.c0_2) composer.k(R.e0_2.a)).a;
            }
            composer.p(false);
            O0_2.b(action, null, false, null, R.y_2.b(colors, containerColor, 0L, 14), null, null,
                    c0.f_2.b(-762105746, new ListItemContent((U.X_2) third, 3), composer), composer, 805306368, 494);
        }
        return S5.B_2.a;
    }

    @Override
    public final Object h(Object receiver, Object composerObject, Object changedObject) {
        // The fields are copied into locals once. Each branch then casts them to the types that
        // variant expects.
        Object thirdValue = third;
        Object secondValue = second;
        Object firstValue = first;
        switch (variant) {
            case 0:
                {
                    D.v_2 scope = (D.v_2) receiver;
                    U.q_2 composer = (U.q_2) composerObject;
                    int changedFlags = ((Number) changedObject).intValue();
                    h6.l_2.f(scope, "$this$ExposedDropdownMenu");
                    // For example, 16 gives 16 & 0x51 = 16, so P may be taken. 17 or 0 never
                    // match, and the items are always emitted.
                    if ((changedFlags & 0x51) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        // An empty list emits no menu items.
                        int index = 0;
                        for (Object item : (List) firstValue) {
                            int nextIndex = index + 1;
                            // index turns negative only if more than Integer.MAX_VALUE items are
                            // iterated. In that case K is called and throw null raises a
                            // NullPointerException.
                            if (index < 0) {
                                T5.p_2.K();
                                throw null;
                            }
                            String option = (String) item;
                            c0.a_2 text = c0.f_2.b(500975884, new MessageContent(option, 4), composer);
                            composer.U(-1415633973);
                            g6.k_2 onSelect = (g6.k_2) secondValue;
                            // The click handler is rebuilt only when onSelect or this item's index
                            // changed. Each item gets its own UiTask, bound to its own index and
                            // to the shared state in third.
                            boolean changed = composer.f(onSelect) | composer.d(index);
                            Object onClickValue = composer.K();
                            if (changed || onClickValue == U.l_2.a) {
                                onClickValue = new UiTask(onSelect, index, (U.X_2) thirdValue, 2);
                                composer.e0(onClickValue);
                            }
                            g6.a_2 onClick = (g6.a_2) onClickValue;
                            composer.p(false);
                            R.j.a(text, onClick, null, false, null, R.s0_2.a, composer, 6);
                            index = nextIndex;
                        }
                    }
                    return S5.B_2.a;
                }
            case 1:
                {
                    D.v_2 scope = (D.v_2) receiver;
                    U.q_2 composer = (U.q_2) composerObject;
                    int changedFlags = ((Number) changedObject).intValue();
                    h6.l_2.f(scope, "$this$MainFuncCard");
                    if ((changedFlags & 0x51) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        // selectedQuality is 1 when qualityModeFlow is false and 0 when it is
                        // true. It indexes the two-string list passed below, so true selects the
                        // first string. A null flow value would fail on unboxing.
                        int selectedQuality = !(Boolean) U.d_2.u(AgentSettings.qualityModeFlow, composer, 8).getValue() ? 1 : 0;
                        // Each icon is built once and cached in its static field.
                        t0.f_2 highQualityIcon = Z2.a_2.g;
                        if (highQualityIcon == null) {
                            t0.e_2 builder = new t0.e_2("Outlined.HighQuality", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(19.0F, 4.0F);
                            path.i(5.0F, 4.0F);
                            path.f(-1.11F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                            path.p(12.0F);
                            path.f(0.0F, 1.1F, 0.89F, 2.0F, 2.0F, 2.0F);
                            path.h(14.0F);
                            path.f(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.i(21.0F, 6.0F);
                            path.f(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                            path.d();
                            path.k(19.0F, 18.0F);
                            path.i(5.0F, 18.0F);
                            path.i(5.0F, 6.0F);
                            path.h(14.0F);
                            path.p(12.0F);
                            path.d();
                            path.k(7.5F, 13.0F);
                            path.h(2.0F);
                            path.p(2.0F);
                            path.i(11.0F, 15.0F);
                            path.i(11.0F, 9.0F);
                            path.i(9.5F, 9.0F);
                            path.p(2.5F);
                            path.h(-2.0F);
                            path.i(7.5F, 9.0F);
                            path.i(6.0F, 9.0F);
                            path.p(6.0F);
                            path.h(1.5F);
                            path.d();
                            path.k(14.0F, 15.0F);
                            path.h(0.75F);
                            path.p(1.5F);
                            path.h(1.5F);
                            path.i(16.25F, 15.0F);
                            path.i(17.0F, 15.0F);
                            path.f(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                            path.p(-4.0F);
                            path.f(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                            path.h(-3.0F);
                            path.f(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                            path.p(4.0F);
                            path.f(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.d();
                            path.k(14.5F, 10.5F);
                            path.h(2.0F);
                            path.p(3.0F);
                            path.h(-2.0F);
                            path.p(-3.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            highQualityIcon = builder.b();
                            Z2.a_2.g = highQualityIcon;
                        }
                        G7.c_2 coroutineScope;
                        Context context;
                        // coroutineScope and context are assigned inside this call's arguments and
                        // reused by the handlers further down. These assignments must stay in this
                        // call or move before it, never after.
                        ItemComponents.IconTitleDescList(t0.b_2.h(highQualityIcon, composer),
                                T5.p_2.G(new String[]{m4.c_2.K(2131689888, composer), m4.c_2.K(2131689870, composer)}), selectedQuality,
                                m4.c_2.K(2131690049, composer), m4.c_2.K(2131690050, composer), m4.c_2.K(2131690051, composer),
                                new EventHandler(coroutineScope = (G7.c_2) firstValue, context = (Context) secondValue, 2), composer, 8);
                        R0_2 movieMode = U.d_2.u(AgentSettings.movieModeFlow, composer, 8);
                        t0.f_2 movieIcon = f2.r_2.b;
                        if (movieIcon == null) {
                            t0.e_2 builder = new t0.e_2("Outlined.Movie", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(4.0F, 6.47F);
                            path.i(5.76F, 10.0F);
                            path.g(20.0F);
                            path.p(8.0F);
                            path.g(4.0F);
                            path.o(6.47F);
                            path.k(22.0F, 4.0F);
                            path.h(-4.0F);
                            path.j(2.0F, 4.0F);
                            path.h(-3.0F);
                            path.j(-2.0F, -4.0F);
                            path.h(-2.0F);
                            path.j(2.0F, 4.0F);
                            path.h(-3.0F);
                            path.j(-2.0F, -4.0F);
                            path.g(8.0F);
                            path.j(2.0F, 4.0F);
                            path.g(7.0F);
                            path.i(5.0F, 4.0F);
                            path.g(4.0F);
                            path.f(-1.1F, 0.0F, -1.99F, 0.9F, -1.99F, 2.0F);
                            path.i(2.0F, 18.0F);
                            path.f(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            path.h(16.0F);
                            path.f(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.o(4.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            movieIcon = builder.b();
                            f2.r_2.b = movieIcon;
                        }
                        AddonSettingsViewModel settingsViewModel;
                        ItemComponents.ToggleItem(null, t0.b_2.h(movieIcon, composer), !(Boolean) movieMode.getValue(), m4.c_2.K(2131690126, composer),
                                m4.c_2.K(2131690127, composer), null, null, false,
                                new SocketActionLambda(coroutineScope, context, settingsViewModel = (AddonSettingsViewModel) thirdValue, 6), composer, 3136, 961);
                        R0_2 lightMode = U.d_2.u(AgentSettings.lightModeFlow, composer, 8);
                        t0.f_2 lightModeIcon = a.a_2.a;
                        if (lightModeIcon == null) {
                            t0.e_2 builder = new t0.e_2("Outlined.LightMode", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(12.0F, 9.0F);
                            path.f(1.65F, 0.0F, 3.0F, 1.35F, 3.0F, 3.0F);
                            path.m(-1.35F, 3.0F, -3.0F, 3.0F);
                            path.m(-3.0F, -1.35F, -3.0F, -3.0F);
                            path.l(10.35F, 9.0F, 12.0F, 9.0F);
                            path.k(12.0F, 7.0F);
                            path.f(-2.76F, 0.0F, -5.0F, 2.24F, -5.0F, 5.0F);
                            path.m(2.24F, 5.0F, 5.0F, 5.0F);
                            path.m(5.0F, -2.24F, 5.0F, -5.0F);
                            path.l(14.76F, 7.0F, 12.0F, 7.0F);
                            path.i(12.0F, 7.0F);
                            path.d();
                            path.k(2.0F, 13.0F);
                            path.j(2.0F, 0.0F);
                            path.f(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                            path.m(-0.45F, -1.0F, -1.0F, -1.0F);
                            path.j(-2.0F, 0.0F);
                            path.f(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                            path.l(1.45F, 13.0F, 2.0F, 13.0F);
                            path.d();
                            path.k(20.0F, 13.0F);
                            path.j(2.0F, 0.0F);
                            path.f(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                            path.m(-0.45F, -1.0F, -1.0F, -1.0F);
                            path.j(-2.0F, 0.0F);
                            path.f(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
                            path.l(19.45F, 13.0F, 20.0F, 13.0F);
                            path.d();
                            path.k(11.0F, 2.0F);
                            path.p(2.0F);
                            path.f(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.m(1.0F, -0.45F, 1.0F, -1.0F);
                            path.o(2.0F);
                            path.f(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                            path.l(11.0F, 1.45F, 11.0F, 2.0F);
                            path.d();
                            path.k(11.0F, 20.0F);
                            path.p(2.0F);
                            path.f(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.m(1.0F, -0.45F, 1.0F, -1.0F);
                            path.p(-2.0F);
                            path.f(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
                            path.e(11.45F, 19.0F, 11.0F, 19.45F, 11.0F, 20.0F);
                            path.d();
                            path.k(5.99F, 4.58F);
                            path.f(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                            path.f(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                            path.j(1.06F, 1.06F);
                            path.f(0.39F, 0.39F, 1.03F, 0.39F, 1.41F, 0.0F);
                            path.m(0.39F, -1.03F, 0.0F, -1.41F);
                            path.i(5.99F, 4.58F);
                            path.d();
                            path.k(18.36F, 16.95F);
                            path.f(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                            path.f(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                            path.j(1.06F, 1.06F);
                            path.f(0.39F, 0.39F, 1.03F, 0.39F, 1.41F, 0.0F);
                            path.f(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                            path.i(18.36F, 16.95F);
                            path.d();
                            path.k(19.42F, 5.99F);
                            path.f(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                            path.f(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                            path.j(-1.06F, 1.06F);
                            path.f(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                            path.m(1.03F, 0.39F, 1.41F, 0.0F);
                            path.i(19.42F, 5.99F);
                            path.d();
                            path.k(7.05F, 18.36F);
                            path.f(0.39F, -0.39F, 0.39F, -1.03F, 0.0F, -1.41F);
                            path.f(-0.39F, -0.39F, -1.03F, -0.39F, -1.41F, 0.0F);
                            path.j(-1.06F, 1.06F);
                            path.f(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.41F);
                            path.m(1.03F, 0.39F, 1.41F, 0.0F);
                            path.i(7.05F, 18.36F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            lightModeIcon = builder.b();
                            a.a_2.a = lightModeIcon;
                        }
                        ItemComponents.ToggleItem(null, t0.b_2.h(lightModeIcon, composer), (Boolean) lightMode.getValue(), m4.c_2.K(2131690018, composer),
                                m4.c_2.K(2131690019, composer), null, null, false, new EventHandler(coroutineScope, context, 3), composer, 3136, 961);
                        t0.f_2 bugReportIcon = h8.d_2.b;
                        if (bugReportIcon == null) {
                            t0.e_2 builder = new t0.e_2("Filled.BugReport", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(20.0F, 8.0F);
                            path.h(-2.81F);
                            path.f(-0.45F, -0.78F, -1.07F, -1.45F, -1.82F, -1.96F);
                            path.i(17.0F, 4.41F);
                            path.i(15.59F, 3.0F);
                            path.j(-2.17F, 2.17F);
                            path.e(12.96F, 5.06F, 12.49F, 5.0F, 12.0F, 5.0F);
                            path.f(-0.49F, 0.0F, -0.96F, 0.06F, -1.41F, 0.17F);
                            path.i(8.41F, 3.0F);
                            path.i(7.0F, 4.41F);
                            path.j(1.62F, 1.63F);
                            path.e(7.88F, 6.55F, 7.26F, 7.22F, 6.81F, 8.0F);
                            path.i(4.0F, 8.0F);
                            path.p(2.0F);
                            path.h(2.09F);
                            path.f(-0.05F, 0.33F, -0.09F, 0.66F, -0.09F, 1.0F);
                            path.p(1.0F);
                            path.i(4.0F, 12.0F);
                            path.p(2.0F);
                            path.h(2.0F);
                            path.p(1.0F);
                            path.f(0.0F, 0.34F, 0.04F, 0.67F, 0.09F, 1.0F);
                            path.i(4.0F, 16.0F);
                            path.p(2.0F);
                            path.h(2.81F);
                            path.f(1.04F, 1.79F, 2.97F, 3.0F, 5.19F, 3.0F);
                            path.m(4.15F, -1.21F, 5.19F, -3.0F);
                            path.i(20.0F, 18.0F);
                            path.p(-2.0F);
                            path.h(-2.09F);
                            path.f(0.05F, -0.33F, 0.09F, -0.66F, 0.09F, -1.0F);
                            path.p(-1.0F);
                            path.h(2.0F);
                            path.p(-2.0F);
                            path.h(-2.0F);
                            path.p(-1.0F);
                            path.f(0.0F, -0.34F, -0.04F, -0.67F, -0.09F, -1.0F);
                            path.i(20.0F, 10.0F);
                            path.i(20.0F, 8.0F);
                            path.d();
                            path.k(14.0F, 16.0F);
                            path.h(-4.0F);
                            path.p(-2.0F);
                            path.h(4.0F);
                            path.p(2.0F);
                            path.d();
                            path.k(14.0F, 12.0F);
                            path.h(-4.0F);
                            path.p(-2.0F);
                            path.h(4.0F);
                            path.p(2.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            bugReportIcon = builder.b();
                            h8.d_2.b = bugReportIcon;
                        }
                        // FlagSetter 0 and FlagSetter 1 are two different actions on the same view
                        // model. The numbers must stay distinct for the two rows.
                        ItemComponents.StatusItem(t0.b_2.h(bugReportIcon, composer), m4.c_2.K(2131689983, composer), m4.c_2.K(2131689982, composer), 0.0F,
                                new FlagSetter(settingsViewModel, 0), composer, 8, 24);
                        t0.f_2 hardwareIcon = Y7.a_2.b_4;
                        if (hardwareIcon == null) {
                            t0.e_2 builder = new t0.e_2("Outlined.Hardware", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(18.0F, 3.0F);
                            path.j(-3.0F, 3.0F);
                            path.o(3.0F);
                            path.g(9.0F);
                            path.e(6.24F, 3.0F, 4.0F, 5.24F, 4.0F, 8.0F);
                            path.h(5.0F);
                            path.p(12.0F);
                            path.f(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
                            path.h(4.0F);
                            path.f(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
                            path.o(8.0F);
                            path.j(3.0F, 3.0F);
                            path.h(2.0F);
                            path.o(3.0F);
                            path.g(18.0F);
                            path.d();
                            path.k(13.0F, 19.0F);
                            path.h(-2.0F);
                            path.p(-6.0F);
                            path.h(2.0F);
                            path.o(19.0F);
                            path.d();
                            path.k(11.0F, 11.0F);
                            path.o(6.0F);
                            path.g(6.77F);
                            path.e(7.32F, 5.39F, 8.11F, 5.0F, 9.0F, 5.0F);
                            path.h(4.0F);
                            path.p(6.0F);
                            path.g(11.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            hardwareIcon = builder.b();
                            Y7.a_2.b_4 = hardwareIcon;
                        }
                        t0.N hardwarePainter = t0.b_2.h(hardwareIcon, composer);
                        String deviceTypeTitle = m4.c_2.K(2131689980, composer);
                        U.e0_2 agreementState = AgentApp.agreementState;
                        // Both version rows format the same DaemonManager.getVerName() value, each
                        // into its own string resource.
                        ItemComponents.StatusItem(hardwarePainter, deviceTypeTitle, m4.c_2.L(2131689979, new Object[]{DaemonManager.getVerName()}, composer), 0.0F,
                                new FlagSetter(settingsViewModel, 1), composer, 8, 24);
                        ItemComponents.StatusItem(t0.b_2.h(Z2.b_2.y(), composer), m4.c_2.K(2131689985, composer),
                                m4.c_2.L(2131689984, new Object[]{DaemonManager.getVerName()}, composer), 0.0F,
                                new SettingsActionsLambda(coroutineScope, settingsViewModel, context, 6), composer, 8, 24);
                    }
                    return S5.B_2.a;
                }
            case 2:
                return buildProfileRow(receiver, composerObject, changedObject);
            default:
                {
                    // The default case emits four icon rows, each followed by a spacer of the same
                    // size.
                    D.v_2 scope = (D.v_2) receiver;
                    U.q_2 composer = (U.q_2) composerObject;
                    int changedFlags = ((Number) changedObject).intValue();
                    h6.l_2.f(scope, "$this$MainFuncCard");
                    // Same skip test as case 0. For example, 16 allows P, while 0 always emits the
                    // rows.
                    if ((changedFlags & 0x51) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        t0.f_2 quizIcon = s8.j.c;
                        if (quizIcon == null) {
                            t0.e_2 builder = new t0.e_2("Filled.Quiz", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            long fillColor;
                            n0.S_2 fill = new n0.S_2(fillColor = n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(4.0F, 6.0F);
                            path.g(2.0F);
                            path.p(14.0F);
                            path.f(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            path.h(14.0F);
                            path.p(-2.0F);
                            path.g(4.0F);
                            path.o(6.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            n0.S_2 secondFill = new n0.S_2(fillColor);
                            Q0_2 secondPath = new Q0_2(3);
                            secondPath.k(20.0F, 2.0F);
                            secondPath.g(8.0F);
                            secondPath.e(6.9F, 2.0F, 6.0F, 2.9F, 6.0F, 4.0F);
                            secondPath.p(12.0F);
                            secondPath.f(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            secondPath.h(12.0F);
                            secondPath.f(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            secondPath.o(4.0F);
                            secondPath.e(22.0F, 2.9F, 21.1F, 2.0F, 20.0F, 2.0F);
                            secondPath.d();
                            secondPath.k(14.01F, 15.0F);
                            secondPath.f(-0.59F, 0.0F, -1.05F, -0.47F, -1.05F, -1.05F);
                            secondPath.f(0.0F, -0.59F, 0.47F, -1.04F, 1.05F, -1.04F);
                            secondPath.f(0.59F, 0.0F, 1.04F, 0.45F, 1.04F, 1.04F);
                            secondPath.e(15.04F, 14.53F, 14.6F, 15.0F, 14.01F, 15.0F);
                            secondPath.d();
                            secondPath.k(16.51F, 8.83F);
                            secondPath.f(-0.63F, 0.93F, -1.23F, 1.21F, -1.56F, 1.81F);
                            secondPath.f(-0.13F, 0.24F, -0.18F, 0.4F, -0.18F, 1.18F);
                            secondPath.h(-1.52F);
                            secondPath.f(0.0F, -0.41F, -0.06F, -1.08F, 0.26F, -1.65F);
                            secondPath.f(0.41F, -0.73F, 1.18F, -1.16F, 1.63F, -1.8F);
                            secondPath.f(0.48F, -0.68F, 0.21F, -1.94F, -1.14F, -1.94F);
                            secondPath.f(-0.88F, 0.0F, -1.32F, 0.67F, -1.5F, 1.23F);
                            secondPath.j(-1.37F, -0.57F);
                            secondPath.e(11.51F, 5.96F, 12.52F, 5.0F, 13.99F, 5.0F);
                            secondPath.f(1.23F, 0.0F, 2.08F, 0.56F, 2.51F, 1.26F);
                            secondPath.e(16.87F, 6.87F, 17.08F, 7.99F, 16.51F, 8.83F);
                            secondPath.d();
                            t0.e_2.a(builder, secondPath.a, secondFill);
                            quizIcon = builder.b();
                            s8.j.c = quizIcon;
                        }
                        G7.c_2 coroutineScope;
                        Context context;
                        ItemComponents.IconRowItem(t0.b_2.h(quizIcon, composer), t0.b_2.h(m3.a_2.u(), composer), m4.c_2.K(2131690117, composer),
                                m4.c_2.K(2131690116, composer), null, new ContextEventHandler(coroutineScope = (G7.c_2) firstValue, context = (Context) secondValue, 8),
                                composer, 72, 48);
                        g0.n modifier = g0.n.a;
                        // One spacing value is used by all four spacers, so changing it keeps the
                        // rows evenly spaced.
                        float spacing = 8;
                        D.b_2.a(composer, androidx.compose.foundation.layout.b_2.j(modifier, 0.0F, spacing, 0.0F, 0.0F, 13));
                        t0.f_2 editIcon = m3.b_2.b;
                        if (editIcon == null) {
                            t0.e_2 builder = new t0.e_2("Filled.Edit", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(3.0F, 17.25F);
                            path.o(21.0F);
                            path.h(3.75F);
                            path.i(17.81F, 9.94F);
                            path.j(-3.75F, -3.75F);
                            path.i(3.0F, 17.25F);
                            path.d();
                            path.k(20.71F, 7.04F);
                            path.f(0.39F, -0.39F, 0.39F, -1.02F, 0.0F, -1.41F);
                            path.j(-2.34F, -2.34F);
                            path.f(-0.39F, -0.39F, -1.02F, -0.39F, -1.41F, 0.0F);
                            path.j(-1.83F, 1.83F);
                            path.j(3.75F, 3.75F);
                            path.j(1.83F, -1.83F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            editIcon = builder.b();
                            m3.b_2.b = editIcon;
                        }
                        ItemComponents.IconRowItem(t0.b_2.h(editIcon, composer), t0.b_2.h(m3.a_2.u(), composer), m4.c_2.K(2131690119, composer),
                                m4.c_2.K(2131690118, composer), null, new ContextEventHandler(coroutineScope, context, 9), composer, 72, 48);
                        D.b_2.a(composer, androidx.compose.foundation.layout.b_2.j(modifier, 0.0F, spacing, 0.0F, 0.0F, 13));
                        UserModel userModel;
                        ItemComponents.IconRowItem(t0.b_2.h(m3.b_2.p(), composer), t0.b_2.h(m3.a_2.u(), composer), m4.c_2.K(2131690115, composer),
                                m4.c_2.K(2131690114, composer), null, new UserRowAction(userModel = (UserModel) thirdValue, 0), composer, 72, 48);
                        D.b_2.a(composer, androidx.compose.foundation.layout.b_2.j(modifier, 0.0F, spacing, 0.0F, 0.0F, 13));
                        t0.f_2 articleIcon = j6.a_2.a;
                        if (articleIcon == null) {
                            t0.e_2 builder = new t0.e_2("AutoMirrored.Filled.Article", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                                    true, 96);
                            int fillType = t0.L_2.a;
                            n0.S_2 fill = new n0.S_2(n0.s_2.b);
                            Q0_2 path = new Q0_2(3);
                            path.k(19.0F, 3.0F);
                            path.i(5.0F, 3.0F);
                            path.f(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                            path.p(14.0F);
                            path.f(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            path.h(14.0F);
                            path.f(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.i(21.0F, 5.0F);
                            path.f(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                            path.d();
                            path.k(14.0F, 17.0F);
                            path.i(7.0F, 17.0F);
                            path.p(-2.0F);
                            path.h(7.0F);
                            path.p(2.0F);
                            path.d();
                            path.k(17.0F, 13.0F);
                            path.i(7.0F, 13.0F);
                            path.p(-2.0F);
                            path.h(10.0F);
                            path.p(2.0F);
                            path.d();
                            path.k(17.0F, 9.0F);
                            path.i(7.0F, 9.0F);
                            path.i(7.0F, 7.0F);
                            path.h(10.0F);
                            path.p(2.0F);
                            path.d();
                            t0.e_2.a(builder, path.a, fill);
                            articleIcon = builder.b();
                            j6.a_2.a = articleIcon;
                        }
                        ItemComponents.IconRowItem(t0.b_2.h(articleIcon, composer), t0.b_2.h(m3.a_2.u(), composer), m4.c_2.K(2131690121, composer),
                                m4.c_2.K(2131690120, composer), null, new UserRowAction(userModel, 1), composer, 72, 48);
                        D.b_2.a(composer, androidx.compose.foundation.layout.b_2.j(modifier, 0.0F, spacing, 0.0F, 0.0F, 13));
                    }
                    return S5.B_2.a;
                }
        }
    }

    /**
     * General form. Note the argument order is first, second, third, then variant, unlike the
     * field order in the three-argument constructor.
     */
    public MainScreenContent(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
