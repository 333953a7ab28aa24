/*
 * Shared screen size, animation timing, frame-rate limits and debug switches, with sizes in
 * virtual screen units.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.math.Interpolation;

public class Consts {
    public final static boolean DEBUG = false;
    final static boolean DEBUGLINES = false;
    final static boolean DEBUGTBL = false;
    final static long MEGABYTES = 1024L * 1024L;

    final static float MAX_FPS = 40;
    final static float MIN_FPS = 8;

    static float SCREEN_WIDTH = 1920;
    static float SCREEN_HEIGHT = 1080;
    /**
     * The half sizes and TABLE_RIGHT are computed once at class load, so reassigning the screen
     * size later leaves them unchanged.
     */
    static float SCREEN_WIDTH_HALF = SCREEN_WIDTH / 2;
    static float SCREEN_HEIGHT_HALF = SCREEN_HEIGHT / 2;

    final static float DURATION_INTERFACE = 0.2f;
    final static float DURATION_MINUTE = 1f/2f;

    final static float TABLE_WIDTH = 430f;
    static float TABLE_RIGHT = SCREEN_WIDTH - TABLE_WIDTH;

    static Interpolation interLinear = Interpolation.linear;
}
