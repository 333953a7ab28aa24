/*
 * Checks the drift of the clock face. The move menu's slider sets the drift amount in the
 * settings. A nonzero amount makes the face group travel across the screen, and zero stops it and
 * leaves it at x 960. A drifting face turns back once its edge meets a screen edge.
 */
package vlad.games.luxuryclock;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MoveTest extends ClockRun {
    /**
     * The face group's x, the value the drift changes.
     */
    private float faceX() {
        return gl(() -> clock().getClockFace().getGroup().getX());
    }

    @Test
    public void theSliderSetsTheDriftAndZeroStopsIt() {
        tapClock();
        tap("btnMove");
        assertEquals(ClockPlaces.Places.MOVE_MENU, place());
        dragSlider("slMoveAnimation", 0.3f);
        assertEquals(30, cfg().getMoveAnimation(), 3);
        // The first tap, right of the move menu, goes back to the settings menu; the second, right
        // of that menu, returns to the clock.
        device.tap(1000, 500);
        device.tap(1000, 500);
        assertEquals(ClockPlaces.Places.CLOCK, place());

        float x = faceX();
        device.waitFor(2.2);
        // After 2.2 s of drift at 30 the face must be more than 10 units from where it was.
        assertNotEquals(x, faceX(), 10);

        tapClock();
        tap("btnMove");
        // A drag below the slider's start is held at 0, which turns the drift off and shows a
        // toast.
        dragSlider("slMoveAnimation", -0.1f);
        assertEquals(0, cfg().getMoveAnimation(), 0);
        assertEquals("Move animation off", ShadowToast.getTextOfLatestToast());
        device.waitFor(1.5);
        assertEquals(960, faceX(), 0.5f);
    }

    @Test
    public void theFaceTurnsExactlyAtTheEdgesOfTheScreen() {
        gl(() -> {
            // Stops any drift already running and starts from x 1510, then sets drift 50 in both
            // the settings and the controller so the face moves right from there.
            clock().getClockFace().stopMoveAnimation();
            clock().getClockFace().getGroup().setX(1510);
            cfg().setMoveAnimation(50);
            clock().getClockController().setMoveAnimation(50);
        });
        float max = 0;
        for (int i = 0; i < 16; i++) {
            device.waitFor(0.25);
            max = Math.max(max, faceX());
        }
        // the dial is 700 wide: its right edge comes to 1920 (within a frame's move), then it goes back
        assertTrue(max <= 1575 && max > 1555);
        assertTrue(faceX() < 1540);

        gl(() -> clock().getClockFace().getGroup().setX(390));
        float min = 2000;
        for (int i = 0; i < 16; i++) {
            device.waitFor(0.25);
            min = Math.min(min, faceX());
        }
        // Mirrored at the left edge: the dial's left side reaches 0 near x 350, and the face then
        // moves right again.
        assertTrue(min >= 345 && min < 365);
        assertTrue(faceX() > 380);
    }
}
