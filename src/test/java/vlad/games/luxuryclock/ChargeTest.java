/*
 * Checks that the screen is kept on only while both charge watching is on and a charger is plugged
 * in, and that the flag follows the charger in both directions.
 */
package vlad.games.luxuryclock;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChargeTest extends ClockRun {
    @Test
    public void theScreenIsKeptOnWhileTheChargeIsWatched() {
        device.charger(true);
        // Charging alone does not keep the screen on while watching is off.
        assertFalse(device.isScreenKeptOn());

        tapClock();
        tap("btnWatchingCharge");
        assertEquals("Watching charge on", ShadowToast.getTextOfLatestToast());
        assertTrue(cfg().isWatchingCharge());
        // The toggle's window change is posted through runOnUiThread, hence the short wait before
        // the check.
        device.waitFor(0.2);
        assertTrue(device.isScreenKeptOn());

        device.charger(false);
        // No wait is needed here: the battery broadcast is handled on the UI thread, where
        // runOnUiThread runs its block at once.
        assertFalse(device.isScreenKeptOn());
        device.charger(true);
        assertTrue(device.isScreenKeptOn());

        tap("btnWatchingCharge");
        assertEquals("Watching charge off", ShadowToast.getTextOfLatestToast());
        device.waitFor(0.2);
        assertFalse(device.isScreenKeptOn());
    }
}
