/*
 * Stand-in for the ad network's banner: no network and no ad view. It only keeps whether the
 * banner is shown and logs each call under the tag "Ads".
 */
package vlad.games.vlibs.ads;

import android.util.Log;

public class BannerAds {
    private static final String TAG = "Ads";
    private boolean prepared;
    private boolean shown;

    public void prepare() {
        prepared = true;
        Log.i(TAG, "banner prepared");
    }

    public void show() {
        shown = prepared;
        Log.i(TAG, shown ? "banner shown" : "banner not prepared");
    }

    public void hide() {
        shown = false;
        Log.i(TAG, "banner hidden");
    }
}
