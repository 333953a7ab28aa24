/*
 * Turns each shader effect of the clock dial on and off from the effects menu. It checks, through
 * reflection on ShaderImage's private fields, the effect's on/off uniform, its value uniform set
 * by its slider, and whether the shader is enabled. It also checks that the face moves aside while
 * the menu is open, and that the slider of an effect that is off is grayed and leaves the value
 * unchanged.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vlad.games.vlibs.myui.ShaderImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EffectsTest extends ClockRun {
    /**
     * Each pair is the button and slider name part, then the part used in the uniform names, e.g.
     * "u_is_rain" and "u_rain_value".
     */
    private static final String[][] EFFECTS = {
            {"Rain", "rain"}, {"Bloom", "bloom"}, {"Fire", "fire"}, {"Hsv", "hsv"},
            {"Invert", "invert"}, {"Sepia", "sepia"}, {"Grayscale", "grayscale"}};

    /**
     * The dial is the image of the face's CLOCK part, which carries the effect shader.
     */
    private static ShaderImage dial() {
        return clock().getClockFace().find(Assets.ClockParts.CLOCK.name()).getImage();
    }

    private int uniformInt(String name) throws Exception {
        // -1 is returned when the uniform was never put, so a missing entry fails the checks for 0
        // and 1.
        return gl(() -> ((ObjectIntMap<String>) field(dial(), "uniformsInt")).get(name, -1));
    }

    private float uniformFloat(String name) throws Exception {
        return gl(() -> ((ObjectFloatMap<String>) field(dial(), "uniformsFloat")).get(name, -1));
    }

    private boolean shaderOn() throws Exception {
        return gl(() -> (Boolean) field(dial(), "enabledShader"));
    }

    @Test
    public void eachEffectTogglesWithItsSliderAndUniforms() throws Exception {
        tapClock();
        tap("btnEffects");
        assertEquals(ClockPlaces.Places.EFFECTS_MENU, place());
        // With the menu open, the face group moves to x 1570; on leaving, it returns to 960.
        assertEquals(1570, gl(() -> clock().getClockFace().getGroup().getX()), 1);

        for (String[] effect : EFFECTS) {
            tap("btn" + effect[0] + "Effect");
            // Each toast is the effect's name, except HSV, which is shown in capitals.
            assertEquals(effect[0].equals("Hsv") ? "HSV" : effect[0], ShadowToast.getTextOfLatestToast());
            assertEquals(1, uniformInt("u_is_" + effect[1]));
            assertTrue(shaderOn());
            dragSlider("slEffect" + effect[0], 0.6f);
            // A drag to 0.6 of the slider's height sets the value uniform within 0.05.
            assertEquals(0.6f, uniformFloat("u_" + effect[1] + "_value"), 0.05f);
            tap("btn" + effect[0] + "Effect");
            assertEquals(0, uniformInt("u_is_" + effect[1]));
            assertFalse(shaderOn());
        }
        // The value stays in the config after the effect is turned off, here sepia, the last
        // effect in the list.
        assertEquals(0.6f, cfg().getSepiaValue(), 0.05f);

        // the animation alone leaves the shader off
        tap("btnAnimationEffect");
        assertEquals("Animation", ShadowToast.getTextOfLatestToast());
        assertTrue(cfg().isAnimationEnabled());
        assertEquals(1, uniformInt("u_is_animation"));
        // The animation flag alone does not enable the shader.
        assertFalse(shaderOn());
        tap("btnFireEffect");
        tap("btnBloomEffect");
        tap("btnFireEffect");
        // Fire on, bloom on, fire off: bloom is still on, so the shader stays enabled.
        assertTrue(shaderOn());

        // A tap at this point leaves the effects menu for the settings menu.
        device.tap(1000, 500);
        assertEquals(ClockPlaces.Places.SETTINGS_MENU, place());
        assertEquals(960, gl(() -> clock().getClockFace().getGroup().getX()), 1);
    }

    @Test
    public void aSliderOfAnEffectThatIsOffIsGrayedAndDisabled() throws Exception {
        tapClock();
        tap("btnEffects");
        dragSlider("slEffectRain", 0.6f);
        // Rain is off, so the drag leaves its value at 0.
        assertEquals(0f, cfg().getRainValue(), 0);
        assertTrue(gl(() -> ((Slider) field(places(), "slEffectRain")).getStyle()
                == clock().getSkinFile().get("grayed", Slider.SliderStyle.class)));
    }
}
