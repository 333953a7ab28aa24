/*
 * An Image that can draw itself through its own shader program, feeding the program the uniform
 * values stored on it. setShader builds the program, setEnabledShader switches it on or off, and
 * the put methods store uniform values. draw then sets the stored values, plus the accumulated
 * u_time, on the program on every frame. When the shader is off, missing or failed to compile, the
 * image draws as a plain Image.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;

/**
 * An Image drawn through its own ShaderProgram while the shader is enabled; the uniforms put in
 * are kept and set on each draw, with u_time, the seconds since the image was made.
 */
public class ShaderImage extends Image {
    /**
     * Null until setShader is called; it is replaced on each setShader and set to null by dispose.
     */
    private ShaderProgram shader;
    private boolean enabledShader;
    /**
     * Summed from act's deltas, so it advances only while something calls act; sixty calls at 1/60
     * give 1.0.
     */
    private float time;
    /**
     * A second put with the same name replaces the first value. Values stay until replaced and are
     * sent again on every draw.
     */
    private final ObjectIntMap<String> uniformsInt = new ObjectIntMap<>();
    private final ObjectFloatMap<String> uniformsFloat = new ObjectFloatMap<>();

    public ShaderImage(Texture texture) {
        super(texture);
    }

    public void setShader(String vertexPath, String fragmentPath) {
        // The old program is released before the field is overwritten; otherwise it would be lost
        // without being disposed.
        if (shader != null) shader.dispose();
        shader = new ShaderProgram(Gdx.files.internal(vertexPath), Gdx.files.internal(fragmentPath));
        // A compile failure is only logged. draw then sees isCompiled false and falls back to the
        // plain image.
        if (!shader.isCompiled()) Gdx.app.error("ShaderImage", shader.getLog());
    }

    public void setEnabledShader(boolean enabled) {
        enabledShader = enabled;
    }

    public void putUniformInteger(String name, int value) {
        uniformsInt.put(name, value);
    }

    public void putUniformFloat(String name, float value) {
        uniformsFloat.put(name, value);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Any one of these three conditions gives the ordinary Image draw.
        if (!enabledShader || shader == null || !shader.isCompiled()) {
            super.draw(batch, parentAlpha);
            return;
        }
        // The batch flushes what it holds and binds this program, so the uniforms set next go to
        // the bound program.
        batch.setShader(shader);
        // a uniform the shader does not use is skipped, not an error
        for (ObjectIntMap.Entry<String> entry : uniformsInt)
            shader.setUniformi(shader.fetchUniformLocation(entry.key, false), entry.value);
        for (ObjectFloatMap.Entry<String> entry : uniformsFloat)
            shader.setUniformf(shader.fetchUniformLocation(entry.key, false), entry.value);
        // Sent after the stored floats, so a stored "u_time" would be overwritten by the
        // accumulated time.
        shader.setUniformf(shader.fetchUniformLocation("u_time", false), time);
        super.draw(batch, parentAlpha);
        // Switching back flushes this image with the program, then restores the batch's default
        // shader for the actors drawn after it.
        batch.setShader(null);
    }

    /**
     * Only the program is released. draw then falls back to the plain image because shader is
     * null, and setShader can build a new program.
     */
    public void dispose() {
        if (shader != null) shader.dispose();
        shader = null;
    }
}
