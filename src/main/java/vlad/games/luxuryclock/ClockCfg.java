/*
 * Keeps the user's clock settings in memory, writes them as one comma-separated line of 26 fields
 * to a local file and reads them back. init must run first: it takes the platform interface from
 * the game and fills every field with defaults, after which loadCfg may overwrite them from the
 * file and falls back to setDefaults on any parse failure. Brightness and charge watching are also
 * passed to the platform interface by their setters; with that interface null, setBrightness does
 * nothing and setWatchingCharge forces false. The other setters only store values. saveCfg and
 * loadCfg depend on the same field order.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Brightness and charge watching reach the platform through the copy of the interface taken in
 * init.
 */
class ClockCfg {

    private static final String TAG = "__DEBUG__ ClockCfg";
    private static final String FILENAME_CFG = "savedcfg.txt";

    private final DebugGdx debug = new DebugGdx(BuildConfig.DEBUG, TAG);

    // ссылки на объекты
    private AndroidInterface andrImpl;
    /**
     * setDefaults reads the language from game.andrImpl directly, so that default does not depend
     * on init having copied the interface.
     */
    private final LuxuryClockGame game;

    //---------------------------------------------------------------------------------------------

    private boolean isLandscape;
    /**
     * Written through setBrightness everywhere except the parse in loadCfg, which then re-applies
     * it through setBrightness.
     */
    private int brightness;

    private float moveAnimation;

    /**
     * Effect strengths; the setters store any float without clamping, and setDefaults sets each to
     * 0.
     */
    private float rainValue;
    private float bloomValue;
    private float fireValue;
    private float hsvValue;
    private float invertValue;
    private float sepiaValue;
    private float grayscaleValue;

    /**
     * Each enabled flag is stored and saved apart from its strength value, so turning an effect
     * off keeps its strength for when it is turned on again.
     */
    private boolean isRainEnabled;
    private boolean isBloomEnabled;
    private boolean isFireEnabled;
    private boolean isHsvEnabled;
    private boolean isInvertEnabled;
    private boolean isSepiaEnabled;
    private boolean isGrayscaleEnabled;

    private boolean isAnimationEnabled;

    private boolean isSmooth;
    private boolean isEnglish;
    private boolean isSound;
    private float voice;
    private boolean isSmoothSecond;
    private float volume;

    /**
     * Not range-checked here; Assets.load replaces any index outside 0 to 7 with 0.
     */
    private int clockFaceIndex;
    private boolean isWatchingCharge;

    //---------------------------------------------------------------------------------------------

    ClockCfg(LuxuryClockGame game) {
        // Only stores the game. The fields keep Java's defaults, false and 0, and andrImpl stays
        // null until init runs.
        this.game = game;
    }

    //---------------------------------------------------------------------------------------------

    private void setDefaults() {
        debug.write("setDefaults()");

        // Brightness starts from the platform's current value when the interface is present.
        if(andrImpl != null) {
            setBrightness(andrImpl.getBrightness(), false);
        } else {
            // With andrImpl null, setBrightness stores nothing, so brightness keeps its earlier
            // value instead of becoming 0.
            setBrightness(0, false);
        }
        setRainEnabled(false);
        setBloomEnabled(false);
        setFireEnabled(false);
        setHsvEnabled(false);
        setInvertEnabled(false);
        setSepiaEnabled(false);
        setGrayscaleEnabled(false);
        setAnimationEnabled(false);

        setRainValue(0.0f);
        setBloomValue(0.0f);
        setFireValue(0.0f);
        setHsvValue(0.0f);
        setInvertValue(0.0f);
        setSepiaValue(0.0f);
        setGrayscaleValue(0.0f);

        setMoveAnimation(0.0f);

        setSound(true);
        setVoice(0.0f);
        setVolume(1.0f);

        setSmooth(true);
        setLandscape(true);

        // The default language comes from the platform when available, otherwise English.
        if(game.andrImpl != null) {
            setEnglish(game.andrImpl.isEnglish());
        } else {
            setEnglish(true);
        }
        setSound(true);
        setClockFaceIndex(0);

        // по умолчанию выключено
        setWatchingCharge(false, false);

        setSmoothSecond(true);
    }

    //---------------------------------------------------------------------------------------------

    float getBloomValue() {
        return bloomValue;
    }

    //---------------------------------------------------------------------------------------------

    int getBrightness() {
        return brightness;
    }

    //---------------------------------------------------------------------------------------------

    int getClockFaceIndex() {
        return clockFaceIndex;
    }

    //---------------------------------------------------------------------------------------------

    float getFireValue() {
        return fireValue;
    }

    //---------------------------------------------------------------------------------------------

    float getGrayscaleValue() {
        return grayscaleValue;
    }

    //---------------------------------------------------------------------------------------------

    float getHsvValue() {
        return hsvValue;
    }

    //---------------------------------------------------------------------------------------------

    float getInvertValue() {
        return invertValue;
    }

    //---------------------------------------------------------------------------------------------

    float getMoveAnimation() {
        return moveAnimation;
    }

    //---------------------------------------------------------------------------------------------

