/*
 * Holds the asset paths and per-part layout tables for eight clock faces and queues their textures
 * on two libGDX AssetManagers. managerLoad serves the loading screen: loadClockLoad fills it and
 * blocks until it is loaded. manager serves the main display: load queues the UI skin, all mini
 * face previews and, through loadClock, the four parts of one chosen face, without waiting for
 * them. Both loaders record each part's path, and loadClock also its group offset, origin point
 * and origin offset, in EnumMaps keyed by ClockParts. The getters only read those maps, so they
 * return null until the matching load method has run.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.EnumMap;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;

// хранит пути к моделям, и текстурам
// два AssetManager-а, отдельный только для показа заставки
class Assets {

    /**
     * The ordinal of each constant is the column index into CLOCK_LOAD, every CLOCKS row,
     * offsetGroupPos, originPoint and offsetOrigin, because the load loops map
     * ClockParts.values()[i] to element i. Reordering the constants would pair parts with the
     * wrong paths and offsets.
     */
    public enum ClockParts {
        CLOCK,
        HOUR,
        MINUTE,
        SECOND
    }

    /**
     * Prefixed with a slash to each CLOCKS_MINI name by getClocksMiniIndex, giving paths such as
     * clocks_mini/clock_03.png; the face arrays in CLOCKS carry no such prefix.
     */
    private static final String CLOCKS_MINI_DIR = "clocks_mini";

    /**
     * The product of these two, 2 times 4, equals the eight faces in CLOCKS and CLOCKS_MINI.
     */
    static final int MTX_ROW = 2;
    static final int MTX_COL = 4;

    /**
     * Queued on manager as a Skin by load, so like the face textures it is ready only once the
     * caller has let manager finish loading.
     */
    static final String UISKIN = "uiskin.json";

    static final String SHADER_VTX_CLOCK = "shaders/vtx_main.glsl";
    static final String SHADER_FRG_CLOCK = "shaders/frg_main.glsl";

    //-------------------------------------------------------------------------------

    private static final String TAG = "__DEBUG__ Assets";

    /**
     * Loading-screen parts in ClockParts order. The SECOND slot is empty, so loadClockLoad queues
     * only three textures but still stores the empty string under SECOND, and
     * getClockLoadAsset(SECOND) then returns an empty string rather than null.
     */
    private static final String[] CLOCK_LOAD = {
            "clockload/clock.png",
            "clockload/hour.png",
            "clockload/minute.png",
            ""
    };

    /**
     * Texture names for the first face, one per ClockParts constant in ordinal order. They are
     * relative asset paths used both to queue the textures on manager and, through getClockAsset,
     * to look them up again.
     */
    private static final String[] CLOCK_MG01 = {
            "clock_01.png",
            "hour_01.png",
            "minute_01.png",
            "second_01.png"
    };

    private static final String[] CLOCK_MG02 = {
            "clock_02.png",
            "hour_02.png",
            "minute_02.png",
            "second_02.png"
    };

    private static final String[] CLOCK_MG03 = {
            "clock_03.png",
            "hour_03.png",
            "minute_03.png",
            "second_03.png"
    };

    private static final String[] CLOCK_MG04 = {
            "clock_04.png",
            "hour_04.png",
            "minute_04.png",
            "second_04.png"
    };

    private static final String[] CLOCK_MG05 = {
            "clock_05.png",
            "hour_05.png",
            "minute_05.png",
            "second_05.png"
    };

    private static final String[] CLOCK_MG06 = {
            "clock_06.png",
            "hour_06.png",
            "minute_06.png",
            "second_06.png"
    };

    private static final String[] CLOCK_MG07 = {
            "clock_07.png",
            "hour_07.png",
            "minute_07.png",
            "second_07.png"
    };

    /**
     * The last face has an empty SECOND entry, matched by null in its offsetGroupPos and
     * offsetOrigin rows. After load selects face index 7, getClockAsset(SECOND) yields an empty
     * string and the two offset getters yield null for SECOND, so code handling SECOND must allow
     * for both.
     */
    private static final String[] CLOCK_MG08 = {
            "clock_08.png",
            "hour_08.png",
            "minute_08.png",
            ""
    };

    /**
     * The row index is the face index passed to load, valid from 0 to 7; loadClock replaces
     * anything outside that with 0. Every row has four entries, the same width as the three layout
     * tables below, which loadClock reads with the same [clock][i] pair.
     */
    private static final String[][] CLOCKS = {
            CLOCK_MG01,
            CLOCK_MG02,
            CLOCK_MG03,
            CLOCK_MG04,
            CLOCK_MG05,
            CLOCK_MG06,
            CLOCK_MG07,
            CLOCK_MG08
    };

    /**
     * Per-face, per-part vectors returned by getOffsetGroupPos. The maps hold these same Vector2
     * instances, so a caller that changes a returned vector changes this table for every later
     * load of that face.
     */
    private static final Vector2 offsetGroupPos[][] =
            {
                    // clock_01
                    {
                            new Vector2(0, 0),
                            new Vector2(-2, 0),
                            new Vector2(-2, 0),
                            new Vector2(0, -230)
                    },
                    // clock_02
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, -230)
                    },
                    // clock_03
                    {
                            new Vector2(0, 0),
                            new Vector2(-5, -3),
                            new Vector2(-5, -3),
                            new Vector2(-3, -233)
                    },
                    // clock_04
                    {
                            new Vector2(0, 0),
                            new Vector2(2, 3),
                            new Vector2(2, 3),
                            new Vector2(2, -242)
                    },
                    // clock_05
                    {
                            new Vector2(0, 0),
                            new Vector2(2, 3),
                            new Vector2(2, 3),
                            new Vector2(2, -240)
                    },
                    // clock_06
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, -234)
                    },
                    // clock_07
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, 0),
                            new Vector2(0, -232)
                    },
                    // clock_08
                    {
                            new Vector2(0, 0),
                            new Vector2(1, 0),
                            new Vector2(1, 0),
                            null
                    },
            };

    /**
     * Every row is the same: the CLOCK part uses MIDDLE_CENTER and the three hands use
     * BOTTOM_CENTER. It is still laid out per face so loadClock can index it [clock][i] like the
     * other tables.
     */
    private static final AssetImage.OriginPoint originPoint[][] = {
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            },
            {
                    AssetImage.OriginPoint.MIDDLE_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER,
                    AssetImage.OriginPoint.BOTTOM_CENTER
            }
    };

    /**
     * Per-face, per-part vectors read back through getOffsetOrigin. The CLOCK column is zero in
     * every row, and the SECOND column of the last face is null. As with offsetGroupPos, the
     * returned vectors are the table's own instances.
     */
    private static final Vector2 offsetOrigin[][] =
            {
                    // clock_01
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 87),
                            new Vector2(0, 88),
                            new Vector2(0, 42)
                    },
                    // clock_02
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 87),
                            new Vector2(0, 88),
                            new Vector2(0, 42)
                    },
                    // clock_03
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 87),
                            new Vector2(0, 88),
                            new Vector2(0, 42)
                    },
                    // clock_04
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 51),
                            new Vector2(0, 152),
                            new Vector2(0, 68)
                    },
                    // clock_05
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 50),
                            new Vector2(0, 155),
                            new Vector2(0, 70)
                    },
                    // clock_06
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 49),
                            new Vector2(0, 151),
                            new Vector2(0, 66)
                    },
                    // clock_07
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 48),
                            new Vector2(0, 153),
                            new Vector2(0, 68)
                    },
                    // clock_08
                    {
                            new Vector2(0, 0),
                            new Vector2(0, 38),
                            new Vector2(0, 131),
                            null
                    },
            };

    //-------------------------------------------------------------------------------

    // мини-изображения циферблатов
    private static final String[] CLOCKS_MINI = {
            "clock_01.png",
            "clock_02.png",
            "clock_03.png",
            "clock_04.png",
            "clock_05.png",
            "clock_06.png",
            "clock_07.png",
            "clock_08.png"
    };

    //-------------------------------------------------------------------------------

    // для основного показа
    private AssetManager manager = new AssetManager();

    // для показа Loading
    private AssetManager managerLoad = new AssetManager();

    //-------------------------------------------------------------------------------

    void clearManagers() {
        debug.write("clearManagers()");

        // AssetManager.clear unloads every asset and drops queued ones, but the managers stay
        // usable for new load calls. The EnumMaps are not touched, so their getters keep returning
        // the last face's paths even though those textures are gone.
        managerLoad.clear();
        manager.clear();
    }

    //---------------------------------------------------------------------------------------------

    void dispose() {
        debug.write("dispose()");

        // The null checks let dispose run twice without failing. Afterwards both fields are null,
        // so clearManagers, load, loadClockLoad and the manager getters must not be called, since
        // they use the fields directly.
        if (managerLoad != null) managerLoad.dispose();
        if (manager != null) manager.dispose();

        managerLoad = null;
        manager = null;
    }

    //---------------------------------------------------------------------------------------------

    private final DebugGdx debug = new DebugGdx(BuildConfig.DEBUG, TAG);

    // параметры для loading
    private final EnumMap<ClockParts, String> mapClockLoadParts = new EnumMap<>(ClockParts.class);

    // параметры для основного показа
    private final EnumMap<ClockParts, String> mapClockParts = new EnumMap<>(ClockParts.class);
    /**
     * Together with mapClockParts these describe only the face chosen by the latest load call;
     * loadClock overwrites all four keys each time, so no entries from an earlier face survive.
     */
    private final EnumMap<ClockParts, Vector2> mapOffsetGroupPos = new EnumMap<>(ClockParts.class);
    private final EnumMap<ClockParts, AssetImage.OriginPoint> mapOriginPoint =
            new EnumMap<>(ClockParts.class);
    private final EnumMap<ClockParts, Vector2> mapOffsetOrigin = new EnumMap<>(ClockParts.class);

    //---------------------------------------------------------------------------------------------

    // путь к текстуре части часов
    String getClockAsset(ClockParts clockParts) {
        // Returns the path stored by loadClock, which is also the key the texture was queued under
        // on manager; null before load has run.
        return mapClockParts.get(clockParts);
    }

    //---------------------------------------------------------------------------------------------

    // путь к текстуре части часов заставки
    String getClockLoadAsset(ClockParts clockParts) {
        // Same lookup for the loading-screen parts stored by loadClockLoad; null before that
        // method has run, empty for SECOND after it.
        return mapClockLoadParts.get(clockParts);
    }

    //------------------------------------------------------------------------------------------

    String getClocksMiniIndex(int i) {
        // Index 0 to 7 gives the preview path, for example 2 gives clocks_mini/clock_03.png; any
        // other index, including negative ones, gives an empty string instead of throwing.
        if (i >= 0 && i < CLOCKS_MINI.length) return CLOCKS_MINI_DIR + "/" + CLOCKS_MINI[i];
        else return "";
    }

    //---------------------------------------------------------------------------------------------

    // основной показ используется
    AssetManager getManager() {
        return manager;
    }

    //---------------------------------------------------------------------------------------------

    // показ Loading используется
    AssetManager getManagerLoad() {
        return managerLoad;
    }

    //---------------------------------------------------------------------------------------------


    Vector2 getOffsetGroupPos(ClockParts clockParts) {
        return mapOffsetGroupPos.get(clockParts);
    }

    //---------------------------------------------------------------------------------------------

    Vector2 getOffsetOrigin(ClockParts clockParts) {
        return mapOffsetOrigin.get(clockParts);
    }

    //---------------------------------------------------------------------------------------------


    AssetImage.OriginPoint getOriginPoint(ClockParts clockParts) {
        return mapOriginPoint.get(clockParts);
    }

    //---------------------------------------------------------------------------------------------

    private int loadClock(int clock,
                          TextureLoader.TextureParameter textureParameter) {
        // An out-of-range face falls back to face 0, so both -1 and 8 load the first face's
        // textures and layout; this corrected index is what load hands back.
        if (clock < 0 || clock >= CLOCKS.length) clock = 0;

        for (int i = 0; i < CLOCKS[clock].length; i++) {
            // Empty names are not queued, yet the loop goes on to record them so every ClockParts
            // key is present in all four maps.
            if (!CLOCKS[clock][i].isEmpty()) manager.load(CLOCKS[clock][i], Texture.class,
                    textureParameter);

            // values()[i] ties column i to the part whose ordinal is i, the same pairing used by
            // loadClockLoad.
            mapClockParts.put(ClockParts.values()[i], CLOCKS[clock][i]);
            mapOffsetGroupPos.put(ClockParts.values()[i], offsetGroupPos[clock][i]);
            mapOriginPoint.put(ClockParts.values()[i], originPoint[clock][i]);
            mapOffsetOrigin.put(ClockParts.values()[i], offsetOrigin[clock][i]);
        }

        return clock;
    }

    //---------------------------------------------------------------------------------------------

    // сформировать пути к моделям, загрузить их в AssetManager
    int load(int clock) {
        // формируем параметры для загрузки текстур
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        // наиболее верный фильтр
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;

        // загружаем UISKIN
        manager.load(UISKIN, Skin.class);

        // загружаем мини-текстуры циферблатов
        for (int i = 0; i < Assets.CLOCKS_MINI.length; i++) {
            // All eight previews are queued with the same linear filtering, whichever face is
            // chosen.
            manager.load(getClocksMiniIndex(i), Texture.class, textureParameter);
        }

        // The face textures are queued after the skin and previews. Nothing here waits, so the
        // caller has to drive manager until loading finishes before drawing them.
        int clockIndex = loadClock(clock, textureParameter);

        // назначаем нашему классу AssetManager
        Texture.setAssetManager(manager);

        // Returns the face index actually used, which differs from the argument only when that was
        // outside 0 to 7.
        return clockIndex;
    }

    //---------------------------------------------------------------------------------------------

    // сформировать пути к моделям, загрузить их в AssetManager
    void loadClockLoad() {
        // формируем параметры для загрузки текстур
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        // наиболее верный фильтр
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;

        // Unlike load, this queues on managerLoad and then blocks in finishLoading, so the
        // loading-screen textures can be drawn as soon as the method returns. The loop mirrors
        // loadClock: the empty SECOND path is skipped for loading but still stored.
        for (int i = 0; i < CLOCK_LOAD.length; i++) {
            if (!CLOCK_LOAD[i].isEmpty())
                managerLoad.load(CLOCK_LOAD[i], Texture.class, textureParameter);
            mapClockLoadParts.put(ClockParts.values()[i], CLOCK_LOAD[i]);
        }

        // ждём окончания загрузки данных
        managerLoad.finishLoading();
    }
}
