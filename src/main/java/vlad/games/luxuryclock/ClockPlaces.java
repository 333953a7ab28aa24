/*
 * Builds and runs the on-screen menus of the clock: a settings grid plus brightness, move,
 * voice/volume, effects and clock-face selection panels, all added to the parent's stage and bound
 * to the shared ClockCfg. One field, currentPlace, names the active screen. Touches arrive through
 * touchDown and touchScreen, and every change of screen goes through setCurrentPlace, which runs
 * the enter step for the new screen, then the leave step for the old one, and raises or later
 * lowers the frame rate through the parent. Widget listeners write into ClockCfg and pass values
 * on to the ClockController, the clock face's ShaderImage or the andrImpl toasts. init must run
 * once, before any touch, because every create method and both one-shot timers read the fields it
 * fills.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ShaderImage;

/**
 * The constructor only stores the parent, so no widget, timer or config reference exists until
 * init has run; every other method assumes init is done.
 */
public class ClockPlaces {
    private static final String TAG = "__DEBUG__ ClockPlaces";

    static final float SL_VOICE_MIN = 0;
    static final float SL_MOVE_MIN = 0;
    static final float SL_VOICE_MAX = 6;
    static final float SL_VOLUME_MAX = 1;
    /**
     * Indexed by the voice slider value, whose range 0..6 (SL_VOICE_MIN..SL_VOICE_MAX) matches the
     * seven entries here; e.g. slider value 4 maps to 20.
     */
    static final int[] VOICE_STEPS = new int[] {1, 5, 10, 15, 20, 30, 60}; // steps of the voices
    /**
     * Parallel to VOICE_STEPS and read by toastVoice with the same index, so both arrays must stay
     * the same length and cover every slider position up to SL_VOICE_MAX.
     */
    private static final String[] VOICE_STEPS_STR = new String[] {"every_1", "every_5", "every_10", "every_15", "every_20", "every_30", "every_60"}; // strings for Toast
    private final static float SL_BRIGHT_MIN = 0;
    private final static float SL_BRIGHT_MAX = 255;
    private final static float SL_BRIGHT_STEP = 1;
    /**
     * The volume slider starts at 0.01 rather than 0, so its range is 0.01..1 in steps of 0.01.
     */
    private final static float SL_VOLUME_MIN = 0.01f;
    private final static float SL_VOLUME_STEP = 0.01f;
    private final static float SL_VOICE_STEP = 1;
    private final static float SL_MOVE_MAX = 100;
    private final static float SL_MOVE_STEP = 1;
    private final static float SL_EFFECT_MIN = 0;
    /**
     * All seven effect sliders share the range 0..1 with step 0.01, which gives 101 positions, and
     * their values go straight into the shader's float uniforms.
     */
    private final static float SL_EFFECT_MAX = 1;
    private final static float SL_EFFECT_STEP = 0.01f;
    /**
     * Seconds; timerStart restarts this countdown.
     */
    private static final float DELAY_HIDE = 5f; // time to menu hide
    /**
     * Seconds; timerDownFpsStart restarts this countdown.
     */
    private static final float DELAY_DOWNFPS = 5f; // time to FPSMin reset
    /**
     * Passing false as the first argument to DebugGdx; every debug.write call below goes through
     * this instance with TAG.
     */
    private final DebugGdx debug = new DebugGdx(false, TAG);
    private ImageButton btnQuitApp;
    private ImageButton btnVoice;
    private ImageButton btnEffects;
    private ImageButton btnMove;
    private ImageButton btnSound;
    // EffectsMenu
    private Table tblMenuEffects;
    private ImageButton btnAnimationEffect;
    private ImageButton btnRainEffect;
    private ImageButton btnBloomEffect;
    private ImageButton btnFireEffect;
    private ImageButton btnHsvEffect;
    private ImageButton btnInvertEffect;
    private ImageButton btnSepiaEffect;
    private ImageButton btnGrayscaleEffect;
    private Slider slEffectRain;
    private Slider slEffectBloom;
    private Slider slEffectFire;
    private Slider slEffectHsv;
    private Slider slEffectInvert;
    private Slider slEffectSepia;
    private Slider slEffectGrayscale;
    // BrightnessMenu
    private Table tblMenuBrightness;
    private Slider slBrightness;
    private ImageButton btnEnglish;
    private ImageButton btnRotate; // Rotate Dial
    private ImageButton btnBrightness;
    private ImageButton btnWatchingCharge;
    // MoveMenu
    private Table tblMenuMove;
    private Slider slMoveAnimation;
    private ImageButton btnSmooth; // for hours & minutes hands
    private ImageButton btnSmoothSecond; // for second hands
    // VoiceMenu
    private Table tblMenuVoice;
    private Slider slVoice; // for voice slider
    private Slider slVolume; // for volume slider
    // SettingsMenu
    private Table tblSettings;
    private ImageButton btnStopwatch;
    private ImageButton btnSettings;
    // SelectClockMenu
    private Table tblSelectClock;
    private MatrixButtons mtxClocks;
    /**
     * Starts as CLOCK. oldPlace stays null until the first setCurrentPlace call copies
     * currentPlace into it.
     */
    private Places currentPlace = Places.CLOCK;
    private Places oldPlace;
    private ClockController clockController;
    private Stopwatch stopwatch;
    private Skin skinFile;
    private Stage stageMain;
    /**
     * One-shot countdown that returns from the settings grid to the clock; created stopped in
     * createTimerHideSettings and rearmed by timerStart.
     */
    private Timer timerSettings;
    private Timer.Task timerSettingsTask;
    /**
     * One-shot countdown that calls parent.setCurrentFPSMin; rearmed by timerDownFpsStart whenever
     * the clock or the full stopwatch is entered.
     */
    private Timer timerDownFps;
    private Timer.Task timerDownFpsTask;
    private ImageButton btnLike;
    private ClockCfg clockCfg;
    private LuxuryClockGame game;
    /**
     * Shows the live frame rate in the effects panel; drawEffectsFps changes its text only while
     * EFFECTS_MENU is current.
     */
    private Label lbEffectsFps;
    private final LuxuryClock parent;

    ClockPlaces(LuxuryClock parent) {
        this.parent = parent;
    }

