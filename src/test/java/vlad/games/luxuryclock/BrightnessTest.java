/*
 * Drags the brightness slider before and after write-settings permission is granted. It checks
 * that the permission screen opens first, then that the level reaches the system setting and the
 * window, and that level 0 reports economy mode.
 */
package vlad.games.luxuryclock;

import android.content.Intent;
import android.provider.Settings;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BrightnessTest extends ClockRun {
    @Test
    public void theSliderSetsTheScreenBrightnessOnceWritingIsAllowed() throws Exception {
        tapClock();
        tap("btnBrightness");
        assertEquals(ClockPlaces.Places.BRIGHTNESS_MENU, place());

        // not yet allowed: the permission screen opens
        dragSlider("slBrightness", 0.5f);
        // The first activity started since launch is the system screen for this package's
        // write-settings permission.
        Intent intent = device.started().get(0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:vlad.games.luxuryclock", intent.getDataString());

        device.grantWriteSettings();
        dragSlider("slBrightness", 0.25f);
        int level = cfg().getBrightness();
        // A loose range, because a drag to a quarter of the slider lands only near its exact
        // value.
        assertTrue(level > 30 && level < 100);
        assertEquals(level, Settings.System.getInt(device.getActivity().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS));
        // The window brightness is the level scaled from 0..255 to 0..1.
        assertEquals(level / 255f, device.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);

        // A target below the slider's bottom pins the knob at its minimum, so the level is exactly
        // 0.
        dragSlider("slBrightness", -0.2f);
        assertEquals(0, cfg().getBrightness());
        assertEquals(0f, device.getActivity().getWindow().getAttributes().screenBrightness, 0);
        assertEquals("Economy mode on", ShadowToast.getTextOfLatestToast());
    }
}
