/*
 * Stand-in for the ad network's interstitial: no network, so there is never an ad to show, and a
 * show closes at once, running the close callback as a closed ad does. Logs under the tag "Ads".
 */
package vlad.games.vlibs.ads;

import android.util.Log;

public class InterstitialAds {
    private static final String TAG = "Ads";
    private final Runnable onClosed;

    public InterstitialAds(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public void prepare() {
        Log.i(TAG, "interstitial prepared, nothing loaded");
    }

    public void show() {
        Log.i(TAG, "interstitial closed");
        onClosed.run();
    }
}
