/*
 * Runs a pausable stopwatch, builds the button menu that drives it, and saves its state to a local
 * file. Elapsed time is held in two parts: lStopwatchLastPeriod, the milliseconds banked before
 * the current run, and lStopwatchLastTime, the wall-clock moment that run began. Play/pause, reset
 * and loadCfg all adjust these two values, and updateStopwatch adds them to the current time and
 * passes hours, minutes and seconds to the clock controller. init must run before loadCfg, because
 * loading sets the sound button's checked state.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import vlad.games.vlibs.myui.DebugGdx;

class Stopwatch {
    private static final String TAG = "__DEBUG__ Stopwatch";
    private final DebugGdx debug = new DebugGdx(false, TAG);

    private Stage stageMain;
    private final LuxuryClock parent;
    private LuxuryClockGame game;
    private ClockCfg clockCfg;
    private ClockPlaces clockPlaces;
    private ClockController clockController;

    Table tblMenuStopwatch;
    private ImageButton btnSoundStopwatch, btnResetStopwatch, btnPlayPauseStopwatch, btnWatch;
    private static final String FILENAME_CFG = "stopwatchcfg.txt";

    // Вспомогательные переменные Секундомера
    long lStopwatchLastTime;
    /**
     * Together with lStopwatchLastTime this gives elapsed = (now - lStopwatchLastTime) +
     * lStopwatchLastPeriod while running. While paused, this field alone holds the whole elapsed
     * time.
     */
    private long lStopwatchLastPeriod;
    boolean isPausedStopwatch;
    private boolean isSound;


    /**
     * Only the parent is stored here, because its collaborators are fetched later in init.
     */
    Stopwatch(LuxuryClock parent) {
        this.parent = parent;
    }

    void init() {
        game = parent.getLuxuryClockGame();
        clockCfg = game.getClockCfg();
        stageMain = parent.getStageMain();
        clockPlaces = parent.getClockPlaces();
        clockController = parent.getClockController();
        // Collaborators are fetched first because the menu is added to stageMain and the listeners
        // call clockPlaces and clockController. setDefaults then leaves the stopwatch paused at
        // zero.
        createBtnStopwatch();
        setDefaults();
    }

    /// ============================================================================================
    // Преобразование часов, минут, секунд в миллисекунды
    private long convertToMillis(int h, int m, int s) {
        int res = h * 3600 + m * 60 + s;
        return res * 1000;
    }

    /// ============================================================================================
    // создание меню с кнопками
    private void createBtnStopwatch() {
        debug.write("createBtnStopwatch()");

        btnWatch = new ImageButton(parent.skinFile, "watch");
        btnWatch.setName("btnWatch");
        btnPlayPauseStopwatch = new ImageButton(parent.skinFile, "play");
        btnPlayPauseStopwatch.setName("btnPlayStopwatch");
        btnResetStopwatch = new ImageButton(parent.skinFile, "reset");
        btnResetStopwatch.setName("btnResetStopwatch");
        btnSoundStopwatch = new ImageButton(parent.skinFile, "sound");
        btnSoundStopwatch.setName("btnSoundStopwatch");
        // Starts checked so that it matches the default isSound of true.
        btnSoundStopwatch.setChecked(true);

        btnWatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnWatch -> clicked");
                clockPlaces.hideStopwatch();
            }
        });

        btnSoundStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnSoundStopwatch -> clicked");
                // Reads the button's already toggled checked state, so the flag follows what the
                // user sees.
                isSound = btnSoundStopwatch.isChecked();
            }
        });

        btnPlayPauseStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnPlayStopwatch -> clicked");
                // The flag is flipped first so that setStopwatchVars and setBtnPlayPauseStyle act
                // on the new state.
                isPausedStopwatch = !isPausedStopwatch;
                setStopwatchVars();
                setBtnPlayPauseStyle();
            }
        });

        btnResetStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnResetStopwatch -> clicked");
                // Zeroing the bank and restarting lastTime at now makes elapsed 0. The forced
                // update then redraws it even while paused.
                clockController.resetRotate();
                lStopwatchLastPeriod = 0;
                lStopwatchLastTime = TimeUtils.millis();
                updateStopwatch(true);
            }
        });

        // Таблица с кнопками управления секундомера
        tblMenuStopwatch = new Table();
        tblMenuStopwatch.setPosition(0, 0);
        tblMenuStopwatch.setSize(Consts.TABLE_WIDTH, Consts.SCREEN_HEIGHT);
        tblMenuStopwatch.align(Align.topLeft | Align.left);
        tblMenuStopwatch.pad(10);
        tblMenuStopwatch.add(btnWatch).pad(10);
        tblMenuStopwatch.row();
        tblMenuStopwatch.add(btnPlayPauseStopwatch).padTop(50);
        tblMenuStopwatch.row();
        tblMenuStopwatch.add(btnSoundStopwatch).padTop(50);
        tblMenuStopwatch.row();
        tblMenuStopwatch.add(btnResetStopwatch).padTop(250);

        tblMenuStopwatch.setDebug(false);
        // Stays hidden until another part of the program shows it; btnWatch hides it again through
        // clockPlaces.
        tblMenuStopwatch.setVisible(false);
        stageMain.addActor(tblMenuStopwatch);
    }

    // установить стиль кнопки воспроизведения/паузы
    private void setBtnPlayPauseStyle() {
        // A paused stopwatch shows the play icon, and a running one shows pause.
        if (isPausedStopwatch) {
            btnPlayPauseStopwatch.setStyle(parent.skinFile.get("play", ImageButton.ImageButtonStyle.class));
        } else {
            btnPlayPauseStopwatch.setStyle(parent.skinFile.get("pause", ImageButton.ImageButtonStyle.class));
        }
    }

    // Обновить переменные
    private void setStopwatchVars() {
        if (isPausedStopwatch) {
            // Banks the segment that just ended. For example, lastTime 10000, now 13500 and period
            // 2000 give a period of 5500. Resuming only restarts lastTime, so the banked time is
            // kept.
            lStopwatchLastPeriod = (TimeUtils.millis() - lStopwatchLastTime) + lStopwatchLastPeriod;
        } else {
            lStopwatchLastTime = TimeUtils.millis();
        }
    }

    // ============================================================================================
    void loadCfg() {
        debug.write("loadCfg()");
        // With no file, the values set by init stay in place.
        if (!Gdx.files.local(FILENAME_CFG).exists()) return;

        try {
            FileHandle file = Gdx.files.local(FILENAME_CFG);
            String changeableVariables = file.readString();
            // The field order is sound, paused, period, lastTime, the same order that saveCfg
            // writes.
            String[] variables = changeableVariables.split(",");

            isSound = Boolean.parseBoolean(variables[0]);
            isPausedStopwatch = Boolean.parseBoolean(variables[1]);
            lStopwatchLastPeriod = Long.parseLong(variables[2]);
            // This is a wall-clock value. If the file was saved while running, the time the app
            // was closed counts as elapsed after reload.
            lStopwatchLastTime = Long.parseLong(variables[3]);

            btnSoundStopwatch.setChecked(isSound);

            setBtnPlayPauseStyle();
            debug.write("    loadCfg(), lStopwatchLastPeriod:" + lStopwatchLastPeriod + ", lStopwatchLastTime:" + lStopwatchLastTime);
        } catch (Exception e) {
            // An exception here, such as fewer than four fields or a number that cannot be parsed,
            // resets to the defaults. parseBoolean never throws and reads anything but "true" as
            // false.
            setDefaults();
            debug.write("    loadCfg(), exception:" + e.toString());
        }
        debug.write("    loadCfg(), end...");
    }

    void saveCfg() {
        debug.write("saveCfg()");
        debug.write("    saveCfg(), lStopwatchLastPeriod:" + lStopwatchLastPeriod + ", lStopwatchLastTime:" + lStopwatchLastTime);
        FileHandle file = Gdx.files.local(FILENAME_CFG);
        String variables = isSound + "," + isPausedStopwatch + "," + lStopwatchLastPeriod + "," + lStopwatchLastTime;

        try {
            // The false argument overwrites the file instead of appending to it.
            file.writeString(variables, false);
        } catch (Exception e) {
            debug.write("saveCfg(), ошибка записи");
        }
    }

    // установить по-умолчанию
    void setDefaults() {
        isPausedStopwatch = true;
        lStopwatchLastTime = TimeUtils.millis();
        lStopwatchLastPeriod = 0;
        isSound = true;
    }

    // Обновить секундомер
    void updateStopwatch(boolean forceUpdate) {
        // Skips the work while paused unless forceUpdate is set, as the reset button does.
        if (isPausedStopwatch && !forceUpdate) {
            return;
        }
        // Example: 3725500 ms of elapsed time gives 3725 seconds, 62 minutes and 1 hour.
        int seconds = (int) (((TimeUtils.millis() - lStopwatchLastTime) + lStopwatchLastPeriod) / 1000.0f);
        int minutes = (int) (seconds / 60.0f);
        int hours = (int) (minutes / 60.0f);

        // Keeps only the remainders: minutes becomes 62 - 60 = 2, and seconds becomes 3725 - 3720
        // = 5, giving 1:02:05.
        minutes -= hours * 60;
        seconds -= (hours * 3600 + minutes * 60);

        clockController.processClock(hours, minutes, seconds);

        // озвучка через интервалы, зависящие от прошедшего времени
        if (((hours == 0 && minutes == 0 && seconds % 5 == 0) ||
                (hours == 0 && minutes >= 1 && minutes <= 5 && seconds % 10 == 0) ||
                (hours == 0 && minutes >= 6 && minutes <= 20 && seconds % 10 == 0) ||
                (hours == 0 && minutes >= 21 && seconds % 20 == 0) ||
                (hours > 0 && minutes >= 0 && seconds % 30 == 0)) &&
                isSound) {
            // Reached only when sound is on and the elapsed time falls on the step for its range.
            // The step is 5 s in the first minute, 10 s from minute 1 through 20, 20 s for the
            // rest of the first hour, and 30 s once an hour has passed.
            clockController.playStopwatchVoice(hours, minutes, seconds);
        }
    }

}
