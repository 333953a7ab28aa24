/*
 * Checks how touches and timers move the app between its places. A tap on the clock opens the
 * settings menu, a tap right of the open menu's width goes one level back, and an idle menu closes
 * itself after a few seconds. It also checks the frame rate: it stays at its maximum while smooth
 * is on, and falls to 8 five seconds after going back to the clock with smooth off. touch calls
 * ClockPlaces.touchDown directly, so exact x values can be mapped to the place they lead to.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsMenuTest extends ClockRun {
    @Test
    public void aTapOpensTheMenuATapRightOfItOrIdleClosesIt() throws Exception {
        tapClock();
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, place());
        // ascendantsVisible is true only when the quit button and all its parents are visible, so
        // it tells whether the menu is shown.
        assertTrue(gl(() -> clock().getStageMain().getRoot().findActor("btnQuitApp").ascendantsVisible()));
        device.tap(200, 1050);  // inside the menu, on no button
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, place());
        device.tap(500, 500);
        assertEquals(ClockPlaces.Places.CLOCK, place());
        // The place changes at once; the menu is checked as hidden only after 0.5 s.
        device.waitFor(0.5);
        assertFalse(gl(() -> clock().getStageMain().getRoot().findActor("btnQuitApp").ascendantsVisible()));

        tapClock();
        // Opened again and left idle, the menu closes by itself within 5.5 s.
        device.waitFor(5.5);
        assertEquals(ClockPlaces.Places.CLOCK, place());
    }

    @Test
    public void aRestartedTimerNeverRunsAtItsStaleTime() throws Exception {
        tapClock();
        // the hide timer restarted over and over, each time from a time long past
        gl(() -> {
            // Reaches the hide task and its executeTimeMillis, so each restart begins with an
            // execute time 10 s in the past.
            Timer.Task task = (Timer.Task) field(places(), "timerSettingsTask");
            Field executeTime = Timer.Task.class.getDeclaredField("executeTimeMillis");
            executeTime.setAccessible(true);
            // 300 rounds of stop, backdate and timerStart. If timerStart kept the stale time, the
            // task would fire at once and the menu would be gone within 0.5 s.
            for (int i = 0; i < 300; i++) {
                ((Timer) field(places(), "timerSettings")).stop();
                executeTime.setLong(task, TimeUtils.nanoTime() / 1000000 - 10000);
                call(places(), "timerStart");
                Thread.sleep(1);
            }
            return null;
        });
        // Still open after 0.5 s, so the last start set a fresh time; closed 5 s later, so the
        // timer still runs.
        device.waitFor(0.5);
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, place());
        device.waitFor(5);
        assertEquals(ClockPlaces.Places.CLOCK, place());
    }

    @Test
    public void theFrameRateDropsAfterFiveSecondsOnTheClock() throws Exception {
        device.waitFor(5);
        // smooth: the minimum is the maximum, 40
        assertTrue(gl(() -> clock().isMaxFps()));
        tapClock();
        // Smooth off and back on the clock: the rate holds its maximum for 4 s, and by 5.5 s it is
        // down to 8.
        tap("btnSmooth");
        device.tap(500, 500);
        device.waitFor(4);
        assertTrue(gl(() -> clock().isMaxFps()));
        device.waitFor(1.5);
        assertEquals(8f, (float) field(clock(), "currentFPS"), 0);
        // A tap on the clock brings the maximum back at once.
        tapClock();
        assertTrue(gl(() -> clock().isMaxFps()));
    }

    @Test
    public void touchesMoveBetweenThePlacesByTheMenuWidths() {
        // From the clock any x opens the settings menu. The settings menu is 430 wide, so x 430
        // stays and 431 leaves. The voice menu at 431 also goes back to settings.
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, touch(ClockPlaces.Places.CLOCK, 100));
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, touch(ClockPlaces.Places.CLOCK, 1000));
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, touch(ClockPlaces.Places.SETTINGS_MENU, 430));
        assertEquals(ClockPlaces.Places.CLOCK, touch(ClockPlaces.Places.SETTINGS_MENU, 431));
        assertEquals(ClockPlaces.Places.BRIGHTNESS_MENU, touch(ClockPlaces.Places.BRIGHTNESS_MENU, 400));
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, touch(ClockPlaces.Places.VOICE_MENU, 431));
        // the effects menu is 860 wide
        assertEquals(ClockPlaces.Places.EFFECTS_MENU, touch(ClockPlaces.Places.EFFECTS_MENU, 860));
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, touch(ClockPlaces.Places.EFFECTS_MENU, 861));
        // the stopwatch menu and the plain stopwatch swap
        assertEquals(ClockPlaces.Places.STOPWATCH, touch(ClockPlaces.Places.STOPWATCH_MENU, 431));
        assertEquals(ClockPlaces.Places.STOPWATCH_MENU, touch(ClockPlaces.Places.STOPWATCH_MENU, 430));
        assertEquals(ClockPlaces.Places.STOPWATCH_MENU, touch(ClockPlaces.Places.STOPWATCH, 100));
    }

    /**
     * Sets the place directly and touches at the given x with y fixed at 500, returning the place
     * the touch leads to.
     */
    private ClockPlaces.Places touch(ClockPlaces.Places from, float x) {
        return gl(() -> {
            places().setCurrentPlace(from);
            places().touchDown(new Vector2(x, 500));
            return place();
        });
    }
}
