package vlad.games.vlibs.myui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * One image of a loaded texture, named parentName + "/" + name. Its pivot is the origin point
 * shifted by the origin offsets: the image turns about it, and setPositionByOrigin places it.
 */
public class AssetImage {
    public enum OriginPoint {
        MIDDLE_CENTER,
        BOTTOM_CENTER
    }

    private final String name;
    private final AssetManager manager;
    private ShaderImage image;
    private DebugGdx debug = new DebugGdx(false, "__DEBUG__ AssetImage");

    /**
     * path is the texture's path in the manager; x, y the pivot's position; originOffsetX and
     * originOffsetY shift the pivot from the origin point.
     */
    public AssetImage(String path, String parentName, String name, AssetManager manager, OriginPoint originPoint,
                      float x, float y, float originOffsetX, float originOffsetY) {
        this.name = parentName + "/" + name;
        this.manager = manager;
        image = new ShaderImage(manager.get(path, Texture.class));
        image.setName(this.name);
        // The origin is set first, since the position is computed from it.
        setOrigin(originPoint, originOffsetX, originOffsetY);
        setPositionByOrigin(x, y);
    }

    private void setOrigin(OriginPoint originPoint, float originOffsetX, float originOffsetY) {
        float originX = image.getWidth() / 2f;
        // BOTTOM_CENTER puts the pivot on the bottom edge; e.g. a 100x400 texture with offsets 0
        // and 10 turns about (50, 10).
        float originY = originPoint == OriginPoint.MIDDLE_CENTER ? image.getHeight() / 2f : 0;
        image.setOrigin(originX + originOffsetX, originY + originOffsetY);
    }

    // swaps the texture and the pivot, keeping rotation, colour and actions
    public void change(String path, OriginPoint originPoint, float x, float y, float originOffsetX, float originOffsetY) {
        debug.write("change(), path:%s", path);
        Texture texture = manager.get(path, Texture.class);
        image.setDrawable(new TextureRegionDrawable(texture));
        // setDrawable keeps the old size, so the size is reset to the new texture before the pivot
        // is computed from it.
        image.setSize(texture.getWidth(), texture.getHeight());
        setOrigin(originPoint, originOffsetX, originOffsetY);
        setPositionByOrigin(x, y);
    }

    public void setPositionByOrigin(float x, float y) {
        // The position is the bottom-left corner; e.g. a pivot of (50, 10) placed at (960, 540)
        // puts the corner at (910, 530).
        image.setPosition(x - image.getOriginX(), y - image.getOriginY());
    }

    public String getName() {
        return name;
    }

    public ShaderImage getImage() {
        return image;
    }

    public void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, "__DEBUG__ AssetImage");
    }

    // the texture belongs to the asset manager, the image only to this
    public void dispose() {
        // A second dispose does nothing.
        if (image != null) {
            image.remove();
            image.dispose();
        }
        // After dispose getImage returns null.
        image = null;
    }
}
