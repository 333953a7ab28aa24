package vlad.games.vlibs.debugandroid;

import android.util.Log;

/**
 * Debug log to the Android log, written only when enabled.
 */
public class DebugAndroid {
    private final boolean enabled;
    private final String tag;

    /**
     * enabled is fixed here, so a logger's state never changes; a new one is needed instead.
     */
    public DebugAndroid(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    public void write(String text) {
        if (enabled) Log.d(tag, text);
    }
}
