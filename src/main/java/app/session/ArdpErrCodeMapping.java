/*
 * Lookup table from ArdpErrCode ordinals to switch case numbers; only ECUserTokenInvalid maps to
 * 1, and every other code reads 0.
 */
package app.session;

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode;

public abstract class ArdpErrCodeMapping {
    public static final int[] $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ArdpErrCode;

    // maps enum ordinals to switch case indexes
    static {
        int[] ordinals = new int[ArdpErrCode.values().length];
        try {
            ordinals[ArdpErrCode.ECUserTokenInvalid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$bralezo$ardp$libdevicecomm$rtc$isigv2$ArdpErrCode = ordinals;
    }
}
