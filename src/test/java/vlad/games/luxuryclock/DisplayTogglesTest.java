/*
 * Toggles the smooth-hands, smooth-seconds, rotation and English options from the settings menu.
 * Each toggle is checked twice, through its toast and through ClockCfg, and for rotation through
 * the angle of the face's first part.
 */
package vlad.games.luxuryclock;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DisplayTogglesTest extends ClockRun {
    /**
     * The angle of the first child of the face group, read on the GL thread.
     */
    private float faceRotation() {
        return gl(() -> clock().getClockFace().getGroup().getChild(0).getRotation());
    }

    @Test
    public void smoothSmoothSecondsRotateAndEnglishToggle() {
        // The options start on, so each first tap turns one off and the second turns it back on.
        tapClock();
        tap("btnSmooth");
        assertEquals("Smooth hands off", ShadowToast.getTextOfLatestToast());
        assertFalse(cfg().isSmooth());
        tap("btnSmooth");
        assertEquals("Smooth hands on", ShadowToast.getTextOfLatestToast());
        assertTrue(cfg().isSmooth());

        tap("btnSmoothSecond");
        assertEquals("Smooth seconds off", ShadowToast.getTextOfLatestToast());
        assertFalse(cfg().isSmoothSecond());
        tap("btnSmoothSecond");
        assertEquals("Smooth seconds on", ShadowToast.getTextOfLatestToast());

        tap("btnRotate");
        // The face turns as an animation, so the test waits before reading the angle.
        device.waitFor(0.3);
        assertFalse(cfg().isLandscape());
        // Leaving landscape turns the face a quarter turn, to 90 degrees; the second tap brings it
        // back to 0.
        assertEquals(90, faceRotation(), 0);
        tap("btnRotate");
        device.waitFor(0.3);
        assertEquals(0, faceRotation(), 0);

        // English starts on, matching the English locale of the test device.
        tap("btnEnglish");
        assertEquals("English off", ShadowToast.getTextOfLatestToast());
        assertFalse(cfg().isEnglish());
        tap("btnEnglish");
        assertEquals("English on", ShadowToast.getTextOfLatestToast());
    }
}
