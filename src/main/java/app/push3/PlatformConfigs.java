/*
 * Static table giving each of the four PushPlatform values a PlatformConfig, all built with the
 * same argument 17, filled once when the class loads.
 */
package app.push3;

import app.identifier.PlatformConfig;

import java.util.HashMap;

public abstract class PlatformConfigs {

    public static final HashMap<PushPlatform, PlatformConfig> platformConfigs;

    static {
        platformConfigs = new HashMap<>();
        platformConfigs.put(PushPlatform.ASSEMBLE_PUSH_HUAWEI, new PlatformConfig(17));
        platformConfigs.put(PushPlatform.ASSEMBLE_PUSH_FCM, new PlatformConfig(17));
        platformConfigs.put(PushPlatform.ASSEMBLE_PUSH_COS, new PlatformConfig(17));
        platformConfigs.put(PushPlatform.ASSEMBLE_PUSH_FTOS, new PlatformConfig(17));
    }
}
