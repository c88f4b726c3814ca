package app.ui.addon;

import android.util.Log;

/**
 * Coroutine body that asks the focus requester for focus once. It completes with Unit whether or
 * not the request succeeds.
 */
public final class RequestFocusCoroutine extends Y5.i_2 implements g6.n {
    public final l0.n focusRequester;

    public RequestFocusCoroutine(l0.n focusRequester, W5.d_2 completion) {
        this.focusRequester = focusRequester;
        super(2, completion);
    }

    @Override
    public final Object i(Object scopeObj, Object continuationObj) {
        B7.z_2 scope = (B7.z_2) scopeObj;
        RequestFocusCoroutine coroutine = (RequestFocusCoroutine) q((W5.d_2) continuationObj, scope);
        S5.B_2 unit = S5.B_2.a;
        coroutine.u(unit);
        return unit;
    }

    @Override
    public final W5.d_2 q(W5.d_2 completion, Object value) {
        // Every start builds a fresh instance bound to the same requester.
        return new RequestFocusCoroutine(focusRequester, completion);
    }

    @Override
    public final Object u(Object result) {
        S5.a_2.g(result);
        try {
            // Any exception from the request is logged under the "dialogs.kt" tag and swallowed,
            // so it never propagates to the launching scope.
            this.focusRequester.b();
        } catch (Exception e) {
            Log.e("dialogs.kt", "Failed to request focus: " + e);
        }
        return S5.B_2.a;
    }
}
