/*
 * Part of the stand-in device: the GPU. GL20 hands out fresh ids, compiles and links every
 * shader, names itself "OpenGL ES 2.0" and draws nothing; GL10 answers nothing at all.
 */
package standin;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class)
                        return nextId.getAndIncrement();
                    if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
                        IntBuffer ids = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextId.getAndIncrement());
                    }
                    // Shaders always compile and programs always link, whatever their source,
                    // whereas real GL reports failures.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
                        ((IntBuffer) args[2]).put(0, 1);
                    // Every glGetString query gives this text, whereas real GL answers vendor,
                    // renderer, version and extensions differently.
                    if (name.equals("glGetString")) return "OpenGL ES 2.0";
                    if (type == String.class) return "";
                    return defaultValue(type);
                });
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> defaultValue(method.getReturnType()));
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }
}
