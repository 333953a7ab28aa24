/*
 * Opens the clock-face menu from the settings menu, which comes after the interstitial closes. One
 * test picks the eighth face and checks that it is saved, loaded and shown, that the old face's
 * images are released, and that its hands follow the time. The other closes the menu without a
 * pick and checks that face 0 is kept and saved.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FaceChoiceTest extends ClockRun {
    /**
     * Settings leads to the face menu only after the interstitial, hence the half-second wait.
     */
    private void openFaceMenu() {
        tapClock();
        tap("btnSettings");
        device.waitFor(0.5);
        assertEquals(ClockPlaces.Places.SELECT_CLOCK_MENU, place());
    }

    @Test
    public void aPickedFaceIsSavedReloadedAndShown() {
        openFaceMenu();
        assertTrue(logs("Ads").contains("interstitial closed"));
        // The button of the current face, index 0 at start, is checked; the face itself is hidden
        // while the menu is open.
        assertTrue(gl(() -> ((ImageButton) clock().getStageMain().getRoot().findActor("btnMatrix0")).isChecked()));
        assertFalse(gl(() -> clock().getClockFace().getGroup().isVisible()));

        // Kept so its images can be checked after the switch.
        ClockFace oldFace = gl(() -> clock().getClockFace());
        // Button index 7 is saved as 7 and loads the files numbered 08, so file numbers start at
        // 01.
        tap("btnMatrix7");
        waitForClock();
        assertNull(gl(() -> oldFace.find(Assets.ClockParts.CLOCK.name()).getImage()));  // released
        assertEquals(ClockPlaces.Places.CLOCK, place());
        assertTrue(localFile("savedcfg.txt").startsWith("7,"));
        assertEquals("clock_08.png", gl(() -> StartTest.textureOf(Assets.ClockParts.CLOCK)));
        assertEquals("minute_08.png", gl(() -> StartTest.textureOf(Assets.ClockParts.MINUTE)));
        // This face has no SECOND part, so find returns null.
        assertNull(gl(() -> clock().getClockFace().find(Assets.ClockParts.SECOND.name())));
        assertTrue(gl(() -> clock().getClockFace().getGroup().isVisible()));

        // the hands of the new face turn with the next tick
        device.waitFor(1.6);
        float minute = gl(() -> StartTest.imageOf(Assets.ClockParts.MINUTE).getRotation());
        // The minute hand turns back 6 degrees per minute, e.g. -150 at 25 minutes. The 6.5-degree
        // tolerance allows for a minute passing during the test.
        StartTest.assertAngle(-Calendar.getInstance().get(Calendar.MINUTE) * 6f, minute, 6.5f);
    }

    @Test
    public void aTapInTheMiddleBandClosesTheMenuUnchanged() {
        openFaceMenu();
        // A tap in the middle band closes the menu without changing the face.
        device.tap(1000, 150);
        assertEquals(ClockPlaces.Places.CLOCK, place());
        assertEquals(0, cfg().getClockFaceIndex());
        assertTrue(localFile("savedcfg.txt").startsWith("0,"));  // saved on leaving the menu
        device.waitFor(0.5);
        assertTrue(gl(() -> clock().getClockFace().getGroup().isVisible()));
        assertEquals("clock_01.png", gl(() -> StartTest.textureOf(Assets.ClockParts.CLOCK)));
    }
}
