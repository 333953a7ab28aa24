/*
 * Checks how settings and stopwatch state are written to and read from local files. The clock
 * settings are one comma-separated line with a fixed field order, and the stopwatch state is a
 * shorter line. Menu changes reach the files only when the app pauses, and a fresh launch reads
 * them back. A damaged or short line makes loading fall back to every default rather than a
 * partial read, and a face index out of range falls back to the first face.
 */
package vlad.games.luxuryclock;

import org.junit.Test;

import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PersistenceTest extends ClockRun {
    @Test
    public void settingsSavedWhenPausedAreReadAtTheNextStart() {
        tapClock();
        tap("btnRotate");
        tap("btnSmooth");
        tap("btnEffects");
        tap("btnSepiaEffect");
        // Menu taps alone write nothing; the file first appears on pause.
        assertNull(localFile("savedcfg.txt"));
        device.pause();
        // Rotate has turned landscape off, the second field. The stopwatch line starts with sound
        // on, paused, and a zero period.
        assertTrue(localFile("savedcfg.txt").startsWith("0,false,"));
        assertTrue(localFile("stopwatchcfg.txt").startsWith("true,true,0,"));
        device.resume();
        device.stop();

        // A new device for the same activity is a fresh launch, and it loads the files written
        // above.
        device = new StandInDevice<>(AndroidLauncher.class, System.out);
        device.start();
        waitForClock();
        assertFalse(cfg().isLandscape());
        assertFalse(cfg().isSmooth());
        assertTrue(cfg().isSepiaEnabled());
        device.waitFor(0.3);
        // After a short wait the portrait setting shows as a 90 degree turn of the face group's
        // first child.
        assertEquals(90, gl(() -> clock().getClockFace().getGroup().getChild(0).getRotation()), 0);
    }

    /**
     * Writes a settings line and reloads it in place, so each case starts from that line alone,
     * with no restart.
     */
    private void load(String line) {
        gl(() -> {
            writeLocalFile("savedcfg.txt", line);
            cfg().loadCfg();
        });
    }

    /**
     * The values loading falls back to. The test line differs from each of them, so any partial
     * read would show.
     */
    private static void assertDefaults() {
        assertEquals(0, cfg().getClockFaceIndex());
        assertTrue(cfg().isLandscape());
        assertTrue(cfg().isSmooth());
        assertTrue(cfg().isSound());
        assertTrue(cfg().isSmoothSecond());
        assertFalse(cfg().isRainEnabled());
        assertEquals(0, cfg().getMoveAnimation(), 0);
        assertEquals(0, cfg().getVoice(), 0);
        assertEquals(1, cfg().getVolume(), 0);
    }

    @Test
    public void theSettingsLineIsReadInItsFieldOrderAndADamagedOneGivesTheDefaults() {
        // The field order: face index, landscape, brightness, move animation, eight effect flags,
        // seven effect values, then three false flags, voice 3.0, charge watching true, one more
        // false flag and volume 0.4, 26 fields in all.
        load("5,false,77,12.5,true,false,true,false,true,false,true,true,0.1,0.2,0.3,0.4,0.5,0.6,0.7,"
                + "false,false,false,3.0,true,false,0.4");
        assertEquals(5, cfg().getClockFaceIndex());
        assertFalse(cfg().isLandscape());
        assertEquals(77, cfg().getBrightness());
        assertEquals(12.5f, cfg().getMoveAnimation(), 0);
        assertEquals("true false true false true false true true", cfg().isRainEnabled() + " " + cfg().isBloomEnabled()
                + " " + cfg().isFireEnabled() + " " + cfg().isHsvEnabled() + " " + cfg().isInvertEnabled() + " "
                + cfg().isSepiaEnabled() + " " + cfg().isGrayscaleEnabled() + " " + cfg().isAnimationEnabled());
        assertEquals("0.1 0.2 0.3 0.4 0.5 0.6 0.7", cfg().getRainValue() + " " + cfg().getBloomValue() + " "
                + cfg().getFireValue() + " " + cfg().getHsvValue() + " " + cfg().getInvertValue() + " "
                + cfg().getSepiaValue() + " " + cfg().getGrayscaleValue());
        // Smooth, English, sound and smooth-second take the four false flags of the line.
        assertFalse(cfg().isSmooth() || cfg().isEnglish() || cfg().isSound() || cfg().isSmoothSecond());
        assertEquals(3, cfg().getVoice(), 0);
        assertTrue(cfg().isWatchingCharge());
        assertEquals(0.4f, cfg().getVolume(), 0);
        // Saving writes the same 26 fields in the same order, so the line comes back unchanged.
        gl(() -> cfg().saveCfg());
        assertEquals("5,false,77,12.5,true,false,true,false,true,false,true,true,0.1,0.2,0.3,0.4,0.5,0.6,0.7,"
                + "false,false,false,3.0,true,false,0.4", localFile("savedcfg.txt"));

        // a bad number
        load("5,false,bright,12.5,true,false,true,false,true,false,true,true,0.1,0.2,0.3,0.4,0.5,0.6,0.7,"
                + "false,false,false,3.0,true,false,0.4");
        // One unreadable field resets every field. This includes the index and landscape flag read
        // before it.
        assertDefaults();
        // a line saved before the volume was kept
        load("5,false,77,12.5,true,false,true,false,true,false,true,true,0.1,0.2,0.3,0.4,0.5,0.6,0.7,"
                + "false,false,false,3.0,true,false");
        // With the 26th field missing, the other 25 are dropped too.
        assertDefaults();
    }

    @Test
    public void anUnknownFaceFallsBackToTheFirstAndTheEighthHasNoSecondHand() {
        gl(() -> {
            Assets assets = new Assets();
            // Index 99 and index -1 both load face 0, whose dial is clock_01.png; load returns the
            // index actually used.
            assertEquals(0, assets.load(99));
            assertEquals("clock_01.png", assets.getClockAsset(Assets.ClockParts.CLOCK));
            assertEquals(0, assets.load(-1));
            assertEquals(7, assets.load(7));
            assertEquals("hour_08.png", assets.getClockAsset(Assets.ClockParts.HOUR));
            // Face index 7 has no second hand: its asset name is empty and its origin offset null,
            // while its minute hand has one.
            assertEquals("", assets.getClockAsset(Assets.ClockParts.SECOND));
            assertNull(assets.getOffsetOrigin(Assets.ClockParts.SECOND));
            assertEquals(131, assets.getOffsetOrigin(Assets.ClockParts.MINUTE).y, 0);
            assertEquals("clocks_mini/clock_08.png", assets.getClocksMiniIndex(7));
            // Mini-face names end at index 7; index 8 gives an empty name.
            assertEquals("", assets.getClocksMiniIndex(8));
            assets.dispose();
        });
    }

    @Test
    public void theStopwatchStateIsReadBackAndAShortFileGivesTheDefaults() throws Exception {
        Stopwatch stopwatch = clock().getStopwatch();
        gl(() -> {
            // The stopwatch line's order: sound, paused, last period, last start time.
            writeLocalFile("stopwatchcfg.txt", "false,false,5000,1234");
            stopwatch.loadCfg();
        });
        assertFalse((boolean) field(stopwatch, "isSound"));
        assertFalse(stopwatch.isPausedStopwatch);
        assertEquals(5000L, field(stopwatch, "lStopwatchLastPeriod"));
        assertEquals(1234L, stopwatch.lStopwatchLastTime);

        gl(() -> {
            // Three fields instead of four. Loading then gives all defaults, sound on, paused and
            // a zero period, even for the fields the line holds.
            writeLocalFile("stopwatchcfg.txt", "false,false,5000");
            stopwatch.loadCfg();
        });
        assertTrue((boolean) field(stopwatch, "isSound"));
        assertTrue(stopwatch.isPausedStopwatch);
        assertEquals(0L, field(stopwatch, "lStopwatchLastPeriod"));
    }
}
