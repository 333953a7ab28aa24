package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/**
 * Static helpers that build scene2d widgets with text and font scale taken from a shared language
 * map; the setters must be called before the factories.
 */
public class GameUI {
    private final static String TAG = "__DEBUG__ GameUI";

    public static boolean DEBUG = false;

    private static HashMap<String, String> language;
    /**
     * Only meaningful on Android; isAndroidApp and isHuaweiApp split Android builds by this flag.
     */
    private static boolean googleAndroid; //android google/huawei
    /**
     * Both stay 0 until setScreenSize runs, and createTableBackground divides by the width and
     * height, so calling it first divides by zero.
     */
    private static int SCREEN_WIDTH, SCREEN_HEIGHT;

    public static void setDebug(boolean isDebug) {
        GameUI.DEBUG = isDebug;
    }

    public static void setLanguageHashMap(HashMap<String, String> language) {
        GameUI.language = language;
    }

    // google - true или huawei - false
    public static void setGoogleAndroid(boolean google) {
        GameUI.googleAndroid = google;
    }

    public static void setScreenSize(int screenWidth, int screenHeight) {
        GameUI.SCREEN_WIDTH = screenWidth;
        GameUI.SCREEN_HEIGHT = screenHeight;
    }

    public static String getTranslate(String key) {
        // Placeholder strings rather than null keep widgets constructible when the map or a key is
        // missing.
        if(language == null) {
            return "_lang null_";
        } else {
            String key_language = language.get(key);
            if (key_language == null) {
                return "_not found_";
            } else {
                return key_language;
            }
        }
    }

    /**
     * Reads an optional per-key font scale stored under key plus "_scale"; example: key "start"
     * looks up "start_scale".
     */
    public static float getScale(String key) {
        if(language == null) {
            return 1.0f;
        } else {
            String name_scale = key + "_scale";
            String scale_key_language = language.get(name_scale);
            if (scale_key_language == null) {
                scale_key_language = "1.0";
            }

            float scale_xml = 1.0f;
            // A missing or unparsable scale falls back to 1.0 so text is never hidden by a bad
            // entry.
            try {
                scale_xml = Float.parseFloat(scale_key_language);
            } catch (NumberFormatException e) {
                scale_xml = 1.0f;
            }
            return scale_xml;

        }
    }

    /**
     *  Консольный вызов createCheckBox
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @return CheckBox с локализацией (не забыть установить в XML key_scale)
     */
    public static CheckBox createCheckBox(String key, Skin skin) {
        String translate = getTranslate(key);
        float scale = getScale(key);
        CheckBox chb = new CheckBox(translate, skin);
        chb.getLabel().setFontScale(scale);
        chb.getLabelCell().padLeft(20);
        return chb;
    }

    /**
     * Консольный вызов SelectBox
     *
     * @param skin скин
     * @param listitems - key для локализации
     * @return получения SelectBox<String> selectBox; selectBox.getSelected()
     */
    public static SelectBox<String> createSelectBox(Skin skin, String... listitems) {
        SelectBox<String> selectBox = new SelectBox<String>(skin);
        Array<String> strings = new Array<>();
        for (String arg : listitems) {
            strings.add(getTranslate(arg));
        }
        selectBox.setItems(strings);
        return selectBox;
    }

    /**
     * Консольный вызов TextButton
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @return TextButton
     */
    public static TextButton createTextButton(String key, Skin skin) {
        return createTextButton(key, skin, "");
    }

    /**
     * Консольный вызов TextButton
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @param style стиль кнопки
     * @return TextButton
     */
    public static TextButton createTextButton(String key, Skin skin, String style) {
        TextButton btn = null;
        String btn_text = getTranslate(key);
        float btn_text_scale = getScale(key);
        // An empty style picks the skin's default style; style must not be null, since isEmpty is
        // called on it.
        if(style.isEmpty()) {
            btn = new TextButton(btn_text, skin);
        } else {
            btn = new TextButton(btn_text, skin, style);
        }
        btn.getLabel().setFontScale(btn_text_scale);
        return btn;
    }

    /**
     * Консольный вызов ImageTextButton
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @param style стиль кнопки
     * @return ImageTextButton
     */
    public static ImageTextButton createImageTextButton(String key, Skin skin, String style) {
        String btn_text = getTranslate(key);
        float btn_text_scale = getScale(key);
        ImageTextButton btn = new ImageTextButton(btn_text, skin, style);
        btn.getLabel().setFontScale(btn_text_scale);
        return btn;
    }

    /**
     * Консольный вызов Label c тэгом окончания текста [] [#ff0000]Красный цвет текста![#000000]
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @return Label
     */
    public static Label createLabelMarkup(String key, Skin skin) {
        Label label = null;
        // Turns on markup for the skin's shared default font, which affects every other label
        // using that font.
        BitmapFont font = skin.get("default-font", BitmapFont.class);
        font.getData().markupEnabled = true;
        Label.LabelStyle style = new Label.LabelStyle(font, null);
        String labelText = "";
        float labelTextScale = 1.0f;
        // An empty key gives an empty label at scale 1 without a lookup, so no placeholder text
        // appears.
        if(!key.isEmpty()) {
            labelText = getTranslate(key);
            labelTextScale = getScale(key);
        }
        label = new Label(labelText, style);
        label.setFontScale(labelTextScale);
        return label;
    }

    /**
     * Консольный вызов Label
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @return Label с локализацией (не забыть установить в XML key_scale)
     */
    public static Label createLabel(String key, Skin skin) {
        return createLabel(key, skin, "");
    }

