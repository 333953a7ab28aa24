/*
 * Speaks a time of day aloud by chaining short Music clips. The constructor turns clip names into
 * file paths, storing null where a file is absent: a number-to-path map for digits and two lists
 * for the hour and minute words, each lining up with its limits array. play() splits the time into
 * tens and ones and loads clips through choiceDigits and selectLimits. It wires each clip's
 * completion listener so that the next non-null clip starts, in the order hour digits, hour word,
 * minute digits, minute word, second digits, and then starts the first clip. The clip fields are
 * shared between play() and the listeners, and disposeLinks frees them both when a chain ends and
 * at the start of every play(), so a new call cuts off the one before.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

import vlad.games.vlibs.myui.DebugGdx;

class SoundVoice {
    private final static String TAG = "__DEBUG__ SoundVoice";

    private final DebugGdx debug = new DebugGdx(false, TAG);
    /**
     * Highest number choiceDigits handles; a larger number yields no clip.
     */
    private static final int MAX_DIGIT = 59;
    private static final String DEFAULT_DIR = "sounds/";
    private static final String DEFAULT_EXT = ".ogg";
    private final String langPath;
    /**
     * Lower bounds for the hour words, index for index with hoursName; selectLimits reads them
     * from the top down, so they must be ascending.
     */
    private final int[] hoursLimits;
    private final int[] minutesLimits;
    private final String language;
    private float volume;
    private final Array<String> mscHoursStr;
    private final Array<String> mscMinutesStr;
    /**
     * Keyed by the numeric value of each digit name. A name whose file is absent still gets a key
     * with a null path.
     */
    private final ArrayMap<Integer, String> mscDigitsMapStr;
    private Music msStart;
    private Music msDigHour1, msDigHour2, msWordHour, msDigMin1, msDigMin2, msWordMin, msDigSec, msDigSec2;
    /**
     * curHours2 and curMinutes2, the ones digits, choose the word when a number is split;
     * curHours1, curMinutes1 and curSeconds are only logged.
     */
    private int curHours1, curHours2, curMinutes1, curMinutes2, curSeconds;
    /**
     * Side output of choiceDigits: the ones clip of a split number, or null. It is cleared on each
     * call, so the caller must read it right after.
     */
    private Music onesMusic;

    SoundVoice(final String lang, final String[] digitName,
               final String[] hoursName,
               final String[] minutesName,
               final int[] hoursLimits,
               final int[] minutesLimits) {
        language = lang;
        langPath = DEFAULT_DIR + language + "/";
        this.hoursLimits = hoursLimits;
        this.minutesLimits = minutesLimits;
        volume = 0;
        mscHoursStr = new Array<>();
        mscMinutesStr = new Array<>();
        mscDigitsMapStr = new ArrayMap<>(false, digitName.length+1);
        for (final String name : digitName) {
            final String path = langPath + name + DEFAULT_EXT;
            // Digit names must be integer strings, or parseInt throws a NumberFormatException from
            // the constructor.
            final int number = Integer.parseInt(name);
            if (Gdx.files.internal(path).exists()) mscDigitsMapStr.put(number, path);
            else mscDigitsMapStr.put(number, null);
        }

        for (final String name : hoursName) {
            final String path = langPath + name + DEFAULT_EXT;
            if (Gdx.files.internal(path).exists()) mscHoursStr.add(path);
            else mscHoursStr.add(null);
        }

        for (final String name : minutesName) {
            final String path = langPath + name + DEFAULT_EXT;
            if (Gdx.files.internal(path).exists()) mscMinutesStr.add(path);
            else mscMinutesStr.add(null);
        }
    }

    /**
     * Completion listeners: each plays the next clip that exists or ends the chain by disposing
     * all clips; here a missing second hour digit skips straight to the hour word.
     */
    private final Music.OnCompletionListener oclDigHour1 = music -> {
        debug.write("oclDigHour1 -> onCompletion(), msDigHour2:" + msDigHour2 + ", msWordHour:" + msWordHour);
        if (msDigHour2 != null) msDigHour2.play();
        else if (msWordHour != null) msWordHour.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclDigHour2 = music -> {
        debug.write("oclDigHour2 -> onCompletion(), msWordHour:" + msWordHour);
        if (msWordHour != null) msWordHour.play();
        else disposeLinks();
    };
    /**
     * After the hour word the chain can only go on to minutes. That is why play() forces minutes,
     * spoken as zero, when both hours and seconds are nonzero.
     */
    private final Music.OnCompletionListener oclWordHour = music -> {
        debug.write("oclWordHour -> onCompletion, msDigMin1:" + msDigMin1);
        if (msDigMin1 != null) msDigMin1.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclDigMin1 = music -> {
        debug.write("oclDigMin1 -> onCompletion(), msDigMin2:" + msDigMin2 + ", msWordMin:" + msWordMin);
        if (msDigMin2 != null) msDigMin2.play();
        else if (msWordMin != null) msWordMin.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclDigMin2 = music -> {
        debug.write("oclDigMin2 -> onCompletion(), msWordMin:" + msWordMin);
        if (msWordMin != null) msWordMin.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclWordMin = music -> {
        debug.write("oclWordMin -> onCompletion, msDigSec:" + msDigSec);
        if (msDigSec != null) msDigSec.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclDigSec = music -> {
        debug.write("oclDigSec -> onCompletion, msDigSec2:" + msDigSec2);
        if (msDigSec2 != null) msDigSec2.play();
        else disposeLinks();
    };
    private final Music.OnCompletionListener oclDigSec2 = music -> {
        debug.write("oclDigSec2 -> onCompletion, disposeLinks()");
        disposeLinks();
    };

    /**
     * Returns the clip for number. For a compound number like 47 it returns the tens clip (40) and
     * puts the ones clip (7) in onesMusic, which the caller reads right after. The "_h" variants
     * give 1 and 2 their hour form.
     */
    private Music choiceDigits(final int number, final boolean forHours) {
        onesMusic = null;
        if (number > MAX_DIGIT) return null;
        Music music;
        // A key that is present but holds a null path yields a null clip; the number is not split.
        if (mscDigitsMapStr.containsKey(number)) {
            final String path = mscDigitsMapStr.get(number);
            if (forHours && (number == 1 || number == 2)) {
                music = loadMusic(langPath + number + "_h" + DEFAULT_EXT);
            } else {
                music = loadMusic(path);
            }
        } else {
            // For 47 with no 47 key: ones is 7 and tens is 40, so clip 40 is returned and clip 7
            // goes to onesMusic. For hours, a ones digit of 1 or 2 uses its "_h" file, so 21 gives
            // the clips 20 and 1_h.
            final int ones = number % 10;
            final int tens = number - ones;
            final String onesPath = mscDigitsMapStr.get(ones);
            if (forHours && (ones == 1 || ones == 2)) {
                onesMusic = loadMusic(langPath + ones + "_h" + DEFAULT_EXT);
            } else onesMusic = loadMusic(onesPath);
            if (!mscDigitsMapStr.containsKey(tens)) return null;
            final String tensPath = mscDigitsMapStr.get(tens);
            music = loadMusic(tensPath);
        }
        return music;
    }

    private Music choiceHours(final int value) {
        return selectLimits(value, mscHoursStr, hoursLimits);
    }

    private Music choiceMinutes(final int value) {
        return selectLimits(value, mscMinutesStr, minutesLimits);
    }

    void dispose() {
        disposeLinks();
    }

    /**
     * msStart is only nulled, never disposed, because it points to one of the clips already
     * disposed above.
     */
    private void disposeLinks() {
        debug.write("disposeLinks()");
        if (msDigHour1 != null) msDigHour1.dispose();
        if (msDigHour2 != null) msDigHour2.dispose();
        if (msWordHour != null) msWordHour.dispose();
        if (msDigMin1 != null) msDigMin1.dispose();
        if (msDigMin2 != null) msDigMin2.dispose();
        if (msWordMin != null) msWordMin.dispose();
        if (msDigSec != null) msDigSec.dispose();
        if (msDigSec2 != null) msDigSec2.dispose();
        msDigHour1 = null;
        msDigHour2 = null;
        msWordHour = null;
        msDigMin1 = null;
        msDigMin2 = null;
        msWordMin = null;
        msDigSec = null;
        msDigSec2 = null;
        msStart = null;
    }

    private Music loadMusic(final String path) {
        debug.write("loadMusic(), path:" + path);
        // A null path is a clip whose file is absent: it gives no clip, so the chain skips it.
        if (path == null) return null;
        // Each call creates a new Music object, so every play() allocates fresh clips that only
        // disposeLinks frees.
        return Gdx.audio.newMusic(Gdx.files.internal(path));
    }

    /**
     * Builds and starts the chain for iH:iM:iS. Hours are spoken when nonzero or when zeroHours is
     * set. Minutes are spoken when nonzero, or as zero when both hours and seconds are nonzero.
     */
    void play(final int iH, final int iM, final int iS, final boolean zeroHours) {
        debug.write("play(), hours:" + iH + ", minutes:" + iM + ", seconds:" + iS);
        // For 23:47:05, curHours1 is 20, curHours2 is 3, curMinutes1 is 40, curMinutes2 is 7 and
        // curSeconds is 5.
        curHours1 = iH/10 * 10;
        curHours2 = iH % 10;
        curMinutes1 = iM/10 * 10;
        curMinutes2 = iM % 10;
        curSeconds = iS;
        debug.write("    play(), curHours1:" + curHours1 + ", curHours2:" + curHours2 + ", curMinutes1:" + curMinutes1 + ", curMinutes2:" + curMinutes2
                + ", curSeconds:" + curSeconds);
        // Frees any chain still playing before the fields are reused.
        disposeLinks();
        if (iH != 0 || zeroHours) {
            debug.write("    play(), hours:" + iH);
            msDigHour1 = choiceDigits(iH, true);
            msDigHour2 = onesMusic;
            // For a split hour the word follows the ones digit, so 23 picks the word by 3;
            // otherwise it follows the whole value.
            if (msDigHour2 != null) msWordHour = choiceHours(curHours2);
            else msWordHour = choiceHours(iH);
            // The hour part is linked into the chain only when both its digit clip and its word
            // exist. Otherwise the clips stay loaded but are never started.
            if (msDigHour1 != null && msWordHour != null) {
                msStart = msDigHour1;
                msDigHour1.setOnCompletionListener(oclDigHour1);
                msWordHour.setOnCompletionListener(oclWordHour);
            }
            if (msDigHour2 != null)
                msDigHour2.setOnCompletionListener(oclDigHour2);
        }
        if (iM != 0 || (iH != 0 && iS != 0)) {
            debug.write("    play(), minutes:" + iM);
            msDigMin1 = choiceDigits(iM, false);
            msDigMin2 = onesMusic;
            if (msDigMin2 != null) msWordMin = choiceMinutes(curMinutes2);
            else msWordMin = choiceMinutes(iM);
            if (msDigMin1 != null && msWordMin != null) {
                // When no hour part was linked, the chain starts at the minutes.
                if (msStart == null) msStart = msDigMin1;
                msDigMin1.setOnCompletionListener(oclDigMin1);
                msWordMin.setOnCompletionListener(oclWordMin);
            }
            if (msDigMin2 != null)
                msDigMin2.setOnCompletionListener(oclDigMin2);
        }
        // Seconds, one clip or tens and ones, have no word after them and always end the chain.
        if (iS != 0) {
            debug.write("    play(), seconds:" + iS);
            msDigSec = choiceDigits(iS, false);
            msDigSec2 = onesMusic;
            // msDigSec can be null if its number has no clip, and then msStart may stay null and
            // nothing plays.
            if (msStart == null) msStart = msDigSec;
            if (msDigSec != null)
                msDigSec.setOnCompletionListener(oclDigSec);
            if (msDigSec2 != null)
                msDigSec2.setOnCompletionListener(oclDigSec2);
        }
        // With nothing to speak, such as 0:00:00 without zeroHours, nothing starts and all clip
        // fields stay null.
        if (msStart != null) {
            // The volume is applied only when a chain starts, so setVolume during playback does
            // not change the clips already playing.
            setRealVolumeNow();
            msStart.play();
        }
    }

    /**
     * Picks the clip of the highest limit not above value. Limits must be ascending and in step
     * with msc, e.g. limits {0,2,5} with value=3 gives index 1. A value below every limit gives
     * null.
     */
    private Music selectLimits(final int value, final Array<String> msc, final int[] limits) {
        // Scans from the highest limit down and returns at the first one the value reaches. A null
        // path stored for an absent file yields no clip.
        for (int i=limits.length-1; i >= 0; --i) {
            if (value >= limits[i]) {
                debug.write("selectLimits, msc.get(i):" + msc.get(i));
                return loadMusic(msc.get(i));
            }
        }
        return null;
    }

    private void setRealVolumeNow() {
        debug.write("setRealVolumeNow(), volume:%s", volume);
        if (msDigHour1 != null) msDigHour1.setVolume(volume);
        if (msDigHour2 != null) msDigHour2.setVolume(volume);
        if (msWordHour != null) msWordHour.setVolume(volume);
        if (msDigMin1 != null) msDigMin1.setVolume(volume);
        if (msDigMin2 != null) msDigMin2.setVolume(volume);
        if (msWordMin != null) msWordMin.setVolume(volume);
        if (msDigSec != null) msDigSec.setVolume(volume);
        if (msDigSec2 != null) msDigSec2.setVolume(volume);
    }

    void setVolume(final float volume) {
        debug.write("setVolume(), value:%s", volume);
        this.volume = volume;
    }
}
