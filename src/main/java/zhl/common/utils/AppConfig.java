package zhl.common.utils;

/**
 * App-wide switches. deviceLimit 1: sign-in is refused when the server's device check fails.
 */
public class AppConfig {
    /**
     * Starts at 1, so the device check applies until this is changed.
     */
    public static int deviceLimit = 1;
}
