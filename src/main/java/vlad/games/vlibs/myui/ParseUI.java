package vlad.games.vlibs.myui;

/**
 * UI parsing helpers; the app sets only their debug flag.
 */
public class ParseUI {
    /**
     * One static flag for the whole app, set through setDebug.
     */
    public static boolean DEBUG = false;

    public static void setDebug(boolean isDebug) {
        ParseUI.DEBUG = isDebug;
    }
}
