package zhl.common.utils;

/**
 * The server the app talks to. serverType picks one of the three addresses; with
 * enableServerSwitch, BaseApplication.initAppType sets them from the saved server type and address.
 */
public class AppUrls {
    public static boolean enableServerSwitch = true;
    public static int serverType = 1;
    public static String typeOneServerUrl = "";
    public static String typeTwoServerUrl = "";
    public static String typeThreeServerUrl = "";

    /**
     * The chosen server's address, ending in "/".
     */
    public static String getBaseUrl() {
        // Any serverType other than 2 or 3 uses the first address.
        String url = serverType == 3 ? typeThreeServerUrl : serverType == 2 ? typeTwoServerUrl : typeOneServerUrl;
        // A missing slash is added, so a path can be appended: "ab" becomes "ab/".
        return url.endsWith("/") ? url : url + "/";
    }
}
