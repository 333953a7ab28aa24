/*
 * Shows an animated loading clock while the game's asset manager loads, then hands control to one
 * of two callbacks. create() blocks until the loading manager's own assets are ready, builds a
 * three-part clock on a stage and starts its hands spinning. loadAddon() restarts the spin for a
 * second loading phase. render() draws the stage every frame and polls the manager from
 * getSafeAssetManager() every TIME_ANIM seconds. When that manager reports completion, render()
 * runs cfAfterCreate if the last setup call was create() and cfAfterAddon if it was loadAddon().
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;

public class LoadingScreen implements Screen {
    private static final String TAG = "__DEBUG__ LoadingScreen";

    /**
     * Seconds of accumulated frame time between asset manager polls. At 60 fps each delta is about
     * 0.0167 s, so the first frame leaves total at 0.0167, and the second reaches 0.033, which
     * triggers a poll and resets it.
     */
    private static final float TIME_ANIM = 0.02f;
    // grafic
    private SpriteBatch batch;
    private Stage stageMain;
    private Viewport viewportMain;
    private BitmapFont fontFPS;
    private ClockFace clockLoad;
    private float total;
    /**
     * True after create() and false after loadAddon(); render() uses it to pick which callback to
     * run.
     */
    private boolean isCreate;

    private final LuxuryClockGame game;
    private final Runnable cfAfterCreate;
    private final Runnable cfAfterAddon;
    private boolean loaded;
    private final DebugGdx debug;

    LoadingScreen(LuxuryClockGame game, Runnable cfAfterCreate, Runnable cfAfterAddon) {
        this.game = game;
        this.cfAfterCreate = cfAfterCreate;
        this.cfAfterAddon = cfAfterAddon;
        this.loaded = false;
        debug = new DebugGdx(false, TAG);
    }

    void create() {
        debug.write("create()");
        this.isCreate = true;

        batch = new SpriteBatch();
        fontFPS = new BitmapFont(Gdx.files.internal("debug.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(1f);

        viewportMain = new FitViewport(Consts.SCREEN_WIDTH, Consts.SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);

        if ((game != null) && (game.getAssets() != null) && (game.getAssets().getManagerLoad() != null)) {
            Assets assets = game.getAssets();
            // Blocks until everything queued on the loading manager is loaded, because ClockFace
            // reads the clock textures from it right below.
            game.getAssets().getManagerLoad().finishLoading();

            clockLoad = new ClockFace(
                    "clockload",
                    game.getAssets().getManagerLoad(),
                    new Vector2(Consts.SCREEN_WIDTH_HALF, Consts.SCREEN_HEIGHT_HALF)
            );

            clockLoad.add(assets.getClockLoadAsset(Assets.ClockParts.CLOCK), Assets.ClockParts.CLOCK.name(),
                    new Vector2(0, 0), AssetImage.OriginPoint.MIDDLE_CENTER,
                    new Vector2(0, 0));

            clockLoad.add(assets.getClockLoadAsset(Assets.ClockParts.HOUR), Assets.ClockParts.HOUR.name(),
                    new Vector2(0, 0), AssetImage.OriginPoint.BOTTOM_CENTER,
                    new Vector2(0, 0));

            clockLoad.add(assets.getClockLoadAsset(Assets.ClockParts.MINUTE), Assets.ClockParts.MINUTE.name(),
                    new Vector2(0, 0), AssetImage.OriginPoint.BOTTOM_CENTER,
                    new Vector2(0, 0));

            clockLoad.setGroupSize(Assets.ClockParts.CLOCK.name());
            clockLoad.setGroupOriginMiddleCenter();
            stageMain.addActor(clockLoad.getGroup());

            // Negative degrees turn clockwise in scene2d, so over the same 10 seconds the minute
            // hand makes ten full turns and the hour hand one, both at linear pace.
            clockLoad.find(Assets.ClockParts.MINUTE.name()).getImage().addAction(Actions.rotateBy(-3600, 10f, Consts.interLinear));
            clockLoad.find(Assets.ClockParts.HOUR.name()).getImage().addAction(Actions.rotateBy(-360, 10f, Consts.interLinear));
        }

        total = 0;

    }

    @Override
    public void dispose() {
        // Expects create() to have run, since that is where these three objects are made.
        batch.dispose();
        fontFPS.dispose();
        stageMain.dispose();
    }

    @Override
    public void hide() {
    }

    void loadAddon() {
        debug.write("loadAddon()");
        this.isCreate = false;
        if ((game != null) && (game.getAssets() != null) && (game.getAssets().getManagerLoad() != null)) {
            // Queues the same 10-second spin again for the second loading phase, on the clockLoad
            // built in create().
            clockLoad.find(Assets.ClockParts.MINUTE.name()).getImage().addAction(Actions.rotateBy(-3600, 10f, Consts.interLinear));
            clockLoad.find(Assets.ClockParts.HOUR.name()).getImage().addAction(Actions.rotateBy(-360, 10f, Consts.interLinear));
        }
        total = 0;
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        total += delta;

        if (stageMain != null) {
            stageMain.act(delta);
            stageMain.draw();
        }

        if (total >= TIME_ANIM) {
            total = 0;
            // AssetManager.update() loads a slice of the queue and returns true once nothing is
            // left to load.
            if ((game != null) && (game.assets != null) && (game.getSafeAssetManager() != null)) {
                if (game.getSafeAssetManager().update()) {
                    // loading is over
                    if (!this.loaded) {
                        // loaded is true only while the callback runs and is cleared right after
                        // it, so any later poll that finds the manager finished fires the chosen
                        // callback again.
                        this.loaded = true;
                        debug.write("render(), assets loaded true! run main task...");
                        if (isCreate)
                            cfAfterCreate.run();
                        else
                            cfAfterAddon.run();
                        this.loaded = false;
                    }

                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height, false);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }
}
