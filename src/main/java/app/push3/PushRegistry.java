/*
 * Stores successful register results for apps already listed in registeredApps, and reports every
 * register or unregister outcome as a command message. On success, register updates the cached
 * RegisterInfo in place and copies it into ClientManager's appInfos under the same app id. It then
 * writes a JSON snapshot to shared preferences under a key that starts with hybrid_app_info_.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppUtils;
import app.core.RegisterCommand;
import app.core.UnregisterCommand;

import app.util.AppHelpers;

import text.StringUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Stores register results of hybrid apps and reports register and unregister commands.
 */
public abstract class PushRegistry {
    /**
     * Keyed by app id, and only read here, so an app with no entry still gets its command message
     * but nothing is stored for it.
     */
    public static final HashMap registeredApps = new HashMap();

    static {
        new HashMap();
    }

    public static void register(Context context, RegisterCommand command) {
        String str = command.appId;
        // Only error code 0 counts as success; any other code skips storage but is still reported
        // below.
        if (command.errorCode == 0) {
            RegisterInfo registerInfo = (RegisterInfo) registeredApps.get(str);
            if (registerInfo != null) {
                String str2 = command.regId;
                String str3 = command.regSec;
                registerInfo.regId = str2;
                registerInfo.regSec = str3;
                // The version name is read again from the installed package each time, so the
                // snapshot matches the app at the moment it registers.
                registerInfo.versionName = AppUtils.getVersionName(registerInfo.context, registerInfo.context.getPackageName());
                registerInfo.valid = true;
                ClientManager instance = ClientManager.getInstance(context);
                instance.appInfos.put(str, registerInfo);
                JSONObject jSONObject;
                // Stays null if building the JSON throws; putString with null then removes any
                // earlier snapshot under that key.
                String str4 = null;
                try {
                    jSONObject = new JSONObject();
                    jSONObject.put("appId", registerInfo.appId);
                    jSONObject.put("appToken", registerInfo.appToken);
                    jSONObject.put("regId", registerInfo.regId);
                    jSONObject.put("regSec", registerInfo.regSec);
                    jSONObject.put("vName", registerInfo.versionName);
                    jSONObject.put("valid", registerInfo.valid);
                    jSONObject.put("paused", registerInfo.paused);
                    jSONObject.put("envType", registerInfo.envType);
                    jSONObject.put("regResource", registerInfo.regResource);
                    str4 = jSONObject.toString();
                } catch (Throwable th) {
                    Logger.error(th);
                }
                String concat = StringUtils.concat("hybrid_app_info_", str);
                // commit() writes synchronously, so the snapshot is saved before the command
                // message is built.
                ClientManager.getPreferences(instance.context).edit().putString(concat, str4).commit();
            }
        }
        ArrayList arrayList = null;
        // A null or empty regId gives a null list, not an empty one; for example, a failed
        // registration with no regId passes null as the arguments.
        if (!TextUtils.isEmpty(command.regId)) {
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(command.regId);
            arrayList = arrayList2;
        }
        AppHelpers.buildCommandMessage("register", arrayList, command.errorCode, command.reason, null, null);
    }

    public static void unregister(UnregisterCommand command) {
        // Unregister passes no arguments and changes no stored state here; only the error code and
        // reason are reported.
        AppHelpers.buildCommandMessage("unregister", null, command.errorCode, command.reason, null, null);
    }
}
