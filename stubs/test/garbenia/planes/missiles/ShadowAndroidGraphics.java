// Stand-in for the device's GL check: Robolectric has no EGL, so OpenGL ES 2.0 is reported present.
package garbenia.planes.missiles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
