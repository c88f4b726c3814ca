/*
 * The four push platforms, used as keys in PlatformConfigs and the manager's client map.
 */
package app.push3;

public enum PushPlatform {
    ASSEMBLE_PUSH_HUAWEI,
    ASSEMBLE_PUSH_FCM,
    ASSEMBLE_PUSH_COS,
    ASSEMBLE_PUSH_FTOS
}
