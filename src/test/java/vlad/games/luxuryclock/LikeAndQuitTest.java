/*
 * Drives the running clock through its menu buttons and checks what they cause: the view intent
 * started by the like button and its analytics log entry, and the settings file written and the
 * activity finishing when the app is quit.
 */
package vlad.games.luxuryclock;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LikeAndQuitTest extends ClockRun {
    @Test
    public void likeOpensTheStorePageInTheChosenLanguage() {
        tapClock();
        tap("btnLike");
        List<Intent> started = device.started();
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("https://play.google.com/store/apps/details?id=vlad.games.luxuryclock&hl=en",
                started.get(0).getDataString());
        assertTrue(logs("Analytics").contains("A_action A_action Like"));

        // Tapping btnEnglish turns English off, so the next store link asks for the Russian page
        // instead of en.
        tap("btnEnglish");
        tap("btnLike");
        assertTrue(device.started().get(0).getDataString().endsWith("&hl=ru"));
    }

    @Test
    public void quitSavesTheSettingsAndClosesTheActivity() {
        tapClock();
        tap("btnRotate");
        tap("btnQuitApp");
        assertTrue(device.getActivity().isFinishing());
        assertTrue(localFile("savedcfg.txt").startsWith("0,false,"));
    }
}
