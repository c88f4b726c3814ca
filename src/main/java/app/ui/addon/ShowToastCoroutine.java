package app.ui.addon;

import android.content.Context;
import android.widget.Toast;

/**
 * Coroutine body that shows a single short toast with a fixed string resource, then completes.
 */
public final class ShowToastCoroutine extends Y5.i_2 implements g6.n {
    public final Context context;

    public ShowToastCoroutine(Context context, W5.d_2 completion) {
        this.context = context;
        super(2, completion);
    }

    @Override
    public final Object i(Object scopeObj, Object continuationObj) {
        B7.z_2 scope = (B7.z_2) scopeObj;
        ShowToastCoroutine coroutine = (ShowToastCoroutine) q((W5.d_2) continuationObj, scope);
        S5.B_2 unit = S5.B_2.a;
        coroutine.u(unit);
        return unit;
    }

    @Override
    public final W5.d_2 q(W5.d_2 completion, Object value) {
        return new ShowToastCoroutine(context, completion);
    }

    @Override
    public final Object u(Object result) {
        S5.a_2.g(result);
        Context context = this.context;
        // Duration 0 is Toast.LENGTH_SHORT. makeText needs a thread with a Looper, so this
        // coroutine has to run on such a thread, such as the main thread.
        Toast.makeText(context, context.getString(2131689842), 0).show();
        return S5.B_2.a;
    }
}
