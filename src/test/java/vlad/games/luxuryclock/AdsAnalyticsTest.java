/*
 * Opens each sub-menu from the clock and checks the banner shows and hides with it, that each
 * screen reaches the analytics log, and that the stopwatch and face menus are logged too.
 */
package vlad.games.luxuryclock;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdsAnalyticsTest extends ClockRun {
    @Test
    public void theBannerShowsInTheSubMenusAndEventsReachTheAnalytics() {
        // Both ad kinds are prepared while the app starts, before any tap.
        assertTrue(logs("Ads").containsAll(List.of("banner prepared", "interstitial prepared, nothing loaded")));
        for (String menu : new String[] {"Brightness", "Effects", "Move", "Voice"}) {
            tapClock();
            tap("btn" + menu);
            List<String> ads = logs("Ads");
            // The latest "Ads" entry is checked, not any earlier one, so the order of shown and
            // hidden is tested.
            assertEquals(menu, "banner shown", ads.get(ads.size() - 1));
            device.tap(1500, 500);
            ads = logs("Ads");
            assertEquals(menu, "banner hidden", ads.get(ads.size() - 1));
            assertTrue(logs("Analytics").contains("A_screen A_screen " + menu));
            device.tap(1500, 500);
        }
        tapClock();
        tap("btnStopwatch");
        assertTrue(logs("Analytics").contains("A_screen A_screen Stopwatch"));
        tap("btnWatch");
        tap("btnSettings");
        // The face menu opens only after the interstitial closes, so the test waits before reading
        // the log.
        device.waitFor(0.5);
        assertTrue(logs("Analytics").contains("A_screen A_screen SelectClockMenu"));
    }
}
