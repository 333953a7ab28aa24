/*
 * Checks the GameUI helpers on the running app. The widget factories read their text and font
 * scale from a static language map keyed by name. Translations and scales fall back when the map
 * or a key is missing. Tables load a tinted image or a plain jpg as background, and a background
 * is cropped to the screen's shape. The map is static and shared between tests, so each test sets
 * its own and an @After method clears it.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import vlad.games.luxuryclock.ClockRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * GameUI with a skin and a language map of the test's own, on the running app's libGDX.
 */
public class GameUITest extends ClockRun {
    /**
     * Kept as a field because the tests assign it inside lambdas, which cannot assign a local
     * variable.
     */
    private Skin skin;

    /**
     * Builds a skin holding only what the factories look up: a default font, one 8x8 white texture
     * behind every drawable, and named styles. The non-default names title, red, icon and search
     * let the tests check that a given style name is used.
     */
    private Skin skin() {
        Skin skin = new Skin();
        BitmapFont font = new BitmapFont(Gdx.files.internal("debug.fnt"));
        skin.add("default-font", font);
        Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        skin.add("white", new Texture(pixmap));
        Drawable white = skin.newDrawable("white");
        skin.add("default", new Label.LabelStyle(font, Color.WHITE));
        skin.add("title", new Label.LabelStyle(font, Color.YELLOW));
        skin.add("default", new TextButton.TextButtonStyle(white, white, white, font));
        skin.add("red", new TextButton.TextButtonStyle(white, white, white, font));
        skin.add("default", new CheckBox.CheckBoxStyle(white, white, font, Color.WHITE));
        skin.add("icon", new ImageTextButton.ImageTextButtonStyle(white, white, white, font));
        skin.add("default", new TextField.TextFieldStyle(font, Color.WHITE, white, white, white));
        skin.add("search", new TextField.TextFieldStyle(font, Color.GRAY, white, white, white));
        skin.add("default", new SelectBox.SelectBoxStyle(font, Color.WHITE, white, new ScrollPane.ScrollPaneStyle(),
                new List.ListStyle(font, Color.WHITE, Color.GRAY, white)));
        return skin;
    }

    /**
     * Each text key has a _scale twin that gives its font scale; quit's scale is not a number, so
     * the fallback can be tested.
     */
    private void language() {
        HashMap<String, String> map = new HashMap<>();
        map.put("start", "Start");
        map.put("start_scale", "1.5");
        map.put("quit", "Quit");
        map.put("quit_scale", "big");
        GameUI.setLanguageHashMap(map);
    }

    @After
    public void noLanguage() {
        GameUI.setLanguageHashMap(null);
    }

    @Test
    public void widgetsTakeTheirTextAndScaleFromTheLanguageMap() {
        gl(() -> {
            skin = skin();
            language();
            // The factory uses start for the text and start_scale for the label's font scale.
            TextButton button = GameUI.createTextButton("start", skin);
            assertEquals("Start", button.getText().toString());
            assertEquals(1.5f, button.getLabel().getFontScaleX(), 0);
            Label label = GameUI.createLabel("quit", skin, "title");
            assertEquals("Quit", label.getText().toString());
            // The style name selects the skin's title style, not its default one.
            assertSame(skin.get("title", Label.LabelStyle.class), label.getStyle());
        });
    }

    @Test
    public void translationsAndScalesFallBackWithoutAMapOrAKey() {
        // With no map at all, the text is a fixed marker and the scale is 1.
        assertEquals("_lang null_", GameUI.getTranslate("start"));
        assertEquals(1f, GameUI.getScale("start"), 0);
        language();
        assertEquals("Start", GameUI.getTranslate("start"));
        // A missing key gives a different marker, and a scale that is missing or not a number
        // gives 1.
        assertEquals("_not found_", GameUI.getTranslate("stop"));
        assertEquals(1.5f, GameUI.getScale("start"), 0);
        assertEquals(1f, GameUI.getScale("stop"), 0);
        assertEquals(1f, GameUI.getScale("quit"), 0);  // "big" is no number
    }

