/*
 * Static scene2d helpers used across the UI: colour and float utilities, a menu fade that also
 * hides the actor, and removal of running actions by kind. The action helpers share one search:
 * clearRotateAction, clearAlphaAction and clearMoveAction pass their action classes to
 * clearActions, which uses isOfKind. showActor relies on clearAlphaAction so that a new show or
 * hide replaces a fade still running. The texture helper loads an internal file and registers it
 * in a Skin.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Static scene2d helpers: colours, float comparison, menus shown and hidden, running actions
 * removed by kind.
 */
public class MyUI {
    /**
     * Static, so one value is shared by every user of MyUI; setDebug writes it.
     */
    public static boolean DEBUG = false;

    /**
     * Used by both directions of showActor, so a full fade in or out lasts 0.2 seconds.
     */
    private static final float DURATION_SHOW = 0.2f;

    public static void setDebug(boolean isDebug) {
        MyUI.DEBUG = isDebug;
    }

    /**
     * MathUtils.isEqual allows libGDX's small rounding tolerance, so values that differ only by
     * float rounding compare equal.
     */
    public static boolean floatEqual(float a, float b) {
        return MathUtils.isEqual(a, b);
    }

    // "rrggbb" or "rrggbbaa"
    public static Color hexColor(String hex) {
        return Color.valueOf(hex);
    }

    public static void clearRotateAction(Actor actor) {
        clearActions(actor, RotateToAction.class, RotateByAction.class);
    }

    public static void clearAlphaAction(Actor actor) {
        clearActions(actor, AlphaAction.class);
    }

    public static void clearMoveAction(Actor actor) {
        clearActions(actor, MoveToAction.class, MoveByAction.class);
    }

    // removes the running actions of those kinds, and the sequences and parallels that hold one
    private static void clearActions(Actor actor, Class<?>... kinds) {
        // Walks backwards because removeAction shrinks the array. Going forwards, the action after
        // each removed one would shift into the current index and be skipped.
        for (int i = actor.getActions().size - 1; i >= 0; i--) {
            Action action = actor.getActions().get(i);
            if (isOfKind(action, kinds)) actor.removeAction(action);
        }
    }

    /**
     * Matches the action itself, then looks inside a ParallelAction; SequenceAction extends
     * ParallelAction in libGDX, so sequences are searched too.
     */
    private static boolean isOfKind(Action action, Class<?>... kinds) {
        for (Class<?> kind : kinds) {
            if (kind.isInstance(action)) return true;
        }
        // A match anywhere inside removes the whole outer action. For example, clearAlphaAction
        // removes showActor's fade-out sequence, so its visible(false) step never runs.
        if (action instanceof ParallelAction) {
            for (Action child : ((ParallelAction) action).getActions()) {
                if (isOfKind(child, kinds)) return true;
            }
        }
        return false;
    }

    // fades a menu in, or out and then hides it
    public static void showActor(boolean show, Actor actor) {
        // Without this, a fade-out still running from an earlier hide could finish after this show
        // and hide the actor again.
        clearAlphaAction(actor);
        if (show) {
            // Only a hidden actor restarts from alpha 0. A visible actor halfway through a
            // fade-out, say at alpha 0.4, rises from there to 1 over the full 0.2 seconds.
            if (!actor.isVisible()) actor.getColor().a = 0;
            actor.setVisible(true);
            actor.addAction(Actions.fadeIn(DURATION_SHOW));
        } else {
            // The actor stays visible and can be touched until the fade ends, and only then is
            // hidden.
            actor.addAction(Actions.sequence(Actions.fadeOut(DURATION_SHOW), Actions.visible(false)));
        }
    }

    public static void setTableParams(Table table, boolean visible, boolean debug) {
        table.setVisible(visible);
        table.setDebug(debug);
    }

    // the texture of an internal file, kept in the skin under its path
    public static void createTexture(String path, Skin skin) {
        // Each call makes a new Texture from the path. Linear filtering for both minifying and
        // magnifying smooths the image when it is scaled.
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(path, texture);
    }
}
