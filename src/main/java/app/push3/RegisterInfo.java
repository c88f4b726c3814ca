/*
 * Holds one registration's app credentials, identifiers and settings; isValid decides whether the
 * registration can be used and logs why when it cannot.
 */
package app.push3;

import app.logging.Logger;

import android.content.Context;
import android.text.TextUtils;

public final class RegisterInfo {
    public boolean enabled;
    public boolean debug;

    public String appId;
    public String appToken;

    public String alias;
    public String topic;
    public String regId;
    public String regSecret;

    public int pushType;

    public Context context;

    /**
     * Needs both regId and regSecret to be non-empty, among the other checks; on failure it logs
     * one warning listing each flag, e.g. a missing regId gives rid=false while rse stays true if
     * regSecret is set.
     */
    public final boolean isValid() {
        boolean v_appId_equal = TextUtils.equals(this.appId, this.appId);
        boolean v_appToken_equal = TextUtils.equals(this.appToken, this.appToken);
        boolean v_regId_is_empty = TextUtils.isEmpty(this.regId);
        boolean v_regSecret_is_empty = TextUtils.isEmpty(this.regSecret);
        boolean valid = v_appId_equal && v_appToken_equal && !v_regId_is_empty && !v_regSecret_is_empty;
        if (!valid) {
            boolean v_regId_is_not_empty = !v_regId_is_empty;
            boolean v_regSecret_is_not_empty = !v_regSecret_is_empty;
            String msg = "register invalid, aid=" + v_appId_equal + ";atn=" + v_appToken_equal + ";rid=" + v_regId_is_not_empty + ";rse=" + v_regSecret_is_not_empty;
            Logger.warn(msg);
        }
        return valid;
    }

}