    /**
     * Консольный вызов Label
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @param style стиль надписи
     * @return Label с локализацией (не забыть установить в XML key_scale)
     */
    public static Label createLabel(String key, Skin skin, String style) {
        String labelText = "";
        float labelTextScale = 1.0f;
        if(!key.isEmpty()) {
            labelText = getTranslate(key);
            labelTextScale = getScale(key);
        }
        Label label = null;
        if (style.isEmpty()) {
            label = new Label(labelText, skin);
        } else {
            label = new Label(labelText, skin, style);
        }
        label.setFontScale(labelTextScale);
        return label;
    }

    /**
     * Консольный вызов TextField
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @return TextField с локализацией
     */
    public static TextField createTextField(String key, Skin skin) {
        return createTextField(key, skin, "");
    }

    /**
     * Консольный вызов TextField
     *
     * @param key ключ текста для локализации
     * @param skin скин
     * @param style стиль поля
     * @return TextField с локализацией
     */
    public static TextField createTextField(String key, Skin skin, String style) {
        TextField textField = null;
        String textFieldText = "";
        if(!key.isEmpty()) {
            textFieldText = getTranslate(key);
        }
        if (style.isEmpty()) {
            textField = new TextField(textFieldText, skin);
        } else {
            textField = new TextField(textFieldText, skin, style);
        }

        return textField;
    }

    /**
     * Создание таблицы
     *
     * @param pathBackground путь к фону без расширения (.png или .jpg)
     * @param colorAlpha     затухание фона от 0 до 1 (только для png)
     * @param skin скин
     * @return таблица с фоном
     */
    public static Table createTable(String pathBackground, float colorAlpha, Skin skin) {
        Table table = new Table();
        table.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        String pathBackgroundFile = "";
        boolean isPng = false;
        // A png is preferred; without one a jpg is assumed without checking that it exists.
        if (Gdx.files.internal(pathBackground+".png").exists()) {
            pathBackgroundFile = pathBackground+".png";
            isPng = true;
        } else {
            pathBackgroundFile = pathBackground+".jpg";
        }

        // Установка фоновой текстуры на основную таблицу
        // Создание текстуры
        MyUI.createTexture(pathBackgroundFile, skin);
        if (isPng) {
            // Only png backgrounds are tinted, using colorAlpha as the alpha of a black tint.
            Drawable drawableBackground = skin.newDrawable(pathBackgroundFile, new Color(0.0f, 0.0f, 0.0f, colorAlpha));
            table.setBackground(drawableBackground);
        } else {
            Drawable drawableBackground = skin.newDrawable(pathBackgroundFile);
            table.setBackground(drawableBackground);
        }
        return table;
    }


    public static Table createTableBackground(String pathBackground, Skin skin) {
        Table tblBackground = new Table();
        int dw = SCREEN_WIDTH; //Device screen
        int dh = SCREEN_HEIGHT; //Device screen
        tblBackground.setPosition(0, 0);
        tblBackground.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        tblBackground.setFillParent(true);
        Texture textureBackground = new Texture(Gdx.files.internal(pathBackground));
        textureBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int iw = textureBackground.getWidth();
        int ih = textureBackground.getHeight();
        int wNew, hNew;
        // Crops from the bottom-left corner to the screen's aspect ratio; example: 1920x1080
        // screen and 1000x1000 image, the screen is wider, so the region is 1000x562.
        float screenRatio = (float) dw / dh;
        float imageRatio = (float) iw / ih;
        // Обрезка текстуры под соотношение сторон экрана
        if (screenRatio > imageRatio) {
            wNew = iw;
            // Integer arithmetic truncates; dh*iw can overflow for very large sizes.
            hNew = (dh * iw) / dw;
        } else {
            hNew = ih;
            wNew = (dw * ih) / dh;
        }
        TextureRegion region = new TextureRegion(textureBackground, 0, 0, wNew, hNew);
        region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(region);

        // Registered in the skin under derived names so the skin owns and disposes the texture; a
        // second call with the same path replaces those entries.
        skin.add(pathBackground+"_texture", region.getTexture());
        skin.add(pathBackground+"_trd", textureRegionDrawable);
        skin.add(pathBackground+"_region", region);
        tblBackground.setBackground(textureRegionDrawable);
        return tblBackground;
    }

    /**
     * Widens one side of the given virtual size to match the window ratio; example: 800x480 on a
     * 2400x1080 window gives about 1067x480.
     */
    public static Vector2 aspectRatioScreen(Vector2 vector2) {
        Vector2 newVector2 = new Vector2(vector2);
        float virtualRatio = vector2.x / vector2.y;
        float windowRatio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        if (windowRatio >= virtualRatio) {
            newVector2.x = vector2.y * windowRatio;
        } else {
            newVector2.y = vector2.x / windowRatio;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number.
        newVector2.x = (int) (newVector2.x + 0.5f);
        newVector2.y = (int) (newVector2.y + 0.5f);
        return newVector2;
    }

    public static boolean isIosApp() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isAndroidApp() {
        // Android counts as Google only if setGoogleAndroid(true) was called; the default false
        // reports Huawei.
        return (Gdx.app.getType() == Application.ApplicationType.Android) && googleAndroid;
    }

    public static boolean isHuaweiApp() {
        return (Gdx.app.getType() == Application.ApplicationType.Android) && !googleAndroid;
    }

    public static boolean isDesktopApp() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

}
