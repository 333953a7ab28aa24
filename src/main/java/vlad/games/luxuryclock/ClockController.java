/*
 * Drives the analog hands, the spoken time and the sideways drift of the clock face once per
 * second. A libGDX Timer task calls updateClock, which reads the current time and passes it to
 * processClock to get hand angles, then to doPlayVoice to decide whether to speak. In stopwatch
 * mode the task updates the stopwatch instead. init must run before create, because create reads
 * clockCfg and starts the timer, whose first tick needs the links init sets up. Angles are
 * negative so the hands turn clockwise.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyUI;

class ClockController {
    private static final String TAG = "__DEBUG__ ClockController";
    private static final boolean DEBUG_CONTROLLER = Consts.DEBUG;

    private final DebugGdx debug;

    /**
     * The comma pattern yields a 24-hour string such as "09,05,30" for updateClock to split, and
     * the US locale keeps the digits parseable by Integer.parseInt.
     */
    private final static SimpleDateFormat sdfTime24 = new SimpleDateFormat("HH,mm,ss", Locale.US);

    private final LuxuryClock parent;
    private ClockFace clockFace;

    private LuxuryClockGame game;
    private ClockCfg clockCfg;
    private ClockPlaces clockPlaces;
    private Stopwatch stopwatch;

    private SoundVoice sndEnglish;
    private SoundVoice sndRussian;

    private Image imgHour, imgMinute, imgSecond;

    private Date nowTime;

    /**
     * Latch set when the time is spoken and cleared on the first tick where the voice condition no
     * longer holds.
     */
    private boolean doneVoiceTime;

    // for move clock effect
    private float curMoveSpeed;
    /**
     * Signed pixels per one-second drift step, and flags for which screen edge the last step
     * stopped on.
     */
    private boolean reachedLeft, reachedRight;

    ClockController(LuxuryClock parent) {
        this.parent = parent;
        debug = new DebugGdx(DEBUG_CONTROLLER, TAG);
    }
