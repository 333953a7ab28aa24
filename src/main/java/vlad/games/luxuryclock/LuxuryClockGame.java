/*
 * Boots the clock as a libGDX Game, first through a loading screen and then the clock screen. The
 * constructor builds the config, assets, clock screen and a loading screen that receives two
 * runnables: one creates the clock screen and shows it, the other only refreshes it after an addon
 * load. create() fits the screen size to the device aspect, then createLuxuryClock loads the
 * config, blocks until the loading screen's own assets are ready, shows it and queues the assets
 * for the configured clock face. dispose frees everything and nulls the fields, and
 * getSafeAssetManager checks for that to rebuild the state on demand.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class LuxuryClockGame extends Game {
    private static final String TAG = "__DEBUG__ LuxuryClockGame";
    private final DebugGdx debug = new DebugGdx(false, TAG);
    final AndroidInterface andrImpl;
    ClockCfg clockCfg;
    Assets assets;
    LuxuryClock scrLuxuryClock;
    private LoadingScreen scrLoadingScreen;
    public LuxuryClockGame(AndroidInterface andrImpl) {
        super();
        this.andrImpl = andrImpl;
        clockCfg = new ClockCfg(this);
        assets = new Assets();
        scrLuxuryClock = new LuxuryClock(this);
        // Runs the one-time create() of the clock screen before showing it, so it fits the first
        // load, whereas cfAfterAddon below reuses the screen that already exists.
        Runnable cfAfterCreate = () ->{
            debug.write( "cfAfterCreate(), scrLuxuryClock.create() ..." );
            scrLuxuryClock.create();
            setScreen(scrLuxuryClock);
        };
        Runnable cfAfterAddon = () ->{
            debug.write("cfAfterAddon(), scrLuxuryClock.afterLoadAddon() ..." );
            scrLuxuryClock.afterLoadAddon();
            setScreen(scrLuxuryClock);
        };
        scrLoadingScreen = new LoadingScreen(this, cfAfterCreate, cfAfterAddon);
    }

    private void createLuxuryClock() {
        debug.write("createLuxuryClock(), begin...");
        // The config is initialized and loaded before the early return, so it is read even when
        // the loading screen is gone after dispose.
        clockCfg.init();
        clockCfg.loadCfg();
        if (scrLoadingScreen == null) return;
        if (assets != null){
            assets.loadClockLoad();
            // finishLoading blocks until the loading screen's own assets are in memory, which its
            // create() on the next lines needs; the clock face assets later are only queued.
            assets.getManagerLoad().finishLoading();
        }
        scrLoadingScreen.create();
        setScreen(scrLoadingScreen);
        //----------- load start data -------------------
        if (assets != null)
            assets.load(clockCfg.getClockFaceIndex());
        debug.write("    createLuxuryClock(), end...");
    }


    @Override
    public void create() {
        // Consts is overwritten with the fitted size, so a later call to create(), as made by
        // getSafeAssetManager, starts from the already adjusted values rather than the base ones.
        Vector2 screenSize = GameUI.aspectRatioScreen( new Vector2(Consts.SCREEN_WIDTH, Consts.SCREEN_HEIGHT) );
        Consts.SCREEN_WIDTH = screenSize.x;
        Consts.SCREEN_HEIGHT = screenSize.y;
        debug.write("create(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s",
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Consts.SCREEN_WIDTH, Consts.SCREEN_HEIGHT);
        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize((int) Consts.SCREEN_WIDTH, (int) Consts.SCREEN_HEIGHT);
        // Raises the priority of the thread that runs create(), which in libGDX is the render
        // thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        createLuxuryClock();
    }

    @Override
    public void dispose() {
        debug.write("dispose()");
        // Game.dispose hides the current screen first; the screens are disposed only after that.
        super.dispose();
        if (assets != null)
            assets.dispose();
        if (scrLoadingScreen != null)
            scrLoadingScreen.dispose();
        if (scrLuxuryClock != null)
            scrLuxuryClock.dispose();
        assets = null;
        scrLoadingScreen = null;
        scrLuxuryClock = null;
    }

    AndroidInterface getAndrImpl() {
        return andrImpl;
    }

    Assets getAssets() {
        return assets;
    }

    ClockCfg getClockCfg() {
        return clockCfg;
    }

    AssetManager getSafeAssetManager() {
        AssetManager assetManager;
        debug.write("getSafeAssetManager()");
        // A missing Assets or manager counts as torn down: a fresh Assets and a full rerun of
        // create() rebuild the state. finishLoading then blocks until every queued asset is
        // loaded, so the manager returned is ready to use.
        if (assets == null || assets.getManager() == null) {
            debug.write("    recreate assets...");
            assets = new Assets();
            create();
            if (assets == null) return null;
            debug.write("    load assets successfully...");
            assets.getManager().finishLoading();
            assetManager = assets.getManager();
        }
        else {
            debug.write("    return ready assets");
            assetManager = assets.getManager();
        }
        return assetManager;
    }

    void reloadLuxuryClock() {
        debug.write("reloadLuxuryClock(), begin...");
        if (scrLoadingScreen == null) return;
        // The loading screen is prepared for an addon load before it becomes visible. The face
        // index is read again, so a face changed in the config selects the new assets.
        scrLoadingScreen.loadAddon();
        setScreen(scrLoadingScreen);
        //------- reload -------------------
        if (assets != null)
            assets.load(clockCfg.getClockFaceIndex());
        debug.write("    reloadLuxuryClock(), end...");
    }

    @Override
    public void render() {
        super.render();
    }

    void saveInfo() {
        try {
            // Any exception, for instance from a clock screen not yet created, is only logged, so
            // saving never stops the caller.
            scrLuxuryClock.saveInfo();
        } catch (Exception e) {
            debug.write("    saveInfo(), Exception:" + e.toString());
        }
    }

    void showMainMenu() {
        debug.write("showMainMenu()");
        // postRunnable moves the screen calls onto the render thread, whatever thread calls this
        // method; the extra thread does nothing but post the runnable.
        new Thread(() -> Gdx.app.postRunnable(() -> {
            try {
                scrLuxuryClock.showMainMenu();
                debug.write("    showMainMenu(), after setScreen");
                debug.write("    showMainMenu(), prepareInterstitial()...");
                scrLuxuryClock.prepareInterstitial();
            } catch (Exception e) {
                debug.write("    showMainMenu(), Exception:" + e.toString());
            }
        })).start();
    }
}
