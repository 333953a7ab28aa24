/*
 * Checks the stopwatch. Opening it puts the second hand at 0. Play and pause add the elapsed time
 * into lStopwatchLastPeriod, and running time is measured from lStopwatchLastTime plus that
 * period. Reset and the sound toggle take effect, and leaving the stopwatch or restarting the app
 * writes and reads its state file. speaksAfter sets the state directly and calls updateStopwatch
 * once to find which clip, if any, an elapsed time produces.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StopwatchTest extends ClockRun {
    private static Stopwatch stopwatch() {
        return clock().getStopwatch();
    }

    private float secondHand() {
        return gl(() -> StartTest.imageOf(Assets.ClockParts.SECOND).getRotation());
    }

    @Test
    public void theStopwatchCountsPausesResetsAndIsRestored() throws Exception {
        tapClock();
        tap("btnStopwatch");
        assertEquals("Stopwatch", ShadowToast.getTextOfLatestToast());
        assertEquals(ClockPlaces.Places.STOPWATCH_MENU, place());
        device.waitFor(1.2);
        // Just opened, the second hand shows 0 rather than the time of day.
        StartTest.assertAngle(0, secondHand(), 0.5f);

        tap("btnPlayStopwatch");
        device.waitFor(3);
        tap("btnPlayStopwatch");  // pause after about 3.5 s
        long period = (long) field(stopwatch(), "lStopwatchLastPeriod");
        // The period is in milliseconds: about 3500, within 600.
        assertEquals(3500, period, 600);
        device.waitFor(2);
        // While paused the hand shows the whole seconds of the period; 3500 ms gives 3 s, so -18
        // degrees.
        StartTest.assertAngle(-period / 1000 * 6f, secondHand(), 6.5f);

        device.tap(1000, 500);  // the plain stopwatch, and back to its menu
        assertEquals(ClockPlaces.Places.STOPWATCH, place());
        // Going to the plain stopwatch writes the state: sound on, paused, and the exact period.
        assertTrue(localFile("stopwatchcfg.txt").startsWith("true,true," + period + ","));
        device.tap(1000, 500);
        assertEquals(ClockPlaces.Places.STOPWATCH_MENU, place());
        tap("btnPlayStopwatch");  // goes on from the paused time
        device.waitFor(1.5);
        // Running time is now minus the start time plus the earlier period, about 3.5 + 1.5 s, so
        // 4 to 6 is accepted.
        int seconds = gl(() -> (int) ((TimeUtils.millis() - stopwatch().lStopwatchLastTime + period) / 1000));
        assertTrue(seconds >= 4 && seconds <= 6);
        tap("btnResetStopwatch");
        device.waitFor(1.6);
        // About 1.6 s after reset the hand is at one second, -6 degrees.
        StartTest.assertAngle(-6f, secondHand(), 6.5f);
        tap("btnSoundStopwatch");
        assertFalse((boolean) field(stopwatch(), "isSound"));

        tap("btnWatch");
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, place());
        device.waitFor(1.6);
        // Back on the watch, the second hand follows the time of day again. The file has sound
        // off, not paused, and the period zero after the reset.
        StartTest.assertAngle(-Calendar.getInstance().get(Calendar.SECOND) * 6f, secondHand(), 12.5f);
        assertTrue(localFile("stopwatchcfg.txt").startsWith("false,false,0,"));

        device.stop();
        device = new StandInDevice<>(AndroidLauncher.class, System.out);
        device.start();
        waitForClock();
        // After a fresh launch the sound and paused flags come from that file.
        assertFalse((boolean) field(stopwatch(), "isSound"));
        assertFalse(stopwatch().isPausedStopwatch);
    }

    // whether updateStopwatch speaks after that many seconds, and the first clip
    private String speaksAfter(long seconds) {
        return gl(() -> {
            stopwatch().isPausedStopwatch = false;
            // Backdates the start by the given seconds plus 300 ms, so the elapsed time sits just
            // past that second. The period is zeroed so it adds nothing.
            stopwatch().lStopwatchLastTime = TimeUtils.millis() - seconds * 1000 - 300;
            setField(stopwatch(), "lStopwatchLastPeriod", 0L);
            // Called only to discard clips played before this update.
            device.played();
            stopwatch().updateStopwatch(false);
            ((SoundVoice) field(clock().getClockController(), "sndEnglish")).dispose();
            // The first clip without its folder, or - when nothing played.
            return device.played().stream().findFirst().orElse("-").replace("sounds/eng/", "");
        });
    }

    @Test
    public void theElapsedTimeIsSpokenAtItsIntervals() throws Exception {
        gl(() -> {  // a chain the clock began at the start stops
            places().setCurrentPlace(ClockPlaces.Places.STOPWATCH_MENU);
            ((SoundVoice) field(clock().getClockController(), "sndEnglish")).dispose();
            return null;
        });
        // every 5 s in the first minute
        assertEquals("5.ogg", speaksAfter(5));
        // 7 s falls between the 5 s marks, so nothing is spoken.
        assertEquals("-", speaksAfter(7));
        // every 10 s up to 20 min: 3 min 20 s
        assertEquals("3.ogg", speaksAfter(200));
        // 205 s is off the 10 s marks.
        assertEquals("-", speaksAfter(205));
        // 10 min 10 s begins with the minutes, 10.
        assertEquals("10.ogg", speaksAfter(10 * 60 + 10));
        // every 20 s after that: 21 min 40 s
        assertEquals("20.ogg", speaksAfter(21 * 60 + 40));
        assertEquals("-", speaksAfter(21 * 60 + 50));
        // every 30 s after an hour: 1 h 2 min 30 s
        assertEquals("1_h.ogg", speaksAfter(3750));
        // 3725 s is 1 h 2 min 5 s, off the 30 s marks.
        assertEquals("-", speaksAfter(3725));
        // paused, nothing unless forced
        gl(() -> stopwatch().isPausedStopwatch = true);
        gl(() -> stopwatch().updateStopwatch(false));
        assertEquals(0, device.played().size());
    }
}
