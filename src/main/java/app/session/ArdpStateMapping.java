/*
 * Builds two ordinal-to-case tables once at class initialization, one for ArdpErrCode and one for
 * ActionState. A switch reads the table at a constant's ordinal and matches the small number
 * stored there.
 */
package app.session;

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ActionState;
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode;

public abstract class ArdpStateMapping {
    public static final int[] $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ArdpErrCode;
    public static final int[] $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ActionState;

    // maps enum ordinals to switch case indexes
    static {
        int[] errCodeOrdinals = new int[ArdpErrCode.values().length];
        try {
            errCodeOrdinals[ArdpErrCode.ECUserTokenInvalid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ArdpErrCode = errCodeOrdinals;
        // None, Guide and Control get 1, 2 and 3; any other ActionState reads 0, which matches no
        // case.
        int[] actionStateOrdinals = new int[ActionState.values().length];
        try {
            actionStateOrdinals[ActionState.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionStateOrdinals[ActionState.Guide.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionStateOrdinals[ActionState.Control.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ActionState = actionStateOrdinals;
    }
}
