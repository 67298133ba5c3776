// Bridge: the obfuscated Application, as a facade that hands each call on to Gdx.app.
package d.a.a;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class c_2 {
    /** Bridge: the obfuscated Application.ApplicationType; its constants are the real ones. */
    public static final class a_2 {
        public static final Application.ApplicationType Android = Application.ApplicationType.Android;
        public static final Application.ApplicationType iOS = Application.ApplicationType.iOS;
        public static final Application.ApplicationType Desktop = Application.ApplicationType.Desktop;
    }

    public Application.ApplicationType a() { return Gdx.app.getType(); }
    public void a(Runnable runnable) { Gdx.app.postRunnable(runnable); }
    public void b(String tag, String message) { Gdx.app.error(tag, message); }
}
