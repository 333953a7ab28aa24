package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

import java.util.List;

/**
 * Debug log through Gdx.app, written only when enabled.
 */
public class DebugGdx {
    private final boolean enabled;
    private final String tag;

    public DebugGdx(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    // without args the text is written as it is, with args it is a format
    public void write(String format, Object... args) {
        // Gdx.app is null before the backend starts; nothing is written then.
        if (!enabled || Gdx.app == null) return;
        // Text without args is not formatted, so a % in it is written as it is.
        Gdx.app.log(tag, args.length == 0 ? format : String.format(format, args));
    }

    public String toString(List<?> list) {
        return String.valueOf(list);
    }
}
