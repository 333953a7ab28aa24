package vlad.games.luxuryclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import vlad.games.vlibs.ads.BannerAds;
import vlad.games.vlibs.ads.InterstitialAds;
import vlad.games.vlibs.analytics.Analytics;

/**
 * The activity: runs LuxuryClockGame with AndroidImpl as its platform side, and holds what
 * AndroidImpl reaches through it: ads, analytics, the screen brightness, quitting and the screen
 * kept on while the charge is watched.
 */
public class AndroidLauncher extends AndroidApplication {
    private AndroidImpl androidImpl;
    private LuxuryClockGame game;
    private BannerAds adsContainer;
    private InterstitialAds adsContainerInter;
    private Analytics analytics;
    private boolean charging;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_PLUGGED is 0 on battery and a nonzero plug type otherwise, so any kind of
            // charger counts as charging.
            charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            // Each battery broadcast rechecks the keep-on flag, so unplugging clears it at once,
            // without waiting for the game.
            watchCharge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        androidImpl = new AndroidImpl(this);
        game = new LuxuryClockGame(androidImpl);
        adsContainer = new BannerAds();
        // a closed interstitial goes on to the clock face menu
        adsContainerInter = new InterstitialAds(() -> game.showMainMenu());
        analytics = new Analytics();
        // AndroidImpl gets the game only after initialize has made the game this activity's
        // listener.
        initialize(game, config);
        androidImpl.init(this, game);
        // ACTION_BATTERY_CHANGED is sticky: registering delivers the current state at once, so
        // charging is right from the start.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        // The game saves before the backend pauses, while it is still running.
        game.saveInfo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate must be unregistered here, or it outlives the
        // activity.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    BannerAds getAdsContainer() {
        return adsContainer;
    }

    InterstitialAds getAdsContainerInter() {
        return adsContainerInter;
    }

    Analytics getAnalytics() {
        return analytics;
    }

    /**
     * Writes the system brightness (0..255), which AndroidImpl.getBrightness reads back, and
     * applies it to this window. flag is passed on by AndroidImpl, which itself asks for the
     * permission, so it is not used here.
     */
    void setBrightness(int level, boolean flag) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        // Window attributes may only change on the UI thread, whatever thread calls this.
        runOnUiThread(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window takes 0..1, so level 128 gives about 0.5 and level 0 gives 0.
            params.screenBrightness = level / 255f;
            getWindow().setAttributes(params);
        });
    }

    void quitApp() {
        // finish runs on the UI thread, whatever thread asks to quit.
        runOnUiThread(this::finish);
    }

    // the screen is kept on while the charge is watched and the battery charges
    void watchCharge() {
        runOnUiThread(() -> {
            if (androidImpl.isWatchingCharge() && charging)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        });
    }
}
