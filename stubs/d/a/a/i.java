// Bridge: the obfuscated Gdx; each facade reads Gdx.* at call time.
package d.a.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

public final class i {
    public static final c_2 a = new c_2();
    public static final Graphics b = new Graphics();
    public static final Input d = new Input();
    public static final Files e = new Files();
    public static final n f = new n();
    public static final GL g = new GL();

    /** The obfuscated Graphics. */
    public static final class Graphics {
        public float a() { return Gdx.graphics.getDeltaTime(); }
        public float b() { return Gdx.graphics.getDensity(); }
        public int h() { return Gdx.graphics.getSafeInsetBottom(); }
        public int i() { return Gdx.graphics.getSafeInsetTop(); }
        public int getWidth() { return Gdx.graphics.getWidth(); }
        public int getHeight() { return Gdx.graphics.getHeight(); }
    }

    /** The obfuscated Input. */
    public static final class Input {
        public void a(InputProcessor processor) { Gdx.input.setInputProcessor(processor); }
    }

    /** The obfuscated Files. */
    public static final class Files {
        public d.a.a.r.a_2 c(String path) { return new d.a.a.r.a_2(Gdx.files.local(path)); }
        public d.a.a.r.a_2 d(String path) { return new d.a.a.r.a_2(Gdx.files.external(path)); }
        public boolean d() { return Gdx.files.isExternalStorageAvailable(); }
    }

    /** The obfuscated GL20. */
    public static final class GL {
        public void a(float r, float g, float b, float a) { Gdx.gl.glClearColor(r, g, b, a); }
        public void s(int mask) { Gdx.gl.glClear(mask); }
    }
}
