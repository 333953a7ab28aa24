package vlad.games.vlibs.myandroid;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;

import vlad.games.vlibs.debugandroid.DebugAndroid;

/**
 * Android helpers of the app: the device's language.
 */
public class MyAndroid {
    private final DebugAndroid debug;
    private Context context;

    public MyAndroid(boolean isDebug) {
        debug = new DebugAndroid(isDebug, "--DEBUG-- MyAndroid");
    }

    public void init(Activity activity, Context context) {
        debug.write("init()");
        this.context = context;
    }

    /**
     * The voice has English and Russian sets: every language but Russian is spoken in English.
     */
    public boolean isEnglish() {
        // Before init there is no context and the JVM default locale decides; after it, the first
        // locale of the app's configuration.
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0)
                : Locale.getDefault();
        // Only the language code "ru" counts as Russian.
        return !"ru".equals(locale.getLanguage());
    }
}
