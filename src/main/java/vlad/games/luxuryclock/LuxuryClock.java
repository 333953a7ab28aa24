/*
 * Runs the main clock screen: a clock face built from loaded assets on a scene2d stage, with
 * ClockPlaces, Stopwatch and ClockController helpers that receive this screen and reach shared
 * objects through its getters. create() must run first. It fixes derived screen constants,
 * resolves the UI skin, builds the face, routes input to the stage and then to this screen, and
 * initialises the helpers. Each frame clears the screen, sleeps to cap the frame rate unless at
 * MAX_FPS, acts and draws the stage, then lets ClockPlaces draw its effects. Ad, analytics and
 * quit requests go to game.andrImpl only when it is present.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyUI;

public class LuxuryClock implements Screen, InputProcessor {
    private static final String TAG = "__DEBUG__ LuxuryClock";

    // clocks
    private ClockController clockController;
    private ClockFace clockFace;
    private ClockPlaces clockPlaces;
    private Stopwatch stopwatch;
    private ClockCfg clockCfg;

    /**
     * Target frame rate for render(); while it equals MAX_FPS, no sleep is inserted.
     */
    private float currentFPS;
    // grafic
    private ShapeRenderer debugRenderer;
    private SpriteBatch batch;
    private Stage stageMain;
    private Skin skinMain;
    private Viewport viewportMain;
    private Matrix4 cameraMtx4;
    private BitmapFont fontFPS;
    /**
     * Reused for every touch; Stage.screenToStageCoordinates converts it in place and returns the
     * same vector.
     */
    private Vector2 stageCoords;
    private Color colorWhite;
    private Color colorRed;
    private Color colorGreen;
    private Color colorBlue;

    private Assets assets;

    private final LuxuryClockGame game;
    private final DebugGdx debug;

    Skin skinFile;
    // True only when skinFile was read straight from the file; the asset manager's skin is the
    // manager's to release.
    private boolean ownsSkinFile;

    LuxuryClock(LuxuryClockGame game) {
        super();
        this.game = game;
        debug = new DebugGdx(false, TAG);
    }

    /**
     * Builds the face from the manager returned by getSafeAssetManager(), adding the dial, second,
     * hour and minute parts in that order, each with its asset-specific group offset, origin point
     * and origin offset. Without a manager it asks the platform layer to quit and leaves clockFace
     * unchanged. The group takes the dial's size and a top-center origin before it joins the
     * stage.
     */
    private void createClock() {
        AssetManager am = game.getSafeAssetManager();
        if (am == null) {
            if (game.andrImpl != null)
                game.andrImpl.quitApp();
            return;
        }
        clockFace = new ClockFace(
                "mg01",
                am,
                new Vector2(Consts.SCREEN_WIDTH_HALF, Consts.SCREEN_HEIGHT_HALF)
        );

        clockFace.add(assets.getClockAsset(Assets.ClockParts.CLOCK), Assets.ClockParts.CLOCK.name(),
                assets.getOffsetGroupPos(Assets.ClockParts.CLOCK),
                assets.getOriginPoint(Assets.ClockParts.CLOCK), assets.getOffsetOrigin(Assets.ClockParts.CLOCK)
        );
        AssetImage clock = clockFace.find(Assets.ClockParts.CLOCK.name());
        if (clock != null) {
            // The dial gets its shader pair now but starts with the shader switched off.
            clock.getImage().setShader(Assets.SHADER_VTX_CLOCK, Assets.SHADER_FRG_CLOCK);
            clock.getImage().setEnabledShader(false);
        }

        clockFace.add(assets.getClockAsset(Assets.ClockParts.SECOND), Assets.ClockParts.SECOND.name(),
                assets.getOffsetGroupPos(Assets.ClockParts.SECOND),
                assets.getOriginPoint(Assets.ClockParts.SECOND), assets.getOffsetOrigin(Assets.ClockParts.SECOND)
        );

        clockFace.add(assets.getClockAsset(Assets.ClockParts.HOUR), Assets.ClockParts.HOUR.name(),
                assets.getOffsetGroupPos(Assets.ClockParts.HOUR),
                assets.getOriginPoint(Assets.ClockParts.HOUR), assets.getOffsetOrigin(Assets.ClockParts.HOUR)
        );

        clockFace.add(assets.getClockAsset(Assets.ClockParts.MINUTE), Assets.ClockParts.MINUTE.name(),
                assets.getOffsetGroupPos(Assets.ClockParts.MINUTE),
                assets.getOriginPoint(Assets.ClockParts.MINUTE), assets.getOffsetOrigin(Assets.ClockParts.MINUTE)
        );

        clockFace.setGroupSize(Assets.ClockParts.CLOCK.name());
        clockFace.setGroupOriginTopCenter();
        stageMain.addActor(clockFace.getGroup());
    }

    /**
     * glLineWidth is global GL state, so it is restored to 1 after the single line is drawn with
     * the given camera matrix.
     */
    private void drawDebugLine(float srcX, float srcY, float dstX, float dstY, int lineWidth
            , Color lineColor, Matrix4 mtxCamera) {
        Gdx.gl.glLineWidth(lineWidth);

        debugRenderer.setProjectionMatrix(mtxCamera);

        debugRenderer.begin(ShapeRenderer.ShapeType.Line);
        debugRenderer.setColor(lineColor);

        debugRenderer.line(srcX, srcY, dstX, dstY);
        debugRenderer.end();

        Gdx.gl.glLineWidth(1);
    }

    private float getCurrentMinFPS() {
        // Frame-rate cap in frames per second: MAX_FPS in smooth mode, MIN_FPS otherwise. MAX_FPS
        // is also the maximum that isMaxFps() checks.
        return clockCfg.isSmooth() ? Consts.MAX_FPS : Consts.MIN_FPS;
    }

    /**
     * Starts at the full frame rate and builds the four debug colours from hex strings.
     */
    private void setDefaults() {
        setCurrentFPSMax();

        colorWhite = new Color(MyUI.hexColor("ffffff"));
        colorRed = new Color(MyUI.hexColor("ff0000"));
        colorGreen = new Color(MyUI.hexColor("00ff00"));
        colorBlue = new Color(MyUI.hexColor("0000ff"));
    }
    // ---------------------------------------------    Public  -------------------------------------------------------

    void afterLoadAddon() {
        // Rebuilds the clock face from the newly loaded assets, releasing the old one. The
        // controller must then re-link to the new face before rotation and effects are applied.
        clockFace.dispose();
        createClock();
        clockController.linkClockFace();
        rotateClockFace();

        clockPlaces.setCurrentPlace(ClockPlaces.Places.CLOCK);
        clockPlaces.setAllEffectsByCfg();
    }

    void create() {
        debug.write("create()");

        // These derived layout constants are set before anything reads them. createClock() centres
        // the face on the two halves; for example, a width of 720 gives a half of 360.
        Consts.SCREEN_WIDTH_HALF = Consts.SCREEN_WIDTH / 2f;
        Consts.SCREEN_HEIGHT_HALF = Consts.SCREEN_HEIGHT / 2f;
        Consts.TABLE_RIGHT = Consts.SCREEN_WIDTH - Consts.TABLE_WIDTH;

        assets = game.getAssets();
        clockCfg = game.getClockCfg();
        clockPlaces = new ClockPlaces(this);
        stopwatch = new Stopwatch(this);
        clockController = new ClockController(this);

        debugRenderer = new ShapeRenderer();
        batch = new SpriteBatch();
        fontFPS = new BitmapFont(Gdx.files.internal("debug.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(1f);

        viewportMain = new FitViewport(Consts.SCREEN_WIDTH, Consts.SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);

        stageCoords = new Vector2();
        // Keeps a reference to the camera's combined matrix, which the camera updates in place, so
        // it stays current for drawDebugLine().
        cameraMtx4 = viewportMain.getCamera().combined;

        skinMain = new Skin();

        // Prefers the skin from the asset manager after blocking on finishLoading(). Any exception
        // falls back to reading the same skin file directly, which this screen then owns and
        // disposes.
        try {
            game.getSafeAssetManager().finishLoading();
            skinFile = game.getSafeAssetManager().get(Assets.UISKIN, Skin.class);
        } catch (Exception e) {
            debug.write("   create(): exception:" + e.toString());
            skinFile = new Skin(Gdx.files.internal(Assets.UISKIN));
            ownsSkinFile = true;
        }

        try {
            // Smooths the skin's default font. Skin.get throws when no such font exists, and that
            // failure is only logged.
            skinFile.get("default-font", BitmapFont.class).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch (Exception e) {
            debug.write("   create(): exception:" + e.toString());
        }

        setDefaults();
        createClock();

        // The stage sees input first so its widgets can consume touches; anything left over
        // reaches this screen's handlers.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageMain);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);

        clockPlaces.init();
        stopwatch.init();
        stopwatch.loadCfg();
        clockController.init();
        clockController.create();
        prepareInterstitial();
        prepareBanner();
    }

    /**
     * Each resource is null-checked, so dispose() also works after a partial create(), and nulling
     * the fields afterwards keeps a second call from disposing them again. skinFile is disposed
     * only when ownsSkinFile shows it was read from the file.
     */
    @Override
    public void dispose() {
        debug.write("dispose()");
        if (clockController != null)
            clockController.dispose();

        if (clockFace != null)
            clockFace.dispose();
        if (batch != null)
            batch.dispose();
        if (debugRenderer != null)
            debugRenderer.dispose();
        if (stageMain != null)
            stageMain.dispose();
        if (fontFPS != null)
            fontFPS.dispose();
        if (skinMain != null)
            skinMain.dispose();
        if (skinFile != null && ownsSkinFile)
            skinFile.dispose();

        clockController = null;
        clockFace = null;
        batch = null;
        debugRenderer = null;
        stageMain = null;
        fontFPS = null;
        skinMain = null;
        skinFile = null;
    }

    ClockController getClockController() {
        return clockController;
    }

    ClockFace getClockFace() {
        return clockFace;
    }

    ClockPlaces getClockPlaces() {
        return clockPlaces;
    }

    LuxuryClockGame getLuxuryClockGame() {
        return game;
    }

    Skin getSkinFile() {
        return skinFile;
    }

    Stage getStageMain() {
        return stageMain;
    }

    Stopwatch getStopwatch() {
        return stopwatch;
    }

    @Override
    public void hide() {

    }

    void hideBanner() {
        debug.write("hideBanner()");
        if (game.andrImpl != null)
            game.andrImpl.hideBanner();
    }

    void hideClock() {
        clockFace.hideClock(Consts.DURATION_INTERFACE);
    }

    boolean isMaxFps() {
        // Compares as floats against the maximum set in setCurrentFPSMax().
        return MyUI.floatEqual(currentFPS, Consts.MAX_FPS);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Marks every key press as handled, while keyUp and keyTyped report unhandled.
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    // not implemented
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause() {

    }

    void prepareBanner() {
        if (game.andrImpl != null)
            game.andrImpl.prepareBanner();
    }

    void prepareInterstitial() {
        if (game.andrImpl != null)
            game.andrImpl.prepareInterstitial();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        try {
            // Below MAX_FPS, the thread sleeps for the frame interval in milliseconds at
            // currentFPS, less delta, truncated to long. An interrupt or a negative time is caught
            // and only logged.
            if (!isMaxFps()) {
                Thread.sleep((long)((1000f / currentFPS) - delta));
            }
        } catch (Exception e) {
            debug.write("Thread.sleep exception:" + e.toString());
        }

        if (stageMain != null) {
            stageMain.act(delta);
            stageMain.draw();
        }

        // Drawn after the stage, so whatever ClockPlaces draws here lands on top.
        clockPlaces.drawEffectsFps();
    }

    @Override
    public void resize(int width, int height) {
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height, false);
    }

    @Override
    public void resume() {

    }

    void rotateClockFace() {
        // android not rotate, rotate only clockFace, stage not
        debug.write("rotateClockFace(), isLandscape:%s", clockCfg.isLandscape());

        // Picks 0 degrees in landscape and 90 in portrait, animated over DURATION_INTERFACE at
        // linear pace.
        float angle = (clockCfg.isLandscape() ? 0 : 90f);
        clockFace.rotateClock(angle, Consts.DURATION_INTERFACE, Consts.interLinear);
    }

    /**
     * Persists the stopwatch state first, then the clock configuration.
     */
    void saveInfo() {
        debug.write("saveInfo()");
        stopwatch.saveCfg();
        clockCfg.saveCfg();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Both queue methods forward to the same platform call and differ only in category:
     * EVENT_ACTION here and EVENT_SCREEN below.
     */
    void sendEventQueue(String action) {
        if (game.andrImpl != null)
            game.andrImpl.sendEventQueue(AndroidInterface.EVENT_ACTION, action);
    }

    void sendScreenQueue(String action) {
        if (game.andrImpl != null)
            game.andrImpl.sendEventQueue(AndroidInterface.EVENT_SCREEN, action);
    }

    void setCurrentFPSMax() {
        debug.write("setCurrentFPSMax()");
        currentFPS = Consts.MAX_FPS;
    }

    /**
     * In smooth mode getCurrentMinFPS() gives MAX_FPS, so isMaxFps() stays true and render() never
     * sleeps; otherwise the rate drops to MIN_FPS.
     */
    void setCurrentFPSMin() {
        debug.write("setCurrentFPSMin()");
        currentFPS = getCurrentMinFPS();
        debug.write("    currentFPS:%s", currentFPS);
    }

    @Override
    public void show() {
    }

    void showBanner() {
        debug.write("showBanner()");
        if (game.andrImpl != null)
            game.andrImpl.showBanner();
    }

    void showClock() {
        clockFace.showClock(Consts.DURATION_INTERFACE);
    }

    /**
     * Without a platform layer no ad is shown, so control goes straight to the game's main menu.
     */
    void showInterstitial() {
        debug.write("showInterstitial()");
        if (game.andrImpl != null)
            game.andrImpl.showInterstitial();
        else
            game.showMainMenu();
    }

    /**
     * Switches this screen's own place to the clock selection menu.
     */
    void showMainMenu() {
        clockPlaces.setCurrentPlace(ClockPlaces.Places.SELECT_CLOCK_MENU);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Screen coordinates have y growing downward. The stage's viewport converts them into
        // stage units with y up before ClockPlaces handles the touch and decides whether it is
        // consumed.
        stageCoords.x = x;
        stageCoords.y = y;

        stageCoords = stageMain.screenToStageCoordinates(stageCoords);

        debug.write("touchDown(), x:%s, y:%s", stageCoords.x, stageCoords.y);
        return clockPlaces.touchDown(stageCoords);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
