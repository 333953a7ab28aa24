/*
 * Holds the images of one clock face in two nested scene2d groups and animates them as a unit. The
 * inner group holds the images in the order they were added and carries rotation of the whole
 * dial. The outer group sits at the given point and carries moves, scaling and fades. Each image
 * is stored and found under parentName plus "/" plus its name. setGroupSize must run before the
 * width or start x are read, because both come from the image it picks.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import vlad.games.vlibs.myui.AssetImage;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyUI;

public class ClockFace {
    private final static String TAG = "__DEBUG__ ClockFace";
    private final static boolean DEBUG = false;

    private final DebugGdx debug = new DebugGdx(DEBUG, TAG);

    /**
     * Prefix that, joined with "/", forms the full name each image is stored and looked up under.
     */
    private final String parentName;
    private final AssetManager manager;
    private final float groupPointX, groupPointY;
    private final Group group;
    private final Group groupOuter;
    private final ArrayList<AssetImage> list;
    private float groupWidth, groupHeight;
    /**
     * Image whose origin getGroupStartX subtracts; stays null until setGroupSize finds it.
     */
    private Image imgGroupSize;

    ClockFace(String parentName, AssetManager manager, Vector2 pointXY) {
        this.parentName = parentName;
        this.manager = manager;
        groupPointX = pointXY.x;
        groupPointY = pointXY.y;
        group = new Group();
        groupOuter = new Group();
        list = new ArrayList<AssetImage>();
        // The inner group sits at the outer group's position point, so image offsets are measured
        // from the given point.
        group.setPosition(0, 0);
        groupOuter.setPosition(groupPointX, groupPointY);
        groupOuter.addActor(group);
    }