    @Test
    public void eachFactoryGivesItsWidget() {
        gl(() -> {
            skin = skin();
            language();
            CheckBox checkBox = GameUI.createCheckBox("start", skin);
            assertEquals("Start", checkBox.getText().toString());
            assertEquals(1.5f, checkBox.getLabel().getFontScaleX(), 0);
            SelectBox<String> selectBox = GameUI.createSelectBox(skin, "start", "quit", "stop");
            // Each item is translated; stop is not in the map, so it shows the not-found marker.
            assertEquals("[Start, Quit, _not found_]", selectBox.getItems().toString());
            // A style name selects the matching TextButton style from the skin.
            assertSame(skin.get("red", TextButton.TextButtonStyle.class),
                    GameUI.createTextButton("quit", skin, "red").getStyle());
            ImageTextButton imageTextButton = GameUI.createImageTextButton("start", skin, "icon");
            assertEquals("Start", imageTextButton.getText().toString());
            assertEquals(1.5f, imageTextButton.getLabel().getFontScaleX(), 0);
            Label markup = GameUI.createLabelMarkup("start", skin);
            assertEquals("Start", markup.getText().toString());
            // The markup label turns markup on in the skin's own font object, so every widget
            // using that font sees it.
            assertTrue(skin.getFont("default-font").getData().markupEnabled);
            // An empty key gives empty text, not a marker.
            assertEquals("", GameUI.createLabelMarkup("", skin).getText().toString());
            assertEquals(1.5f, GameUI.createLabel("start", skin).getFontScaleX(), 0);
            assertEquals("", GameUI.createLabel("", skin).getText().toString());
            assertEquals("Quit", GameUI.createTextField("quit", skin).getText());
            TextField search = GameUI.createTextField("", skin, "search");
            assertEquals("", search.getText());
            assertSame(skin.get("search", TextField.TextFieldStyle.class), search.getStyle());
        });
    }

    @Test
    public void tablesTakeATintedPngOrAJpgAndBackgroundsAreCroppedToTheScreen() {
        gl(() -> {
            skin = skin();
            // For this image the table spans the 1920 screen width, and its background is a sprite
            // tinted black at the given alpha.
            Table png = GameUI.createTable("clocks_mini/clock_01", 0.4f, skin);
            assertEquals(1920, png.getWidth(), 0);
            assertEquals(new Color(0, 0, 0, 0.4f), ((SpriteDrawable) png.getBackground()).getSprite().getColor());

            // the test's own jpg
            Files files = Gdx.files;
            // Swaps Gdx.files for a proxy that serves internal paths from src/test/resources when
            // such a file exists, and passes every other call to the real Files.
            Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                    (proxy, method, args) -> method.getName().equals("internal")
                            && new File("src/test/resources/" + args[0]).exists()
                            ? new FileHandle(new File("src/test/resources/" + args[0])) : method.invoke(files, args));
            try {
                Table jpg = GameUI.createTable("gameui/back", 0.4f, skin);
                // With only a jpg to load, the background is a plain texture region of the image,
                // 64 wide, instead of a tinted sprite.
                assertEquals(64, ((TextureRegionDrawable) jpg.getBackground()).getRegion().getRegionWidth());
            } finally {
                // The real Files is restored even when an assertion fails, since Gdx.files is
                // global and the app keeps running.
                Gdx.files = files;
            }

            // 700x700 on a 1920x1080 screen: the full width, 393 high; 256x128: the full height
            Table square = GameUI.createTableBackground("clock_01.png", skin);
            // The screen is 16:9, so the 700-wide image keeps its width and its height is cut to
            // 700 * 1080 / 1920 = 393.75, held as 393.
            assertEquals(393, ((TextureRegionDrawable) square.getBackground()).getRegion().getRegionHeight());
            assertEquals(700, ((TextureRegionDrawable) square.getBackground()).getRegion().getRegionWidth());
            Table wide = GameUI.createTableBackground("debug.png", skin);
            // The wide image keeps its 128 height, and its width is cut to 128 * 1920 / 1080 =
            // 227.5, held as 227.
            assertEquals(227, ((TextureRegionDrawable) wide.getBackground()).getRegion().getRegionWidth());
            assertEquals(128, ((TextureRegionDrawable) wide.getBackground()).getRegion().getRegionHeight());
        });
    }

    @Test
    public void aspectRatioScalingWidensOneSideToTheScreen() {
        // Each result has the 1920x1080 screen's shape and is at least as big as the input on both
        // sides. 800x480 is narrower, so its width grows to 480 * 1920 / 1080 = 853.3, kept as
        // 853. 1920x1200 grows to 2133 the same way. 2400x1080 is wider, so its height grows to
        // 2400 * 1080 / 1920 = 1350.
        assertEquals(new Vector2(853, 480), GameUI.aspectRatioScreen(new Vector2(800, 480)));
        assertEquals(new Vector2(2133, 1200), GameUI.aspectRatioScreen(new Vector2(1920, 1200)));
        assertEquals(new Vector2(2400, 1350), GameUI.aspectRatioScreen(new Vector2(2400, 1080)));
    }
}
