package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Keeps the user settings in memory and saves them as one comma-separated line in a local file.
 * Field order in that line is fixed by loadCfg and saveCfg and must change in both together.
 */
class ClockCfg {

    private static final String TAG = "__DEBUG__ ClockCfg";
    private static final String FILENAME_CFG = "savedcfg.txt";

    private final DebugGdx debug = new DebugGdx(BuildConfig.DEBUG, TAG);

    // ссылки на объекты
    private AndroidInterface andrImpl;
    private final LuxuryClockGame game;

    //---------------------------------------------------------------------------------------------

    private boolean isLandscape;
    /**
     * Applied only through setBrightness, which ignores the value while andrImpl is null.
     */
    private int brightness;

    private float moveAnimation;

    private float rainValue;
    private float bloomValue;
    private float fireValue;
    private float hsvValue;
    private float invertValue;
    private float sepiaValue;
    private float grayscaleValue;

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

    private int clockFaceIndex;
    private boolean isWatchingCharge;

    //---------------------------------------------------------------------------------------------

    ClockCfg(LuxuryClockGame i) {
        game = i;
    }

    //---------------------------------------------------------------------------------------------

    private void setDefaults() {
        debug.write("setDefaults()");

        // Without the platform interface there is no current brightness to read, so 0 is asked
        // for; setBrightness then does nothing anyway.
        if(andrImpl != null) {
            setBrightness(andrImpl.getBrightness(), false);
        } else {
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

        // Sound is set twice in this method; the second call at the end gives the same value.
        setSound(true);
        setVoice(0.0f);
        setVolume(1.0f);

        setSmooth(true);
        setLandscape(true);

        // Uses game.andrImpl directly rather than the cached andrImpl; language falls back to
        // English when it is null.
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
        // Must run before loadCfg: the cached andrImpl decides whether brightness and charge
        // watching are applied at all.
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

        // A missing file keeps the values set by init and setDefaults.
        if (!Gdx.files.local(FILENAME_CFG).exists()) return;

        try {
            //загрузка настроек из файла
            String tmp = Gdx.files.local(FILENAME_CFG).readString();
            // Values are read by position: index 0 is the face index and index 25 is volume, 26
            // fields in all. A shorter file, for example one saved before volume existed, throws
            // ArrayIndexOutOfBounds and every setting falls back to defaults.
            String[] tt = tmp.split(",");

            debug.write("    loadCfg(), tmp:" + tmp);
            debug.write("    loadCfg(), tt:" + debug.toString(Arrays.asList(tt)));

            // The face index is not range-checked here; Assets.loadClock replaces an invalid index
            // with 0.
            clockFaceIndex = Integer.parseInt(tt[0]);

            // Boolean.parseBoolean never throws; any text other than "true" in any case becomes
            // false, so damaged boolean fields turn off silently while a bad number resets
            // everything.
            isLandscape = Boolean.parseBoolean(tt[1]);
            brightness = Integer.parseInt(tt[2]);

            moveAnimation = Float.parseFloat(tt[3]);

            isRainEnabled = Boolean.parseBoolean(tt[4]);
            isBloomEnabled = Boolean.parseBoolean(tt[5]);
            isFireEnabled = Boolean.parseBoolean(tt[6]);
            isHsvEnabled = Boolean.parseBoolean(tt[7]);
            isInvertEnabled = Boolean.parseBoolean(tt[8]);
            isSepiaEnabled = Boolean.parseBoolean(tt[9]);
            isGrayscaleEnabled = Boolean.parseBoolean(tt[10]);

            isAnimationEnabled = Boolean.parseBoolean(tt[11]);

            rainValue = Float.parseFloat(tt[12]);
            bloomValue = Float.parseFloat(tt[13]);
            fireValue = Float.parseFloat(tt[14]);
            hsvValue = Float.parseFloat(tt[15]);
            invertValue = Float.parseFloat(tt[16]);
            sepiaValue = Float.parseFloat(tt[17]);
            grayscaleValue = Float.parseFloat(tt[18]);

            isSmooth = Boolean.parseBoolean(tt[19]);
            isEnglish = Boolean.parseBoolean(tt[20]);
            isSound = Boolean.parseBoolean(tt[21]);
            voice = Float.parseFloat(tt[22]);
            isWatchingCharge = Boolean.parseBoolean(tt[23]);

            isSmoothSecond = Boolean.parseBoolean(tt[24]);
            volume = Float.parseFloat(tt[25]);

            // устанавливаем то что не определяется после неудачной загрузки настроек
            setWatchingCharge(isWatchingCharge, false);
            setBrightness(brightness, false);

        } catch (Exception e) {
            // ошибка преобразования данных), инициировать начальные значения данных
            debug.write("    loadCfg(), exception:" + e.toString());
            // Fields parsed before the failure are overwritten, so a half-read file never leaves a
            // mix of old and new values.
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

        // Must list fields in exactly the order loadCfg reads them. Floats are written with Java's
        // default string form, which uses a dot and no commas, so the split in loadCfg stays
        // aligned.
        String tmp = clockFaceIndex + "," +
                isLandscape + "," + brightness + "," +
                moveAnimation + "," +
                isRainEnabled + "," + isBloomEnabled + "," + isFireEnabled + "," + isHsvEnabled + "," +
                isInvertEnabled + "," + isSepiaEnabled + "," + isGrayscaleEnabled + "," +
                isAnimationEnabled + "," +
                rainValue + "," + bloomValue + "," + fireValue + "," + hsvValue + "," +
                invertValue + "," + sepiaValue + "," + grayscaleValue + "," +
                isSmooth + "," + isEnglish + "," + isSound + "," + voice + "," + isWatchingCharge + "," +
                isSmoothSecond + "," + volume;

        debug.write("    saveCfg(), tmp:" + tmp);

        try {
            // false means overwrite, so the file always holds only the latest line.
            file.writeString(tmp, false);
        } catch (Exception e) {
            // Write errors are only logged; the in-memory settings stay and the next save tries
            // again.
            debug.write("saveCfg(), ошибка записи");
        }
    }

    //---------------------------------------------------------------------------------------------

    void setAnimationEnabled(boolean i) {
        isAnimationEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setBloomEnabled(boolean i) {
        isBloomEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setBloomValue(float i) {
        bloomValue = i;
    }


    //---------------------------------------------------------------------------------------------

    void setBrightness(int i, boolean showInfo) {
        // Without the platform interface the call is ignored completely, including the stored
        // value.
        if(andrImpl != null) {
            brightness = i;
            andrImpl.setBrightness(i, showInfo);
            // A value of 0 together with showInfo also shows the economy-mode toast after the
            // normal brightness message.
            if (showInfo && i == 0) andrImpl.toastEconomyModeOn();
        }
    }

    //---------------------------------------------------------------------------------------------

    void setClockFaceIndex(int i) {
        clockFaceIndex = i;
    }

    //---------------------------------------------------------------------------------------------

    void setEnglish(boolean i) {
        isEnglish = i;
    }

    //---------------------------------------------------------------------------------------------

    void setFireEnabled(boolean i) {
        isFireEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setFireValue(float i) {
        fireValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setGrayscaleEnabled(boolean i) {
        isGrayscaleEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setGrayscaleValue(float i) {
        grayscaleValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setHsvEnabled(boolean i) {
        isHsvEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setHsvValue(float i) {
        hsvValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setInvertEnabled(boolean i) {
        isInvertEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setInvertValue(float i) {
        invertValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setLandscape(boolean i) {
        isLandscape = i;
    }

    //---------------------------------------------------------------------------------------------

    void setMoveAnimation(float i) {
        moveAnimation = i;
    }

    //---------------------------------------------------------------------------------------------

    void setRainEnabled(boolean i) {
        isRainEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setRainValue(float i) {
        rainValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setSepiaEnabled(boolean i) {
        isSepiaEnabled = i;
    }

    //---------------------------------------------------------------------------------------------

    void setSepiaValue(float i) {
        sepiaValue = i;
    }

    //---------------------------------------------------------------------------------------------

    void setSmooth(boolean i) {
        isSmooth = i;
    }

    //---------------------------------------------------------------------------------------------

    void setSmoothSecond(boolean i) {
        isSmoothSecond = i;
    }

    //---------------------------------------------------------------------------------------------

    void setSound(boolean i) {
        isSound = i;
    }

    //---------------------------------------------------------------------------------------------

    void setVoice(float i) {
        voice = i;
    }

    //---------------------------------------------------------------------------------------------

    void setVolume(float i) {
        volume = i;
    }

    //---------------------------------------------------------------------------------------------

    // уставливает значение режима подзарядки, а также показать всплывающее окно
    void setWatchingCharge(boolean b, boolean showMsg) {
        if(andrImpl != null) {
            isWatchingCharge = b;
            andrImpl.setWatchingCharge(b);

            if(showMsg) {
                // The toast uses the state the platform reports back, not b, so the message
                // matches what was actually applied.
                if (andrImpl.isWatchingCharge()) {
                    andrImpl.toastWatchingChargeOn();
                } else {
                    andrImpl.toastWatchingChargeOff();
                }
            }
        } else {
            // Charge watching cannot be on without the platform interface, so it is forced off
            // whatever b was.
            isWatchingCharge = false;
        }
    }
}
