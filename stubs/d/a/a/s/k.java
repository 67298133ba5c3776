// Bridge: the obfuscated Pixmap.
package d.a.a.s;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

public class k extends Pixmap {
    /** The obfuscated Pixmap.Format; its constant is the real one. */
    public static final class c_2 {
        public static final Pixmap.Format RGBA8888 = Pixmap.Format.RGBA8888;
    }

    public k(int width, int height, Pixmap.Format format) { super(width, height, format); }

    public ByteBuffer t() { return getPixels(); }
    public boolean v() { return isDisposed(); }
    public void a() { dispose(); }
}