    float getRainValue() {
        return rainValue;
    }

    //---------------------------------------------------------------------------------------------

    float getSepiaValue() {
        return sepiaValue;
    }

    //---------------------------------------------------------------------------------------------

    float getVoice() {
        return voice;
    }

    //---------------------------------------------------------------------------------------------

    float getVolume() {
        return volume;
    }

    //---------------------------------------------------------------------------------------------

    void init() {
        // Must run before loadCfg and before any setter that talks to the platform, since andrImpl
        // is null until this line. setDefaults then gives every field a value even if no config
        // file exists.
        andrImpl = game.getAndrImpl();
        setDefaults();
    }

    //---------------------------------------------------------------------------------------------

    boolean isAnimationEnabled() {
        return isAnimationEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isBloomEnabled() {
        return isBloomEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isEnglish() {
        return isEnglish;
    }

    //---------------------------------------------------------------------------------------------

    boolean isFireEnabled() {
        return isFireEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isGrayscaleEnabled() {
        return isGrayscaleEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isHsvEnabled() {
        return isHsvEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isInvertEnabled() {
        return isInvertEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isLandscape() {
        return isLandscape;
    }

    //---------------------------------------------------------------------------------------------

    boolean isRainEnabled() {
        return isRainEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isSepiaEnabled() {
        return isSepiaEnabled;
    }

    //---------------------------------------------------------------------------------------------

    boolean isSmooth() {
        return isSmooth;
    }

    //---------------------------------------------------------------------------------------------

    boolean isSmoothSecond() {
        return isSmoothSecond;
    }

    //---------------------------------------------------------------------------------------------

    boolean isSound() {
        return isSound;
    }

    //---------------------------------------------------------------------------------------------

    boolean isWatchingCharge() {
        return isWatchingCharge;
    }

    //---------------------------------------------------------------------------------------------

    // считать настройки из файла
    void loadCfg() {
        debug.write("loadCfg()");

        // With no saved file, every field keeps the value init set.
        if (!Gdx.files.local(FILENAME_CFG).exists()) return;

        try {
            //загрузка настроек из файла
            String line = Gdx.files.local(FILENAME_CFG).readString();
            // Fields are separated by commas with no escaping. A line with fewer than 26 fields
            // throws ArrayIndexOutOfBoundsException and a malformed number throws
            // NumberFormatException, both caught below; fields after index 25 are ignored.
            String[] fields = line.split(",");

            debug.write("    loadCfg(), line:" + line);
            debug.write("    loadCfg(), fields:" + debug.toString(Arrays.asList(fields)));

            // For example, a saved line starting 3,true,120 gives face index 3, landscape true and
            // brightness 120.
            clockFaceIndex = Integer.parseInt(fields[0]);

            // Boolean.parseBoolean never throws: any text other than true, case ignored, reads as
            // false, so a damaged flag silently becomes false instead of triggering the defaults.
            isLandscape = Boolean.parseBoolean(fields[1]);
            brightness = Integer.parseInt(fields[2]);

            moveAnimation = Float.parseFloat(fields[3]);

            isRainEnabled = Boolean.parseBoolean(fields[4]);
            isBloomEnabled = Boolean.parseBoolean(fields[5]);
            isFireEnabled = Boolean.parseBoolean(fields[6]);
            isHsvEnabled = Boolean.parseBoolean(fields[7]);
            isInvertEnabled = Boolean.parseBoolean(fields[8]);
            isSepiaEnabled = Boolean.parseBoolean(fields[9]);
            isGrayscaleEnabled = Boolean.parseBoolean(fields[10]);

            isAnimationEnabled = Boolean.parseBoolean(fields[11]);

            rainValue = Float.parseFloat(fields[12]);
            bloomValue = Float.parseFloat(fields[13]);
            fireValue = Float.parseFloat(fields[14]);
            hsvValue = Float.parseFloat(fields[15]);
            invertValue = Float.parseFloat(fields[16]);
            sepiaValue = Float.parseFloat(fields[17]);
            grayscaleValue = Float.parseFloat(fields[18]);

            isSmooth = Boolean.parseBoolean(fields[19]);
            isEnglish = Boolean.parseBoolean(fields[20]);
            isSound = Boolean.parseBoolean(fields[21]);
            voice = Float.parseFloat(fields[22]);
            isWatchingCharge = Boolean.parseBoolean(fields[23]);

            isSmoothSecond = Boolean.parseBoolean(fields[24]);
            // The last field. Parsing fills fields in order, so a failure partway leaves earlier
            // fields already overwritten until the catch resets them.
            volume = Float.parseFloat(fields[25]);

            // устанавливаем то что не определяется после неудачной загрузки настроек
            setWatchingCharge(isWatchingCharge, false);
            // Re-applying through the setter pushes the parsed brightness to the platform without
            // a toast. The charge flag above goes the same way and becomes false when andrImpl is
            // null.
            setBrightness(brightness, false);

        } catch (Exception e) {
            // ошибка преобразования данных), инициировать начальные значения данных
            debug.write("    loadCfg(), exception:" + e.toString());
            // setDefaults overwrites the fields already parsed, re-reads brightness and language
            // from the platform, and the return skips the end log.
            setDefaults();
            return;
        }
        debug.write("    loadCfg(), end...");
    }

    //---------------------------------------------------------------------------------------------

    // записать настройки в файл
    void saveCfg() {
        debug.write("saveCfg()");

        FileHandle file = Gdx.files.local(FILENAME_CFG);

        // Concatenation writes booleans as true or false and floats in Float.toString form, which
        // loadCfg reads back exactly with parseBoolean and parseFloat. The order here must match
        // the indices in loadCfg one to one.
        String line = clockFaceIndex + "," +
                isLandscape + "," + brightness + "," +
                moveAnimation + "," +
                isRainEnabled + "," + isBloomEnabled + "," + isFireEnabled + "," + isHsvEnabled + "," +
                isInvertEnabled + "," + isSepiaEnabled + "," + isGrayscaleEnabled + "," +
                isAnimationEnabled + "," +
                rainValue + "," + bloomValue + "," + fireValue + "," + hsvValue + "," +
                invertValue + "," + sepiaValue + "," + grayscaleValue + "," +
                isSmooth + "," + isEnglish + "," + isSound + "," + voice + "," + isWatchingCharge + "," +
                isSmoothSecond + "," + volume;

        debug.write("    saveCfg(), line:" + line);

        try {
            // false overwrites rather than appends, so the file holds only this line. A write
            // failure is just logged; the in-memory settings are unaffected.
            file.writeString(line, false);
        } catch (Exception e) {
            debug.write("saveCfg(), ошибка записи");
        }
    }

    //---------------------------------------------------------------------------------------------

    void setAnimationEnabled(boolean value) {
        isAnimationEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setBloomEnabled(boolean value) {
        isBloomEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setBloomValue(float value) {
        bloomValue = value;
    }


    //---------------------------------------------------------------------------------------------

    void setBrightness(int value, boolean showInfo) {
        // Without andrImpl the call is ignored entirely and the stored brightness stays as it was.
        // With it, a value of 0 together with showInfo also shows the economy-mode toast after the
        // platform call.
        if(andrImpl != null) {
            brightness = value;
            andrImpl.setBrightness(value, showInfo);
            if (showInfo && value == 0) andrImpl.toastEconomyModeOn();
        }
    }

    //---------------------------------------------------------------------------------------------

    void setClockFaceIndex(int value) {
        clockFaceIndex = value;
    }

    //---------------------------------------------------------------------------------------------

    void setEnglish(boolean value) {
        isEnglish = value;
    }

    //---------------------------------------------------------------------------------------------

    void setFireEnabled(boolean value) {
        isFireEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setFireValue(float value) {
        fireValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setGrayscaleEnabled(boolean value) {
        isGrayscaleEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setGrayscaleValue(float value) {
        grayscaleValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setHsvEnabled(boolean value) {
        isHsvEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setHsvValue(float value) {
        hsvValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setInvertEnabled(boolean value) {
        isInvertEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setInvertValue(float value) {
        invertValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setLandscape(boolean value) {
        isLandscape = value;
    }

    //---------------------------------------------------------------------------------------------

    void setMoveAnimation(float value) {
        moveAnimation = value;
    }

    //---------------------------------------------------------------------------------------------

    void setRainEnabled(boolean value) {
        isRainEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setRainValue(float value) {
        rainValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setSepiaEnabled(boolean value) {
        isSepiaEnabled = value;
    }

    //---------------------------------------------------------------------------------------------

    void setSepiaValue(float value) {
        sepiaValue = value;
    }

    //---------------------------------------------------------------------------------------------

    void setSmooth(boolean value) {
        isSmooth = value;
    }

    //---------------------------------------------------------------------------------------------

    void setSmoothSecond(boolean value) {
        isSmoothSecond = value;
    }

    //---------------------------------------------------------------------------------------------

    void setSound(boolean value) {
        isSound = value;
    }

    //---------------------------------------------------------------------------------------------

    void setVoice(float value) {
        voice = value;
    }

    //---------------------------------------------------------------------------------------------

    void setVolume(float value) {
        volume = value;
    }

    //---------------------------------------------------------------------------------------------

    // уставливает значение режима подзарядки, а также показать всплывающее окно
    void setWatchingCharge(boolean value, boolean showMsg) {
        // The stored flag takes the requested value before the platform call, while the toast
        // below reads the platform's own state. When showMsg is false no toast is shown either
        // way.
        if(andrImpl != null) {
            isWatchingCharge = value;
            andrImpl.setWatchingCharge(value);

            if(showMsg) {
                // The toast uses the state the platform reports back, not value, so the message
                // matches what was actually applied.
                if (andrImpl.isWatchingCharge()) {
                    andrImpl.toastWatchingChargeOn();
                } else {
                    andrImpl.toastWatchingChargeOff();
                }
            }
        } else {
            // Charge watching cannot be on without the platform interface, so it is forced off
            // whatever value is passed.
            isWatchingCharge = false;
        }
    }
}