    // Private methods
    private void createBtnApps() {
        debug.write("createBtnApps()");
        // Must be created before createBtnSettings, which adds btnLike to the last row of
        // tblSettings.
        btnLike = new ImageButton(skinFile, "like");
        btnLike.setName("btnLike");
        btnLike.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("try like...");
                // Sends the "Like" event through the parent first, then opens the store page in
                // English or Russian, chosen by clockCfg.isEnglish().
                parent.sendEventQueue("Like");
                String urlGP;
                if (clockCfg.isEnglish()) {
                    urlGP = "https://play.google.com/store/apps/details?id=vlad.games.luxuryclock&hl=en";
                } else {
                    urlGP = "https://play.google.com/store/apps/details?id=vlad.games.luxuryclock&hl=ru";
                }
                Gdx.net.openURI(urlGP);
            }
        });
    }

    private void createBtnBrightness() {
        // Brightness panel: a lamp image above a vertical slider that fills the rest of the
        // panel's height.
        tblMenuBrightness = new Table();
        tblMenuBrightness.setPosition(0, 0);
        tblMenuBrightness.setSize(Consts.TABLE_WIDTH, Consts.SCREEN_HEIGHT);
        tblMenuBrightness.align(Align.topLeft).padTop(10);
        // The true argument makes the slider vertical; with step 1 over 0..255 the value is always
        // a whole number.
        slBrightness = new Slider(SL_BRIGHT_MIN, SL_BRIGHT_MAX, SL_BRIGHT_STEP, true, skinFile);
        slBrightness.setValue(clockCfg.getBrightness());
        // The slider takes the "grayed" style when brightness equals SL_BRIGHT_MIN (0) and
        // "default-vertical" otherwise; the listener below repeats this after each change.
        setSliderStyle(slBrightness, clockCfg.getBrightness(), SL_BRIGHT_MIN);
        slBrightness.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // The cast to int drops no information because the step is 1; e.g. a slider value
                // of 128.0 is stored as 128.
                clockCfg.setBrightness((int) slBrightness.getValue(), true);
                debug.write("slBrightness changed(), brightness:%s", clockCfg.getBrightness());
                setSliderStyle(slBrightness, clockCfg.getBrightness(), SL_BRIGHT_MIN);
            }
        });
        Image imgLamp = new Image(skinFile, "lamp");
        imgLamp.setName("imgLamp");
        tblMenuBrightness.add(imgLamp).pad(20).align(Align.center);
        tblMenuBrightness.row();
        tblMenuBrightness.add(slBrightness).pad(10).align(Align.center).expandY().fillY();
        MyUI.setTableParams(tblMenuBrightness, false, false);
        stageMain.addActor(tblMenuBrightness);
    }

    private void createBtnEffects() {
        // Effects panel: four columns holding two rows of toggle buttons, each with a row of
        // sliders under it.
        tblMenuEffects = new Table();
        tblMenuEffects.setPosition(0, 0);
        // Width 860 is wider than the other panels, and touchScreen uses the same 860 as the right
        // edge for a tap that closes this panel.
        tblMenuEffects.setSize(860, Consts.SCREEN_HEIGHT);
        tblMenuEffects.align(Align.topLeft).padTop(10);
        lbEffectsFps = new Label("", skinFile);
        lbEffectsFps.setAlignment(Align.topLeft);
        lbEffectsFps.setFontScale(1.7f);
        // Each slider starts from its value in ClockCfg. Whether an effect is on comes from its
        // button, and setAllEffectsByCfg syncs those buttons later.
        slEffectRain = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectRain.setValue(clockCfg.getRainValue());
        slEffectBloom = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectBloom.setValue(clockCfg.getBloomValue());
        slEffectFire = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectFire.setValue(clockCfg.getFireValue());
        slEffectHsv = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectHsv.setValue(clockCfg.getHsvValue());
        slEffectInvert = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectInvert.setValue(clockCfg.getInvertValue());
        slEffectSepia = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectSepia.setValue(clockCfg.getSepiaValue());
        slEffectGrayscale = new Slider(SL_EFFECT_MIN, SL_EFFECT_MAX, SL_EFFECT_STEP, true, skinFile);
        slEffectGrayscale.setValue(clockCfg.getGrayscaleValue());
        // Each slider listener pushes both the slider value and its button's checked state into
        // ClockCfg through setEffectsData, then refreshes that effect's uniforms.
        slEffectRain.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.RAIN, true);
                debug.write("changed color, RainValue:%s", clockCfg.getRainValue());
            }
        });
        slEffectBloom.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.BLOOM, true);
                debug.write("changed color, BloomValue:%s", clockCfg.getBloomValue());
            }
        });
        slEffectFire.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.FIRE, true);
                debug.write("changed color, FireValue:%s", clockCfg.getFireValue());
            }
        });
        slEffectHsv.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.HSV, true);
                debug.write("changed color, HsvValue:%s", clockCfg.getHsvValue());
            }
        });
        slEffectInvert.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.INVERT, true);
                debug.write("changed color, InvertValue:%s", clockCfg.getInvertValue());
            }
        });
        slEffectSepia.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.SEPIA, true);
                debug.write("changed color, SepiaValue:%s", clockCfg.getSepiaValue());
            }
        });
        slEffectGrayscale.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                setEffectsData(Effects.GRAYSCALE, true);
                debug.write("changed color, GrayscaleValue:%s", clockCfg.getGrayscaleValue());
            }
        });
        // Every effect button starts unchecked here; setAllEffectsByCfg, called from setUIByCfg in
        // init, then checks the ones stored as enabled.
        btnAnimationEffect = new ImageButton(skinFile, "animation");
        btnAnimationEffect.setName("btnAnimationEffect");
        btnAnimationEffect.setChecked(false);
        btnRainEffect = new ImageButton(skinFile, "rain");
        btnRainEffect.setName("btnRainEffect");
        btnRainEffect.setChecked(false);
        btnBloomEffect = new ImageButton(skinFile, "bloom");
        btnBloomEffect.setName("btnBloomEffect");
        btnBloomEffect.setChecked(false);
        btnFireEffect = new ImageButton(skinFile, "fire");
        btnFireEffect.setName("btnFireEffect");
        btnFireEffect.setChecked(false);
        btnHsvEffect = new ImageButton(skinFile, "hsv");
        btnHsvEffect.setName("btnHsvEffect");
        btnHsvEffect.setChecked(false);
        btnInvertEffect = new ImageButton(skinFile, "invert");
        btnInvertEffect.setName("btnInvertEffect");
        btnInvertEffect.setChecked(false);
        btnSepiaEffect = new ImageButton(skinFile, "sepia");
        btnSepiaEffect.setName("btnSepiaEffect");
        btnSepiaEffect.setChecked(false);
        btnGrayscaleEffect = new ImageButton(skinFile, "grayscale");
        btnGrayscaleEffect.setName("btnGrayscaleEffect");
        btnGrayscaleEffect.setChecked(false);
        // scene2d's Button flips its own checked state in a listener added by its constructor,
        // which runs before this one. So setEffectsData already reads the new state through
        // isChecked.
        btnRainEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnRainEffect clicked");
                setEffectsData(Effects.RAIN, true);
            }
        });
        btnBloomEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnBloomEffect clicked");
                setEffectsData(Effects.BLOOM, true);
            }
        });
        btnFireEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnFireEffect clicked");
                setEffectsData(Effects.FIRE, true);
            }
        });
        btnHsvEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnHsvEffect clicked");
                setEffectsData(Effects.HSV, true);
            }
        });
        btnInvertEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnInvertEffect clicked");
                setEffectsData(Effects.INVERT, true);
            }
        });
        btnSepiaEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnSepiaEffect clicked");
                setEffectsData(Effects.SEPIA, true);
            }
        });
        btnGrayscaleEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnGrayscaleEffect clicked");
                setEffectsData(Effects.GRAYSCALE, true);
            }
        });
        // Animation has no slider. setEffectsData only stores its on/off flag and sends the
        // u_is_animation uniform.
        btnAnimationEffect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnAnimationEffect clicked");
                setEffectsData(Effects.ANIMATION, true);
            }
        });
        // Row one puts the animation button on the left, followed by the rain, bloom and fire
        // buttons. The FPS label in row two sits under the animation button, so each slider lines
        // up under its own button.
        tblMenuEffects.add(btnAnimationEffect).pad(20).align(Align.left);
        tblMenuEffects.add(btnRainEffect).pad(20).align(Align.center);
        tblMenuEffects.add(btnBloomEffect).pad(20).align(Align.center);
        tblMenuEffects.add(btnFireEffect).pad(20).align(Align.center);
        tblMenuEffects.row();
        tblMenuEffects.add(lbEffectsFps).pad(20).width(120).align(Align.topLeft);
        tblMenuEffects.add(slEffectRain).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.add(slEffectBloom).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.add(slEffectFire).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.row();
        tblMenuEffects.add(btnHsvEffect).pad(20).align(Align.center);
        tblMenuEffects.add(btnInvertEffect).pad(20).align(Align.center);
        tblMenuEffects.add(btnSepiaEffect).pad(20).align(Align.center);
        tblMenuEffects.add(btnGrayscaleEffect).pad(20).align(Align.center);
        tblMenuEffects.row();
        // The last row's sliders sit under the hsv, invert, sepia and grayscale buttons of the row
        // above and share the remaining height through expandY and fillY.
        tblMenuEffects.add(slEffectHsv).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.add(slEffectInvert).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.add(slEffectSepia).pad(10).align(Align.center).expandY().fillY();
        tblMenuEffects.add(slEffectGrayscale).pad(10).align(Align.center).expandY().fillY();
        MyUI.setTableParams(tblMenuEffects, false, false);
        stageMain.addActor(tblMenuEffects);
    }

    private void createBtnMove() {
        // Move panel: one vertical slider from 0 to 100 for how strongly the hands animate.
        tblMenuMove = new Table();
        tblMenuMove.setPosition(0, 0);
        tblMenuMove.setSize(Consts.TABLE_WIDTH, Consts.SCREEN_HEIGHT);
        tblMenuMove.align(Align.topLeft).padTop(10);
        slMoveAnimation = new Slider(SL_MOVE_MIN, SL_MOVE_MAX, SL_MOVE_STEP, true, skinFile);
        slMoveAnimation.setValue(clockCfg.getMoveAnimation());
        setSliderStyle(slMoveAnimation, clockCfg.getMoveAnimation(), SL_MOVE_MIN);
        slMoveAnimation.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // The value goes to ClockCfg first, and the controller is then given the value
                // read back from ClockCfg.
                clockCfg.setMoveAnimation(slMoveAnimation.getValue());
                clockController.setMoveAnimation(clockCfg.getMoveAnimation());
                // A value of 0 (SL_MOVE_MIN) also stops any running move animation and toasts that
                // it is off; the slider turns grayed at the same value.
                if (MyUI.floatEqual(clockCfg.getMoveAnimation(), SL_MOVE_MIN)) {
                    clockController.stopMoveAnimation();
                    if (game.andrImpl != null) {
                        game.andrImpl.toastMoveAnimationOff();
                    }
                }
                setSliderStyle(slMoveAnimation, clockCfg.getMoveAnimation(), SL_MOVE_MIN);
                debug.write("changed move, clockCfg.getMoveAnimation():%s", clockCfg.getMoveAnimation());
            }
        });
        Image imgMove = new Image(skinFile, "move");
        imgMove.setName("imgMove");
        tblMenuMove.add(imgMove).pad(20).align(Align.center);
        tblMenuMove.row();
        tblMenuMove.add(slMoveAnimation).pad(10).align(Align.center).expandY().fillY();
        MyUI.setTableParams(tblMenuMove, false, false);
        stageMain.addActor(tblMenuMove);
    }

    private void createBtnSettings() {
        debug.write("createBtnSettings()");
        // Builds the buttons of the settings grid. Several start with a fixed checked state that
        // setUIByCfg later replaces with the stored one.
        btnStopwatch = new ImageButton(skinFile, "stopwatch");
        btnStopwatch.setName("btnStopwatch");
        btnStopwatch.setChecked(false);
        btnSettings = new ImageButton(skinFile, "settings");
        btnSettings.setName("btnSettings");
        btnRotate = new ImageButton(skinFile, "rotate");
        btnRotate.setName("btnRotate");
        btnBrightness = new ImageButton(skinFile, "brightness");
        btnBrightness.setName("btnBrightness");
        btnMove = new ImageButton(skinFile, "move");
        btnMove.setName("btnMove");
        btnEffects = new ImageButton(skinFile, "effects");
        btnEffects.setName("btnEffects");
        btnWatchingCharge = new ImageButton(skinFile, "watching_charge");
        btnWatchingCharge.setName("btnWatchingCharge");
        // With andrImpl present the charge button mirrors andrImpl.isWatchingCharge(); otherwise
        // it starts unchecked.
        if (game.andrImpl != null) {
            btnWatchingCharge.setChecked(game.andrImpl.isWatchingCharge());
        } else {
            btnWatchingCharge.setChecked(false);
        }
        btnEnglish = new ImageButton(skinFile, "english");
        btnEnglish.setName("btnEnglish");
        btnEnglish.setChecked(true);
        btnSound = new ImageButton(skinFile, "sound");
        btnSound.setName("btnSound");
        btnSound.setChecked(true);
        btnVoice = new ImageButton(skinFile, "voice");
        btnVoice.setName("btnVoice");
        btnSmooth = new ImageButton(skinFile, "smooth");
        btnSmooth.setName("btnSmooth");
        btnSmooth.setChecked(clockCfg.isSmooth());
        btnSmoothSecond = new ImageButton(skinFile, "smoothsec");
        btnSmoothSecond.setName("btnSmoothSecond");
        btnSmoothSecond.setChecked(clockCfg.isSmoothSecond());
        btnQuitApp = new ImageButton(skinFile, "quit");
        btnQuitApp.setName("btnQuitApp");
        // The button has already flipped its checked state, so the new language flag is its
        // current state, and the toast chosen reports the result.
        btnEnglish.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnEnglish -> clicked");
                clockCfg.setEnglish(btnEnglish.isChecked());
                if (clockCfg.isEnglish()) {
                    toastEnglishOn();
                } else {
                    toastEnglishOff();
                }
            }
        });
        btnSmooth.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Smooth, smooth-second and sound all follow the same rule: store the button's new
                // checked state, then toast on or off only when andrImpl exists.
                clockCfg.setSmooth(btnSmooth.isChecked());
                if (game.andrImpl != null) {
                    if (clockCfg.isSmooth()) {
                        game.andrImpl.toastSmoothOn();
                    } else {
                        game.andrImpl.toastSmoothOff();
                    }
                }
            }
        });
        btnSmoothSecond.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clockCfg.setSmoothSecond(btnSmoothSecond.isChecked());
                if (game.andrImpl != null) {
                    if (clockCfg.isSmoothSecond()) {
                        game.andrImpl.toastSmoothSecondOn();
                    } else {
                        game.andrImpl.toastSmoothSecondOff();
                    }
                }
            }
        });
        btnSound.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnSound -> clicked");
                clockCfg.setSound(btnSound.isChecked());
                if (game.andrImpl != null) {
                    if (clockCfg.isSound()) {
                        game.andrImpl.toastSoundOn();
                    } else {
                        game.andrImpl.toastSoundOff();
                    }
                }
            }
        });
        // Enters STOPWATCH_MENU through showStopwatch, and the toast comes after the screen
        // change.
        btnStopwatch.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnStopwatch -> clicked");
                showStopwatch();
                if (game.andrImpl != null) {
                    game.andrImpl.toastStopwatch();
                }
            }
        });
        btnSettings.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnSettings -> clicked");
                // This button only asks the parent to show an interstitial; it does not change
                // currentPlace.
                parent.showInterstitial();
            }
        });
        btnWatchingCharge.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Passes the button's new checked state to ClockCfg, with true as the second
                // argument.
                clockCfg.setWatchingCharge(btnWatchingCharge.isChecked(), true);
            }
        });
        btnRotate.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Flips the stored orientation before rotateClockFace runs, so the parent rotates
                // to the new value.
                clockCfg.setLandscape(!clockCfg.isLandscape());
                parent.rotateClockFace();
            }
        });
        // Brightness, move, effects and voice each open their panel by changing currentPlace.
        // Leaving SETTINGS_MENU then hides the grid and stops the hide timer.
        btnBrightness.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnBrightness -> clicked");
                setCurrentPlace(Places.BRIGHTNESS_MENU);
            }
        });
        btnMove.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnMove -> clicked");
                setCurrentPlace(Places.MOVE_MENU);
            }
        });
        btnEffects.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnEffects -> clicked");
                setCurrentPlace(Places.EFFECTS_MENU);
            }
        });
        btnVoice.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnVoice -> clicked");
                setCurrentPlace(Places.VOICE_MENU);
            }
        });
        btnQuitApp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnQuitApp -> clicked");
                // The config is saved before either exit path. Without andrImpl the parent is
                // disposed before Gdx.app.exit.
                clockCfg.saveCfg();
                if (game.andrImpl != null) {
                    game.andrImpl.quitApp();
                } else {
                    parent.dispose();
                    Gdx.app.exit();
                }
            }
        });
        // Rows of the grid, top to bottom: stopwatch; settings and rotate; brightness, effects and
        // move; voice and sound; smooth and smooth-second; charge, English and like; quit.
        tblSettings = new Table();
        tblSettings.setPosition(0, 0);
        tblSettings.setSize(Consts.TABLE_WIDTH, Consts.SCREEN_HEIGHT);
        tblSettings.align(Align.topLeft).pad(10);
        tblSettings.add(btnStopwatch).pad(10);
        tblSettings.row();
        tblSettings.add(btnSettings).pad(10);
        tblSettings.add(btnRotate).pad(10);
        tblSettings.row();
        tblSettings.add(btnBrightness).pad(10);
        tblSettings.add(btnEffects).pad(10);
        tblSettings.add(btnMove).pad(10);
        tblSettings.row();
        tblSettings.add(btnVoice).pad(10);
        tblSettings.add(btnSound).pad(10);
        tblSettings.row();
        tblSettings.add(btnSmooth).pad(10);
        tblSettings.add(btnSmoothSecond).pad(10);
        tblSettings.row();
        tblSettings.add(btnWatchingCharge).pad(10);
        tblSettings.add(btnEnglish).pad(10);
        tblSettings.add(btnLike).pad(10);
        tblSettings.row();
        tblSettings.add(btnQuitApp).padTop(10);
        MyUI.setTableParams(tblSettings, false, false);
        stageMain.addActor(tblSettings);
    }

    private void createBtnVoice() {
        debug.write("createBtnVoice()");
        // Voice panel: two vertical sliders side by side, one for the spoken interval index (0..6)
        // and one for volume (0.01..1).
        tblMenuVoice = new Table();
        tblMenuVoice.setPosition(0, 0);
        tblMenuVoice.setSize(Consts.TABLE_WIDTH, Consts.SCREEN_HEIGHT);
        tblMenuVoice.align(Align.topLeft).padTop(10);
        slVoice = new Slider(SL_VOICE_MIN, SL_VOICE_MAX, SL_VOICE_STEP, true, skinFile);
        slVoice.setValue(clockCfg.getVoice());
        // The grayed threshold is SL_VOICE_MIN - 1, which is -1 and lies below both slider ranges,
        // so it sits outside any value either slider can take.
        setSliderStyle(slVoice, clockCfg.getVoice(), SL_VOICE_MIN - 1);
        slVolume = new Slider(SL_VOLUME_MIN, SL_VOLUME_MAX, SL_VOLUME_STEP, true, skinFile);
        slVolume.setValue(clockCfg.getVolume());
        setSliderStyle(slVolume, clockCfg.getVolume(), SL_VOICE_MIN - 1);
        slVoice.addListener(new ChangeListener() {
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The slider value is an index into VOICE_STEPS and VOICE_STEPS_STR. toastVoice
                // reads it back from ClockCfg, so the toast always names the stored step.
                clockCfg.setVoice(slVoice.getValue());
                debug.write("changed(), voice:%s", clockCfg.getVoice());
                setSliderStyle(slVoice, clockCfg.getVoice(), SL_VOICE_MIN - 1);
                toastVoice();
            }
        });
        slVolume.addListener(new ChangeListener() {
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                clockCfg.setVolume(slVolume.getValue());
                // Volume goes to the controller straight away so the change is heard at once; the
                // voice index is only stored.
                clockController.setVolume(clockCfg.getVolume());
                debug.write("changed(), volume:%s", clockCfg.getVolume());
                setSliderStyle(slVolume, clockCfg.getVolume(), SL_VOICE_MIN - 1);
            }
        });
        Image imgVoice = new Image(skinFile, "imgvoice");
        imgVoice.setName("imgVoice");
        Image imgVolume = new Image(skinFile, "imgvolume");
        imgVolume.setName("imgVolume");
        tblMenuVoice.add(imgVoice).pad(20).align(Align.center);
        tblMenuVoice.add(imgVolume).pad(20).align(Align.center);
        tblMenuVoice.row();
        tblMenuVoice.add(slVoice).pad(10).align(Align.center).expandY().fillY();
        tblMenuVoice.add(slVolume).pad(10).align(Align.center).expandY().fillY();
        MyUI.setTableParams(tblMenuVoice, false, false);
        stageMain.addActor(tblMenuVoice);
    }

    private void createSelectClockMenu() {
        debug.write("createSelectClockMenu()");
        // Runs when a clock-face button is chosen. Choosing the face that is already active does
        // nothing, so the menu stays open.
        Runnable runnable = () -> {
            if (mtxClocks.getSelectedIndex() != clockCfg.getClockFaceIndex()) {
                clockCfg.setClockFaceIndex(mtxClocks.getSelectedIndex());
                clockCfg.saveCfg();
                // The reload path needs the asset manager. Without it the new index is still
                // saved, but the menu stays open and the face is not swapped.
                if (game != null && game.getSafeAssetManager() != null) {
                    tblSelectClock.setVisible(false);
                    // Going to CLOCK also runs the SELECT_CLOCK_MENU leave step, which saves the
                    // config again and shows the clock. The old face is then removed, the game
                    // reloads, and setAllEffectsByCfg sends the stored effects to the new face's
                    // shader.
                    setCurrentPlace(Places.CLOCK);
                    parent.getClockFace().removeFromStage();
                    game.reloadLuxuryClock();
                    setAllEffectsByCfg();
                }
            }
        };
        mtxClocks = new MatrixButtons(skinFile, "select", "color",
                8, Assets.MTX_ROW, Assets.MTX_COL, 20, runnable);
        // For each matrix button, fetches the mini texture that the assets map to that button's
        // index and replaces the button's style with one whose imageUp is that texture.
        mtxClocks.foreach(() -> {
            int index = mtxClocks.getCurrentIndexBtn();
            debug.write("mtxClocks.foreach(), index:%s, mini:%s", index,
                    game.getAssets().getClocksMiniIndex(index));
            TextureRegionDrawable drawable = new TextureRegionDrawable(game.getSafeAssetManager().
                    get(game.getAssets().getClocksMiniIndex(index), Texture.class));
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            style.imageUp = drawable;
            mtxClocks.getCurrentBtn().setStyle(style);
        });
        // Marks the stored face as selected, so the runnable's comparison starts from the active
        // face.
        mtxClocks.setSelectedIndex(clockCfg.getClockFaceIndex());
        tblSelectClock = new Table();
        tblSelectClock.setPosition(0, 0);
        tblSelectClock.setSize(Consts.SCREEN_WIDTH, Consts.SCREEN_HEIGHT);
        tblSelectClock.align(Align.center).pad(20);
        tblSelectClock.add(mtxClocks.getTable()).pad(3);
        MyUI.setTableParams(tblSelectClock, false, false);
        stageMain.addActor(tblSelectClock);
    }

    private void createTimerDownFps() {
        debug.write("createTimerDownFps()");
        timerDownFps = new Timer();
        // The task is scheduled with both delay and interval set to DELAY_DOWNFPS. run() then
        // stops the timer, so each start gives one call to setCurrentFPSMin.
        timerDownFpsTask = timerDownFps.scheduleTask(new Timer.Task() {
            public void run() {
                debug.write("timerDownFps.scheduleTask()...");
                parent.setCurrentFPSMin();
                timerDownFps.stop();
            }
        }, DELAY_DOWNFPS, DELAY_DOWNFPS);
        // Stopped right away so the task does not fire until timerDownFpsStart arms it; init does
        // this straight after creation.
        timerDownFps.stop(); // started later by timerDownFpsStart()
    }

    private void createTimerHideSettings() {
        debug.write("createTimerHideSettings()");
        timerSettings = new Timer();
        // Same one-shot pattern as the FPS timer: the task fires once per timerStart, then stops
        // its own timer.
        timerSettingsTask = timerSettings.scheduleTask(new Timer.Task() {
            public void run() {
                // hide settings menu after delay after touch
                debug.write("timerSettings.scheduleTask()...");
                // Hides the settings grid by moving to STOPWATCH_MENU or CLOCK. The leave step for
                // SETTINGS_MENU then hides tblSettings and stops this timer.
                setCurrentPlace(isStopwatchMode() ? Places.STOPWATCH_MENU : Places.CLOCK);
                timerSettings.stop();
            }
        }, DELAY_HIDE, DELAY_HIDE);
        timerSettings.stop(); // started later by timerStart()
    }

    private ShaderImage getClockFaceShaderImage() {
        // Looks up the face part named CLOCK and returns its ShaderImage. Returns null when the
        // parent, the face, the part or its image is missing.
        if (parent != null && parent.getClockFace() != null) {
            AssetImage assetImageClock = parent.getClockFace().find(Assets.ClockParts.CLOCK.name());
            if (assetImageClock != null && assetImageClock.getImage() != null) {
                return assetImageClock.getImage();
            }
        }
        return null;
    }

    /**
     * Shader flags are sent as integer uniforms, so true becomes 1 and false becomes 0.
     */
    private int getIntBoolean(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Converts nanoseconds to milliseconds; e.g. 5,000,000,000 ns gives 5,000 ms. The timer start
     * methods compare this value with a task's execute time.
     */
    private long getMillisTime() {
        return TimeUtils.nanoTime() / 1000000L;
    }

    /**
     * With push true, copies the effect's slider and button into ClockCfg and toasts when the
     * effect is now on. With push false, copies ClockCfg into the slider and button. Both paths
     * then send that effect's uniforms and update the slider's style.
     */
    private void setEffectsData(Effects effect, boolean push) {
        ShaderImage shaderClock = getClockFaceShaderImage();
        // Without a face shader nothing happens, not even the copy between ClockCfg and the
        // widgets.
        if (shaderClock == null) {
            return;
        }
        switch (effect) {
            case RAIN:
                if (push) {
                    clockCfg.setRainValue(slEffectRain.getValue());
                    clockCfg.setRainEnabled(btnRainEffect.isChecked());
                    if (clockCfg.isRainEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectRain();
                    }
                } else {
                    slEffectRain.setValue(clockCfg.getRainValue());
                    btnRainEffect.setChecked(clockCfg.isRainEnabled());
                }
                // The uniform names follow the pattern u_is_<effect> for the 0/1 flag and
                // u_<effect>_value for the strength, and the same pattern repeats in each case
                // below.
                shaderClock.putUniformInteger("u_is_rain", getIntBoolean(clockCfg.isRainEnabled()));
                shaderClock.putUniformFloat("u_rain_value", clockCfg.getRainValue());
                // A switched-off effect gets a disabled slider with the "grayed" style. Switching
                // the effect back on restores "default-vertical".
                slEffectRain.setDisabled(!clockCfg.isRainEnabled());
                setSliderEnabled(slEffectRain, clockCfg.isRainEnabled());
                break;

            case BLOOM:
                if (push) {
                    clockCfg.setBloomValue(slEffectBloom.getValue());
                    clockCfg.setBloomEnabled(btnBloomEffect.isChecked());
                    if (clockCfg.isBloomEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectBloom();
                    }
                } else {
                    slEffectBloom.setValue(clockCfg.getBloomValue());
                    btnBloomEffect.setChecked(clockCfg.isBloomEnabled());
                }
                shaderClock.putUniformInteger("u_is_bloom", getIntBoolean(clockCfg.isBloomEnabled()));
                shaderClock.putUniformFloat("u_bloom_value", clockCfg.getBloomValue());
                slEffectBloom.setDisabled(!clockCfg.isBloomEnabled());
                setSliderEnabled(slEffectBloom, clockCfg.isBloomEnabled());
                break;

            case FIRE:
                if (push) {
                    clockCfg.setFireValue(slEffectFire.getValue());
                    clockCfg.setFireEnabled(btnFireEffect.isChecked());
                    if (clockCfg.isFireEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectFire();
                    }
                } else {
                    slEffectFire.setValue(clockCfg.getFireValue());
                    btnFireEffect.setChecked(clockCfg.isFireEnabled());
                }
                shaderClock.putUniformInteger("u_is_fire", getIntBoolean(clockCfg.isFireEnabled()));
                shaderClock.putUniformFloat("u_fire_value", clockCfg.getFireValue());
                slEffectFire.setDisabled(!clockCfg.isFireEnabled());
                setSliderEnabled(slEffectFire, clockCfg.isFireEnabled());
                break;

            case HSV:
                if (push) {
                    clockCfg.setHsvValue(slEffectHsv.getValue());
                    clockCfg.setHsvEnabled(btnHsvEffect.isChecked());
                    if (clockCfg.isHsvEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectHsv();
                    }
                } else {
                    slEffectHsv.setValue(clockCfg.getHsvValue());
                    btnHsvEffect.setChecked(clockCfg.isHsvEnabled());
                }
                shaderClock.putUniformInteger("u_is_hsv", getIntBoolean(clockCfg.isHsvEnabled()));
                shaderClock.putUniformFloat("u_hsv_value", clockCfg.getHsvValue());
                slEffectHsv.setDisabled(!clockCfg.isHsvEnabled());
                setSliderEnabled(slEffectHsv, clockCfg.isHsvEnabled());
                break;

            case INVERT:
                if (push) {
                    clockCfg.setInvertValue(slEffectInvert.getValue());
                    clockCfg.setInvertEnabled(btnInvertEffect.isChecked());
                    if (clockCfg.isInvertEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectInvert();
                    }
                } else {
                    slEffectInvert.setValue(clockCfg.getInvertValue());
                    btnInvertEffect.setChecked(clockCfg.isInvertEnabled());
                }
                shaderClock.putUniformInteger("u_is_invert", getIntBoolean(clockCfg.isInvertEnabled()));
                shaderClock.putUniformFloat("u_invert_value", clockCfg.getInvertValue());
                slEffectInvert.setDisabled(!clockCfg.isInvertEnabled());
                setSliderEnabled(slEffectInvert, clockCfg.isInvertEnabled());
                break;

            case SEPIA:
                if (push) {
                    clockCfg.setSepiaValue(slEffectSepia.getValue());
                    clockCfg.setSepiaEnabled(btnSepiaEffect.isChecked());
                    if (clockCfg.isSepiaEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectSepia();
                    }
                } else {
                    slEffectSepia.setValue(clockCfg.getSepiaValue());
                    btnSepiaEffect.setChecked(clockCfg.isSepiaEnabled());
                }
                shaderClock.putUniformInteger("u_is_sepia", getIntBoolean(clockCfg.isSepiaEnabled()));
                shaderClock.putUniformFloat("u_sepia_value", clockCfg.getSepiaValue());
                slEffectSepia.setDisabled(!clockCfg.isSepiaEnabled());
                setSliderEnabled(slEffectSepia, clockCfg.isSepiaEnabled());
                break;

            case GRAYSCALE:
                if (push) {
                    clockCfg.setGrayscaleValue(slEffectGrayscale.getValue());
                    clockCfg.setGrayscaleEnabled(btnGrayscaleEffect.isChecked());
                    if (clockCfg.isGrayscaleEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectGrayscale();
                    }
                } else {
                    slEffectGrayscale.setValue(clockCfg.getGrayscaleValue());
                    btnGrayscaleEffect.setChecked(clockCfg.isGrayscaleEnabled());
                }
                shaderClock.putUniformInteger("u_is_grayscale", getIntBoolean(clockCfg.isGrayscaleEnabled()));
                shaderClock.putUniformFloat("u_grayscale_value", clockCfg.getGrayscaleValue());
                slEffectGrayscale.setDisabled(!clockCfg.isGrayscaleEnabled());
                setSliderEnabled(slEffectGrayscale, clockCfg.isGrayscaleEnabled());
                break;

            // Only the on/off flag exists for animation, so the pull path touches just the button
            // and no value uniform is sent.
            case ANIMATION:
                if (push) {
                    clockCfg.setAnimationEnabled(btnAnimationEffect.isChecked());
                    if (clockCfg.isAnimationEnabled() && game.andrImpl != null) {
                        game.andrImpl.toastEffectAnimation();
                    }
                } else {
                    btnAnimationEffect.setChecked(clockCfg.isAnimationEnabled());
                }
                shaderClock.putUniformInteger("u_is_animation", getIntBoolean(clockCfg.isAnimationEnabled()));
                break;
        }
        // Runs after every case, so the shader's master switch always reflects all stored flags,
        // not only the effect just changed.
        setEnabledShaders(shaderClock);
    }

    private void setEnabledShaders(ShaderImage shaderClock) {
        // True when at least one of the seven visual effects is on. Animation is not part of this
        // test, so with only animation on the shader stays disabled.
        boolean isEnabled = clockCfg.isRainEnabled() || clockCfg.isBloomEnabled() || clockCfg.isFireEnabled()
                || clockCfg.isHsvEnabled() || clockCfg.isInvertEnabled() || clockCfg.isSepiaEnabled()
                || clockCfg.isGrayscaleEnabled();
        debug.write("setEnabledShaders(), bool:%s", isEnabled);
        shaderClock.setEnabledShader(isEnabled);
    }

    private void setSliderEnabled(Slider slider, boolean enabled) {
        // Picks the style by whether the effect is on. setSliderStyle below picks it by the
        // slider's value instead.
        slider.setStyle(enabled ? skinFile.get("default-vertical", Slider.SliderStyle.class)
                : skinFile.get("grayed", Slider.SliderStyle.class));
    }

    private void setSliderStyle(Slider slider, float value, float min) {
        // Grayed when the value matches the given minimum according to MyUI.floatEqual; e.g.
        // brightness 0 with minimum 0 is grayed, brightness 1 is not.
        slider.setStyle(MyUI.floatEqual(value, min) ? skinFile.get("grayed", Slider.SliderStyle.class)
                : skinFile.get("default-vertical", Slider.SliderStyle.class));
    }

    private void setUIByCfg() {
        // Pulls every stored setting into the widgets. scene2d's Slider.setValue fires a
        // ChangeEvent, so the slider listeners above also run here. Button.setChecked does not
        // trigger the ClickListeners, so those handlers stay silent.
        parent.rotateClockFace();
        slBrightness.setValue(clockCfg.getBrightness());
        slMoveAnimation.setValue(clockCfg.getMoveAnimation());
        slVoice.setValue(clockCfg.getVoice());
        slVolume.setValue(clockCfg.getVolume());
        btnSmoothSecond.setChecked(clockCfg.isSmoothSecond());
        btnSmooth.setChecked(clockCfg.isSmooth());
        btnEnglish.setChecked(clockCfg.isEnglish());
        btnSound.setChecked(clockCfg.isSound());
        btnWatchingCharge.setChecked(clockCfg.isWatchingCharge());
        // The effects are synced after the sliders and buttons. andrImpl then gets the stored
        // charge flag and brightness, with false as the second argument.
        setAllEffectsByCfg();
        if (game.andrImpl != null) {
            game.andrImpl.setWatchingCharge(clockCfg.isWatchingCharge());
            game.andrImpl.setBrightness(clockCfg.getBrightness(), false);
        }
    }

    private void timerDownFpsStart() {
        // The sum is the shift that moves the task's stored execute time T to now plus
        // DELAY_DOWNFPS. E.g. T = 10,000 and now = 12,000 give 12,000 - 10,000 + 5,000 = 7,000,
        // and 10,000 + 7,000 = 17,000.
        long delay = getMillisTime() - timerDownFpsTask.getExecuteTimeMillis() + (long) (DELAY_DOWNFPS * 1000);
        debug.write("timerDownFpsStart(), delay:%s", delay);
        // Stop before start so a timer that is already running is restarted rather than left on
        // its old schedule; the delay goes in while it is stopped, or the timer thread could run
        // the task at its stale time as soon as it starts.
        timerDownFps.stop();
        timerDownFps.delay(delay);
        timerDownFps.start();
    }

    private void timerDownFpsStop() {
        debug.write("timerDownFpsStop()");
        timerDownFps.stop();
    }

    private void timerStart() {
        // Same arithmetic as timerDownFpsStart with DELAY_HIDE. Because the stop, delay and start
        // order is the same, each new visit to the settings grid restarts the five-second
        // countdown.
        long delay = getMillisTime() - timerSettingsTask.getExecuteTimeMillis() + (long) (DELAY_HIDE * 1000);
        debug.write("timerStart(), delay:%s", delay);
        timerSettings.stop();
        timerSettings.delay(delay);
        timerSettings.start();
    }

    private void timerStop() {
        debug.write("timerStop()");
        timerSettings.stop();
    }

    private void toastEnglishOff() {
        if (game.andrImpl != null) {
            game.andrImpl.toastEnglishOff();
        }
    }

    private void toastEnglishOn() {
        if (game.andrImpl != null) {
            game.andrImpl.toastEnglishOn();
        }
    }

    private void toastVoice() {
        if (game.andrImpl != null) {
            // The stored voice value is cut to an int and used as the array index. E.g. 2.0 gives
            // the string at index 2, which matches VOICE_STEPS value 10.
            game.andrImpl.toastVoice(VOICE_STEPS_STR[(int) clockCfg.getVoice()]);
        }
    }

    private void touchScreen(Vector2 touch) {
        debug.write("touchScreen()");
        // In stopwatch mode, a tap right of the menu column turns STOPWATCH_MENU into the full
        // STOPWATCH view. A tap anywhere on STOPWATCH brings the menu back, and a tap on the left
        // while the menu is open does nothing.
        if (isStopwatchMode()) {
            if (touch.x > Consts.TABLE_WIDTH && currentPlace == Places.STOPWATCH_MENU) {
                setCurrentPlace(Places.STOPWATCH);
            } else if (currentPlace == Places.STOPWATCH) {
                setCurrentPlace(Places.STOPWATCH_MENU);
            }
        } else {
            // The effects panel is 860 wide, so only taps beyond that close it, going back to the
            // settings grid. The later CLOCK check then does not match, because currentPlace has
            // already changed.
            if (currentPlace == Places.EFFECTS_MENU && touch.x > 860) {
                setCurrentPlace(Places.SETTINGS_MENU);
            } else if (touch.x > Consts.TABLE_WIDTH) {
                switch (currentPlace) {
                    case SETTINGS_MENU:
                        setCurrentPlace(Places.CLOCK); // to clock
                        return;
                    case BRIGHTNESS_MENU:
                    case MOVE_MENU:
                    case VOICE_MENU:
                    case CLOCK:
                        setCurrentPlace(Places.SETTINGS_MENU); // to settings
                        return;
                }
            }
            // touch left side -> show SettingsMenu
            if (currentPlace == Places.CLOCK) {
                setCurrentPlace(Places.SETTINGS_MENU);
            }
        }
    }

    // draw and update
    void drawEffectsFps() {
        // Call once per frame. The label changes only while the effects panel is current, so its
        // text keeps the last reading when the panel is hidden.
        if (getCurrentPlace() == Places.EFFECTS_MENU) {
            lbEffectsFps.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
        }
    }

    // getters and setters
    public Places getCurrentPlace() {
        return currentPlace;
    }

    public Places getOldPlace() {
        return oldPlace;
    }

    /**
     * Leaving the stopwatch always lands on the settings grid. The STOPWATCH_MENU leave step then
     * saves info and restores the clock hands.
     */
    void hideStopwatch() {
        setCurrentPlace(Places.SETTINGS_MENU);
    }

    void init() {
        debug.write("init()");
        // These six fields must be set before any create method, since those methods read the
        // skin, stage, config, game and controller.
        game = parent.getLuxuryClockGame();
        clockCfg = game.getClockCfg();
        skinFile = parent.getSkinFile();
        stopwatch = parent.getStopwatch();
        stageMain = parent.getStageMain();
        clockController = parent.getClockController();
        // createBtnApps runs first because createBtnSettings adds btnLike to its grid. All panels
        // must exist before setUIByCfg writes into their widgets.
        createBtnApps();
        createBtnSettings();
        createSelectClockMenu();
        createBtnBrightness();
        createBtnMove();
        createBtnEffects();
        createBtnVoice();
        createTimerHideSettings();
        createTimerDownFps();
        // Both timers must exist before this line. It arms the first drop to the lower frame rate,
        // since the app starts on CLOCK.
        timerDownFpsStart(); // activate
        setUIByCfg();
    }

    boolean isStopwatchMode() {
        // True for both the full stopwatch view and its menu. touchScreen and the hide timer use
        // this to keep taps and timeouts inside the stopwatch screens.
        return (currentPlace == Places.STOPWATCH || currentPlace == Places.STOPWATCH_MENU);
    }

    void setAllEffectsByCfg() {
        // Runs setEffectsData in pull mode for every value of Effects, in the order they are
        // declared, including ANIMATION.
        for (Effects effect: Effects.values()) {
            setEffectsData(effect, false);
        }
    }

    void setCurrentPlace(Places place) {
        debug.write("setCurrentPlace(), new place:%s, old place:%s", place, currentPlace);
        // oldPlace is taken before currentPlace changes, and both switches below depend on the
        // pair. setOldPlace can overwrite it from outside.
        oldPlace = currentPlace;
        currentPlace = place;
        // Only the plain clock and the full stopwatch rearm the countdown to the lower frame rate.
        // Every other screen sets the maximum at once and cancels any pending drop.
        if (currentPlace == Places.STOPWATCH || currentPlace == Places.CLOCK) {
            timerDownFpsStart();
        } else {
            parent.setCurrentFPSMax();
            timerDownFpsStop();
        }
        // Enter step for the new screen. Every panel case except CLOCK calls MyUI.showActor with
        // true for its own table, and most also send a screen name through parent.sendScreenQueue.
        switch (currentPlace) {
            case CLOCK:
                break;
            case SETTINGS_MENU:
                // The settings grid passes false to setScaleClock, while the brightness, effects,
                // move and voice panels pass true. Entering the grid also starts its hide timer.
                clockController.setScaleClock(false);
                MyUI.showActor(true, tblSettings);
                clockController.doMoveAnimation();
                timerStart();
                break;
            case BRIGHTNESS_MENU:
                clockController.setScaleClock(true);
                MyUI.showActor(true, tblMenuBrightness);
                parent.showBanner();
                parent.sendScreenQueue("Brightness");
                break;
            case EFFECTS_MENU:
                clockController.setScaleClock(true);
                clockController.setEffectClockPosition();
                MyUI.showActor(true, tblMenuEffects);
                parent.showBanner();
                parent.sendScreenQueue("Effects");
                break;
            case MOVE_MENU:
                clockController.setScaleClock(true);
                // The move and voice panels reload their sliders from ClockCfg on entry. The voice
                // panel also toasts the current step right away.
                slMoveAnimation.setValue(clockCfg.getMoveAnimation());
                MyUI.showActor(true, tblMenuMove);
                parent.showBanner();
                parent.sendScreenQueue("Move");
                break;
            case VOICE_MENU:
                clockController.setScaleClock(true);
                slVoice.setValue(clockCfg.getVoice());
                slVolume.setValue(clockCfg.getVolume());
                toastVoice();
                MyUI.showActor(true, tblMenuVoice);
                parent.showBanner();
                parent.sendScreenQueue("Voice");
                break;
            case SELECT_CLOCK_MENU:
                parent.hideClock();
                MyUI.showActor(true, tblSelectClock); // show menu
                parent.sendScreenQueue("SelectClockMenu");
                break;
            case STOPWATCH_MENU:
                MyUI.showActor(true, stopwatch.tblMenuStopwatch);
                // When coming back from the full STOPWATCH view, the reset is skipped. From
                // anywhere else a paused stopwatch gets its last time set to now, the rotation is
                // reset, and the menu is refreshed.
                if (oldPlace != Places.STOPWATCH) {
                    if (stopwatch.isPausedStopwatch) {
                        stopwatch.lStopwatchLastTime = TimeUtils.millis();
                    }
                    clockController.resetRotate();
                    stopwatch.updateStopwatch(true); // update menu
                }
                parent.sendScreenQueue("Stopwatch");
                break;
        }
        // Leave step for the old screen, run after the enter step. Banners are hidden here for the
        // same four panels that showed them on entry.
        switch (oldPlace) {
            case SETTINGS_MENU:
                MyUI.showActor(false, tblSettings);
                timerStop();
                break;
            case BRIGHTNESS_MENU:
                parent.hideBanner();
                MyUI.showActor(false, tblMenuBrightness);
                break;
            case EFFECTS_MENU:
                parent.hideBanner();
                MyUI.showActor(false, tblMenuEffects);
                // Leaving the effects panel stops the move animation.
                clockController.stopMoveAnimation();
                break;
            case MOVE_MENU:
                parent.hideBanner();
                MyUI.showActor(false, tblMenuMove);
                break;
            case VOICE_MENU:
                parent.hideBanner();
                MyUI.showActor(false, tblMenuVoice);
                break;
            case SELECT_CLOCK_MENU:
                clockCfg.saveCfg();
                parent.showClock();
                MyUI.showActor(false, tblSelectClock); // hide menu
                break;
            case STOPWATCH_MENU:
                parent.saveInfo();
                MyUI.showActor(false, stopwatch.tblMenuStopwatch);
                // Going from the stopwatch menu to its full view keeps the stopwatch hands. Any
                // other target resets rotation and redraws the clock hands.
                if (currentPlace != Places.STOPWATCH) {
                    clockController.resetRotate();
                    clockController.updateClock();
                }
                break;
        }
    }

    /**
     * Changes only the stored previous screen. Nothing is shown or hidden, and the next
     * setCurrentPlace call overwrites the value again.
     */
    public void setOldPlace(Places oldPlace) {
        this.oldPlace = oldPlace;
    }

    void showStopwatch() {
        setCurrentPlace(Places.STOPWATCH_MENU);
    }

    boolean touchDown(Vector2 touch) {
        // On the clock-face picker, a tap strictly between TABLE_WIDTH and TABLE_RIGHT closes it
        // back to the clock. Other taps go to touchScreen, which has no case for this screen.
        if (currentPlace == Places.SELECT_CLOCK_MENU &&
                touch.x > Consts.TABLE_WIDTH && touch.x < Consts.TABLE_RIGHT) {
            debug.write("center click in main menu");
            setCurrentPlace(Places.CLOCK);
            return true;
        }
        touchScreen(touch);
        // Returns true on every path, whatever the screen or tap position.
        return true;
    }

    public enum Places {
        /**
         * STOPWATCH is the full stopwatch view and STOPWATCH_MENU is its menu. isStopwatchMode
         * groups the two, and only CLOCK and STOPWATCH keep the lower frame rate.
         */
        SETTINGS_MENU, SELECT_CLOCK_MENU, EFFECTS_MENU, MOVE_MENU, VOICE_MENU,
        BRIGHTNESS_MENU, STOPWATCH, STOPWATCH_MENU, CLOCK
    }

    private enum Effects {
        /**
         * setAllEffectsByCfg walks these values in this order. Each needs a case in
         * setEffectsData, and only ANIMATION has no slider or value uniform.
         */
        RAIN, BLOOM, FIRE, HSV, INVERT, SEPIA, GRAYSCALE, ANIMATION;
    }
}