///////////////////////////////////////////////////////////////////////////
// private
///////////////////////////////////////////////////////////////////////////

    // for move clock effect
    private void calculateMove(float xMin, float xMax) {
        // Bounces the face between xMin and xMax, one step per call, each step animated over one
        // second. If two more steps would cross an edge, the step is cut to land exactly on it and
        // that edge's flag is set. The next call then reverses direction at the configured speed
        // and clears both flags. Example with xMax 1920, start 1200, width 600 and speed 80: 1800
        // + 160 >= 1920, so the step becomes 120 and the following call uses -80.
        float actorWidth = clockFace.getGroupWidth();
        float actorStartX = clockFace.getGroupStartX();

        if (reachedRight) {
            curMoveSpeed = -clockCfg.getMoveAnimation();
            reachedLeft = false;
            reachedRight = false;
        } else if (!reachedLeft) {
            if ((actorStartX + actorWidth) + (curMoveSpeed * 2) >= xMax) {
                curMoveSpeed = xMax - actorStartX - actorWidth;
                reachedLeft = false;
                reachedRight = true;
            } else if ((actorStartX + (curMoveSpeed * 2)) <= xMin) {
                curMoveSpeed = xMin - actorStartX;
                reachedLeft = true;
                reachedRight = false;
            }
        } else {
            curMoveSpeed = clockCfg.getMoveAnimation();
            reachedLeft = false;
            reachedRight = false;
        }

        clockFace.moveBy(curMoveSpeed, 0, 1, Interpolation.linear);
    }

    private void createSoundVoiceEng() {
        // Every number that can be spoken: each value up to 20, then multiples of five up to 55.
        String[] digitNames = {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                "25", "30", "35", "40", "45", "50", "55"
        };

        String[] minuteWords = {"minute_1", "minute_2"};
        String[] hourWords = {"hour_1", "hour_2"};

        int[] hourLimits = {0, 2};
        int[] minuteLimits = {0, 2};

        sndEnglish = new SoundVoice("eng", digitNames, hourWords, minuteWords, hourLimits, minuteLimits);
    }

    private void createSoundVoiceRus() {
        String[] digitNames = {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                "25", "30", "35", "40", "45", "50", "55"
        };

        String[] minuteWords = {"minute_5", "minute_1", "minute_2", "minute_5"};
        String[] hourWords = {"hour_5", "hour_1", "hour_2", "hour_5"};

        int[] hourLimits = {0, 1, 2, 5};
        int[] minuteLimits = {0, 1, 2, 5};

        sndRussian = new SoundVoice("rus", digitNames, hourWords, minuteWords, hourLimits, minuteLimits);
    }

    private void createTimer() {
        // Delay 0 and interval 1 second: the task runs at once and then repeats every second.
        Timer.schedule( new Timer.Task() {
            @Override
            public void run() {
                if (clockPlaces.isStopwatchMode()) {
                    stopwatch.updateStopwatch(false);
                }
                else {
                    updateClock();
                }
            }
        }, 0, 1f);
    }

    // plays the time once per matching interval, every hour, or in the first seconds of each minute
    private void doPlayVoice(int h, int m, int s) {
        // The slider value is cast to an index into ClockPlaces.VOICE_STEPS, so it must hold a
        // whole number within that array.
        int voice = (int) clockCfg.getVoice();

        // A tick matches in three cases. The minute is a multiple of the chosen step and the
        // slider is not at its minimum, or the slider is at its maximum and the minute is zero, or
        // the slider is at its minimum and the second is between 0 and 10. With a step of 15,
        // 10:30 matches and 10:31 does not.
        if ((m % ClockPlaces.VOICE_STEPS[voice] == 0 && !MyUI.floatEqual(clockCfg.getVoice(), ClockPlaces.SL_VOICE_MIN)) ||
                (MyUI.floatEqual(clockCfg.getVoice(), ClockPlaces.SL_VOICE_MAX) && m == 0) ||
                (MyUI.floatEqual(clockCfg.getVoice(), ClockPlaces.SL_VOICE_MIN) && s >= 0 && s <= 10))
        {
            // Ticks come every second, so without the latch a matching minute would be spoken on
            // each of its ticks.
            if (!doneVoiceTime) {
                doneVoiceTime = true;
                playVoice(h, m);
            }
        } else {
            doneVoiceTime = false;
        }
    }

    private void playVoice(int h, int m) {
        // Regular announcements obey the sound switch; playStopwatchVoice does not check it.
        if (clockCfg.isSound()) {
            SoundVoice snd = clockCfg.isEnglish() ? sndEnglish : sndRussian;
            snd.play(h, m, 0, true);
        }
    }

    private void rotateMinuteHour(Image img, float timeValue, float rotateTo, String debugText) {
        Action act = null;

        // While the stopwatch is paused, the hand sweeps to -360, snaps to 0 and then turns to its
        // target, each sweep taking DURATION_MINUTE.
        if (clockPlaces.isStopwatchMode() && stopwatch.isPausedStopwatch) {
            act = Actions.sequence(
                    Actions.rotateTo(-360f, Consts.DURATION_MINUTE, Interpolation.linear),
                    Actions.rotateTo(-0f),
                    Actions.rotateTo(rotateTo, Consts.DURATION_MINUTE, Interpolation.linear)
            );
        }
        else {
            // A target above the current angle means the hand has wrapped, for example from minute
            // 59 (-354) to minute 0 (0). The hand finishes the turn to -360 and snaps to 0, the
            // same visual spot, rather than turning back anticlockwise.
            if (img.getRotation() < rotateTo) {
                act = Actions.sequence(clockCfg.isSmoothSecond() ? Actions.rotateTo(-360f, Consts.DURATION_MINUTE, Interpolation.linear) : Actions.rotateTo(-360f),
                        Actions.rotateTo(-0f));
            }
            else {
                if (clockCfg.isSmoothSecond())
                    act = Actions.rotateTo(rotateTo, Consts.DURATION_MINUTE, Interpolation.linear);
                else
                    act = Actions.rotateTo(rotateTo);
            }
        }

        img.addAction(act);
    }

    private void rotateSecond(float second, float angle, float rotateTo) {
        // second - секунда
        // angle - угол текущей секунды

        // рассчитываем наилучший вариант доворота секундной стрелки (по часовой или против)
        // обычно доворот будет по часовой, но если на циферблате 59-я секунда, то 0-я секунда
        // выгоден доворот на 360 против часовой

        Action act;
        if (clockPlaces.isStopwatchMode() && stopwatch.isPausedStopwatch) {
            act = Actions.sequence(
                    Actions.rotateTo(-360f, 0.5f, Interpolation.linear),
                    Actions.rotateTo(-0f),
                    Actions.rotateTo(angle, 0.5f, Interpolation.linear)
            );
        }
        else {
            // rotateTo is the next second's angle, so the hand reaches each second's position as
            // that second begins. In smooth mode, at 59 s the hand runs from -354 to -360. At 0 s
            // it sits at -360, below the target -6, so it snaps to 0 and then runs to -6.
            if (imgSecond.getRotation() < rotateTo) {
                if (clockCfg.isSmoothSecond()) {
                    act = Actions.sequence(
                            Actions.rotateTo(-0f),
                            Actions.rotateTo(-6.0f, 1.0f, Interpolation.linear));
                } else
                    act = Actions.sequence(Actions.rotateTo(-0f), Actions.rotateTo(-6.0f));
            } else {
                if (clockCfg.isSmoothSecond()) {
                    // плавнике секунды
                    act = Actions.rotateTo(rotateTo, 1.0f, Interpolation.linear);
                } else {
                    // страндартные дискрет секунды
                    act = Actions.rotateTo(rotateTo);
                }
            }
        }

        imgSecond.addAction(act);
    }

    /**
     * setMoveAnimation is called while curMoveSpeed is 0, so the drift starts rightwards at the
     * configured speed.
     */
    private void setDefaults() {
        curMoveSpeed = 0;
        reachedLeft = false;
        reachedRight = false;
        doneVoiceTime = false;
        setMoveAnimation(clockCfg.getMoveAnimation());
    }

