/*
 * Stand-in for the analytics service: no network; each event is written to the log under the
 * tag "Analytics" as "category event param".
 */
package vlad.games.vlibs.analytics;

import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public void sendEventQueue(String category, String event, String param) {
        Log.i(TAG, category + " " + event + " " + param);
    }
}
