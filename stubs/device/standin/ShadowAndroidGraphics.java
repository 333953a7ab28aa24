/*
 * Part of the stand-in device: Robolectric has no EGL, so the question whether the device has
 * OpenGL ES 2.0 is answered yes here; the GPU itself is StandInGL.
 */
package standin;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