/////////////////////////////////////////////////////////////////////////////////////////////////
// public methods
/////////////////////////////////////////////////////////////////////////////////////////////////

    void create() {
        createSoundVoiceEng();
        createSoundVoiceRus();
        createTimer();
        setVolume(clockCfg.getVolume());
    }

    void dispose() {
        debug.write("dispose()");

        if (sndEnglish != null) sndEnglish.dispose();
        if (sndRussian != null) sndRussian.dispose();
        sndEnglish = null;
        sndRussian = null;
    }

    void doMoveAnimation() {
        float xMin = 0;

        // With a menu place active, xMin is TABLE_WIDTH so the drift keeps the face right of that
        // width. In any unlisted place the face is not moved.
        switch (clockPlaces.getCurrentPlace()) {
            case CLOCK:
            case STOPWATCH:
                xMin = 0;
                break;

            case MOVE_MENU:
            case BRIGHTNESS_MENU:
            case SETTINGS_MENU:
            case VOICE_MENU:
            case STOPWATCH_MENU:
                xMin = Consts.TABLE_WIDTH;
                break;

            default:
                return;
        }

        calculateMove(xMin, Consts.SCREEN_WIDTH);
    }

    void init() {
        debug.write("init()");

        // clockCfg must be linked before setDefaults, which reads it.
        game = parent.getLuxuryClockGame();
        clockCfg = game.getClockCfg();
        clockPlaces = parent.getClockPlaces();
        stopwatch = parent.getStopwatch();
        linkClockFace();
        setDefaults();
    }

    void linkClockFace() {
        clockFace = parent.getClockFace();

        // The second hand is optional and stays null when absent. The minute and hour images are
        // dereferenced directly, so the face must contain both.
        AssetImage assetImgSecond = clockFace.find(Assets.ClockParts.SECOND.name());
        imgSecond = assetImgSecond == null ? null : assetImgSecond.getImage();

        imgMinute = clockFace.find(Assets.ClockParts.MINUTE.name()).getImage();
        imgHour = clockFace.find(Assets.ClockParts.HOUR.name()).getImage();
    }

    void playStopwatchVoice(int h, int m, int delaySec) {
        // Unlike playVoice, this plays even with sound switched off, and it forwards the caller's
        // delay.
        SoundVoice snd = clockCfg.isEnglish() ? sndEnglish : sndRussian;
        snd.play(h, m, delaySec, false);
    }

    void processClock(int h, int m, int s) {
        // вращаем повороты часового циферблата (макс 360 град = 12hours)
        float hourFraction = h + m / 60f;
        // The hour plus the minute fraction is folded onto the 12-hour dial: 15:30 gives 15.5,
        // then 3.5, and 3.5 / 12 * -360 = -105 degrees.
        if (hourFraction > 12f) hourFraction -= 12f;
        float hourMax = -360f;
        float hour = (hourFraction / 12f) * hourMax;

        // вращаем минуты часового циферблата (макс 360 градусов = 60 min)
        float minute = (m / 60f) * -360f;        //  45мин = -270 градусов

        // вращаем секунды часового циферблата (макс 360 градусов = 60 sec)
        float second = (s / 60f) * -360f;  // 30sec = -180 degree
        float secondPlus = ((s + 1) / 60f) * -360f;     // 31sec = -186 degs

        if (imgSecond != null) rotateSecond(s, second, secondPlus);
        rotateMinuteHour(imgMinute, m, minute, "minutes");
        rotateMinuteHour(imgHour, h, hour, "hours");

        // Drift advances only on clock ticks, and only while the configured speed is positive.
        if (clockCfg.getMoveAnimation() > 0) doMoveAnimation();
    }

    void resetRotate() {
        if (imgSecond != null) MyUI.clearRotateAction(imgSecond);
        if (imgMinute != null) MyUI.clearRotateAction(imgMinute);
        if (imgHour != null) MyUI.clearRotateAction(imgHour);
    }

    void setEffectClockPosition() {
        clockFace.stopMoveAnimation();
        // Cancels the drift first so a pending moveBy does not add to the target. The face then
        // slides, vertically centred, to an x half its width left of the right screen edge.
        clockFace.moveTo(Consts.SCREEN_WIDTH - clockFace.getGroupWidth()*0.5f, Consts.SCREEN_HEIGHT_HALF,
                Consts.DURATION_INTERFACE, Interpolation.pow3);
    }

    void setMoveAnimation(float speed) {
        // Keeps the current direction and replaces only the magnitude: -30 with a new speed of 50
        // becomes -50, and zero or positive becomes +50.
        curMoveSpeed = curMoveSpeed >= 0 ? speed : -speed;
    }

    void setScaleClock(boolean scaledDown) {
        debug.write("setScaleClock()");
        float scaleTo = scaledDown ? 0.85f : 1;

        clockFace.scaleTo(scaleTo, Consts.DURATION_INTERFACE, Interpolation.pow3);
    }

    void setVolume(float volume) {
        if (sndEnglish != null) sndEnglish.setVolume(volume);
        if (sndRussian != null) sndRussian.setVolume(volume);
    }

    void stopMoveAnimation() {
        clockFace.stopMoveAnimation();
        clockFace.moveTo(Consts.SCREEN_WIDTH_HALF, Consts.SCREEN_HEIGHT_HALF, Consts.DURATION_INTERFACE, Interpolation.pow3);
    }

    void updateClock() { // called from the timer
        // обновляем дату и время
        nowTime = Calendar.getInstance().getTime();
        String time = sdfTime24.format(nowTime).toUpperCase();

        String[] timeFields = time.split(",");

        // "09,05,30" splits into "09", "05" and "30", which parse as 9, 5 and 30.
        int h = Integer.parseInt(timeFields[0]);
        int m = Integer.parseInt(timeFields[1]);
        int s = Integer.parseInt(timeFields[2]);

        processClock(h, m, s);
        doPlayVoice(h, m, s);
    }
}
