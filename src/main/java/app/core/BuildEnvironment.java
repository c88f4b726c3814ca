package app.core;

// Maps the ship-to token to a numeric environment mode:
// 2 for "SANDBOX", 3 for "ONEBOX", otherwise 1.
public abstract class BuildEnvironment {
    public static int shipToMode;

    static {
        // Mode 1 stays unless the token equals one of the names below, ignoring case.
        shipToMode = 1;
        // Compare the ship-to token against the known environment names
        // and map that environment label to the numeric mode used by the app.
        if ("@SHIP.TO.2A2FE0D7@".equalsIgnoreCase("SANDBOX")) {
            shipToMode = 2;
        } else if ("@SHIP.TO.2A2FE0D7@".equalsIgnoreCase("ONEBOX")) {
            shipToMode = 3;
        } else {
            shipToMode = 1;
        }
    }
}
