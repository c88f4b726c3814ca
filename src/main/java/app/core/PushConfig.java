/*
 * Base for cloneable push connection settings. getHost returns cachedHost when it is set,
 * otherwise a host chosen from ServerConfig.shipToMode.
 */
package app.core;

public abstract class PushConfig implements Cloneable {
    public static String cachedHost;
    public String name;
    public int port;
    public boolean enabled;
    public String token;

    public static final String getHost() {
        String str = cachedHost;
        if (str != null) {
            return str;
        }
        // Modes 2 and 3 pick alternate hosts; every other mode, including 0, gets the last one.
        int i = ServerConfig.shipToMode;
        return i == 2 ? "sandbox.xmpush.xiaomi.com" : i == 3 ? "10.38.162.35" : "app.chat.xiaomi.net";
    }
}