/////////////////////////////////////////////////////////////////////////
// private
/////////////////////////////////////////////////////////////////////////

    private int findIndex(String imgName) {
        // Linear search returning the first matching full name's index, or -1 when none matches.
        debug.write("findIndex()");
        imgName = parentName + "/" + imgName;

        for (int i = 0; i < list.size(); i++) {
            if (imgName.equals(list.get(i).getName()))
                return i;
        }
        return -1;
    }

    void add(String pack, String imgName, Vector2 offsetGroupPos, AssetImage.OriginPoint origin, Vector2 offsetOrigin) {
        debug.write("add(), assetName:%s, name:%s", pack, imgName);
        // An empty pack name adds nothing and reports no error.
        if (pack.isEmpty()) return;

        AssetImage asset = new AssetImage(pack, parentName, imgName, manager, origin, 0, 0, offsetOrigin.x, offsetOrigin.y);
        asset.setDebug(false);
        asset.setPositionByOrigin(offsetGroupPos.x, offsetGroupPos.y); // correct from left top => left center
        // Children are drawn in insertion order, so later images appear over earlier ones.
        list.add(asset);
        group.addActor(asset.getImage());
    }

    public void change(final String packImage, final String imgName, final Vector2 offsetGroupPos, final AssetImage.OriginPoint origin, final Vector2 offsetOrigin, final float duration, final Interpolation inter) {
        debug.write("change(), assetName:%s, name:%s", packImage, imgName);

        AssetImage asset = find(imgName);

        // Half the duration fades out and half fades in: 0.4 gives 0.2 each. An unknown name
        // changes nothing.
        float delay = duration / 2f;

        if (asset != null && asset.getImage() != null) {
            Image img = asset.getImage();
            MyUI.clearAlphaAction(img);
            img.addAction(Actions.sequence(
                    Actions.fadeOut(delay, inter),
                    new Action() {
                        // Swaps the picture and reapplies the origin offset while the image is
                        // invisible. Returning true ends this action after one call, so the
                        // fade-in follows.
                        @Override
                        public boolean act(float delta) {
                            asset.change(packImage, origin, 0, 0, offsetOrigin.x, offsetOrigin.y);
                            asset.setPositionByOrigin(offsetGroupPos.x, offsetGroupPos.y); // correct from left top => left center
                            return true;
                        }
                    },
                    Actions.fadeIn(delay, inter)
            ));
        }
    }

    public void dispose() {
        debug.write("dispose()");
        for (AssetImage asset : list) {
            asset.dispose();
        }
    }

    AssetImage find(String imgName) {
        debug.write("find(), name:%s", imgName);

        imgName = parentName + "/" + imgName;

        // First image with a matching full name, or null when none matches.
        for (AssetImage asset : list) {
            if (imgName.equals(asset.getName()))
                return asset;
        }
        return null;
    }

    Group getGroup() {
        return groupOuter;
    }

    float getGroupStartX() {
        // Outer group x minus the size image's origin x: a group at 960 with origin 300 starts at
        // 660. Throws NullPointerException before setGroupSize has run.
        return groupOuter.getX() - imgGroupSize.getOriginX();
    }

    float getGroupWidth() {
        return groupWidth;
    }

    void hideClock(float duration) {
        // Clearing alpha actions keeps a pending show from fading the face back in. The face
        // becomes invisible only after the fade.
        MyUI.clearAlphaAction(groupOuter);
        groupOuter.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
    }

    void moveBy(float x, float y, float duration, Interpolation inter) {
        groupOuter.addAction(Actions.moveBy(x, y, duration, inter));
    }

    void moveTo(float x, float y, float duration, Interpolation inter) {
        groupOuter.addAction(Actions.moveTo(x, y, duration, inter));
    }

    void removeFromStage() {
        groupOuter.remove();
    }

    void rotateClock(float degrees, float duration, Interpolation inter) {
        // Clears the previous rotate action so the new angle replaces it.
        MyUI.clearRotateAction(group);
        group.addAction(Actions.rotateTo(degrees, duration, inter));
    }

    void scaleTo(float scaleTo, float duration, Interpolation inter) {
        groupOuter.addAction(Actions.scaleTo(scaleTo, scaleTo, duration, inter));
    }

    void setGroupOriginMiddleCenter() {
        if (groupOuter != null) {
            debug.write("setGroupOriginMiddleCenter(), width:%s, height:%s", groupWidth, groupHeight);
            // These setters move the outer group's origin, the point that scaling works around;
            // (0, 0) is the group's own position.
            groupOuter.setOrigin(0, 0);
        }
    }

    void setGroupOriginMiddleRight() {
        if (groupOuter != null) {
            float locX = groupWidth / 2f;

            debug.write("setGroupOriginMiddleRight(), width:%s, height:%s", groupWidth, groupHeight);
            groupOuter.setOrigin(locX, 0);
        }
    }

    void setGroupOriginTopCenter() {
        if (groupOuter != null) {
            float locY = groupHeight / 2f;            // center Y

            debug.write("setGroupOriginTopCenter(), width:%s, height:%s", groupWidth, groupHeight);
            groupOuter.setOrigin(0, locY);
        }
    }

    void setGroupSize(String imgName) {
        AssetImage img = find(imgName);

        // A missing image leaves the previous size and size image in place.
        if (img == null || group == null || groupOuter == null) return;
        if (img.getImage() == null) return;

        float width = img.getImage().getWidth();
        float height = img.getImage().getHeight();

        debug.write("setGroupSize(), width:%s, height:%s, x:%s, y:%s, groupX:%s, groupY:%s, originX:%s, originY:%s",
                width, height, img.getImage().getX(), img.getImage().getY(), groupOuter.getX(), groupOuter.getY(),
                img.getImage().getOriginX(), img.getImage().getOriginY());

        imgGroupSize = img.getImage();
        groupWidth = width;
        groupHeight = height;
        // The inner origin is reset so rotateClock turns the dial around the group's position
        // point.
        group.setOrigin(0, 0);
    }

    void showClock(float duration) {
        MyUI.clearAlphaAction(groupOuter);
        groupOuter.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(duration)));
    }

    void stopMoveAnimation() {
        MyUI.clearMoveAction(groupOuter);
    }
}
