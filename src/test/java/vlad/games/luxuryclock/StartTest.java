/*
 * Starts the app on a prewritten settings line and checks the first frames. The loading screen
 * comes first, then the face chosen in that line, with its hands at the device's current time.
 * startApp here writes the file and builds the device but leaves starting it to the test, so the
 * loading screen can be seen. assertAngle and imageOf are also used by the stopwatch test.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import java.util.Calendar;

import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

public class StartTest extends ClockRun {
    @Override
    public void startApp() {
        beforeStart();
        device = new StandInDevice<>(AndroidLauncher.class, System.out);
    }

    @Override
    protected void beforeStart() {
        // Face index 2 in the first field; it shows up later as clock_03.png.
        writeLocalFile("savedcfg.txt", "2,true,100,0.0,false,false,false,false,false,false,false,false,"
                + "0.0,0.0,0.0,0.0,0.0,0.0,0.0,true,true,true,0.0,false,true,1.0");
    }

    @Test
    public void loadingScreenThenTheSavedFaceWithHandsAtTheTime() {
        device.start();
        assertSame(LoadingScreen.class, gl(() -> game().getScreen().getClass()));
        waitForClock();
        assertEquals("clock_03.png", gl(() -> textureOf(Assets.ClockParts.CLOCK)));
        device.waitFor(1.2);
        float[] rotation = gl(() -> new float[] {
                imageOf(Assets.ClockParts.HOUR).getRotation(), imageOf(Assets.ClockParts.MINUTE).getRotation(),
                imageOf(Assets.ClockParts.SECOND).getRotation()});
        Calendar now = Calendar.getInstance();
        // Hands turn clockwise as rotation goes negative: 30 degrees per hour plus the share from
        // the minutes, and 6 per minute and per second. For example, 3:30:00 puts the hour hand at
        // -(3 + 30 / 60) * 30 = -105.
        float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
        assertAngle(-(now.get(Calendar.HOUR) + minutes / 60f) * 30f, rotation[0], 1f);
        assertAngle(-now.get(Calendar.MINUTE) * 6f, rotation[1], 6.5f);
        assertAngle(-now.get(Calendar.SECOND) * 6f, rotation[2], 12.5f);

        // the second hand moves every second
        device.waitFor(2);
        assertNotEquals(rotation[2], gl(() -> imageOf(Assets.ClockParts.SECOND).getRotation()), 0.1f);
    }

    static void assertAngle(float expected, float actual, float within) {
        // Wraps the difference into -180 to 180 so angles a full turn apart match. For example,
        // expected -350 against actual 10 gives ((-360 % 360) + 540) % 360 - 180 = 0.
        float difference = ((expected - actual) % 360 + 540) % 360 - 180;
        assertEquals("angle " + actual + " against " + expected, 0, difference, within);
    }

    static Image imageOf(Assets.ClockParts part) {
        // Finds the face part by its enum name.
        return clock().getClockFace().find(part.name()).getImage();
    }

    static String textureOf(Assets.ClockParts part) {
        // Maps the image's texture back to the file name the asset manager loaded it under.
        Texture texture = ((TextureRegionDrawable) imageOf(part).getDrawable()).getRegion().getTexture();
        return game().getAssets().getManager().getAssetFileName(texture);
    }
}
