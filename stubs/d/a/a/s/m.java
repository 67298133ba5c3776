// Bridge: the obfuscated Texture, wrapping the library-made one.
package d.a.a.s;

import com.badlogic.gdx.graphics.Texture;

public class m {
    /** The obfuscated Texture.TextureFilter; its constant is the real one. */
    public static final class b_2 {
        public static final Texture.TextureFilter Nearest = Texture.TextureFilter.Nearest;
    }

    public final Texture texture;

    public m(Texture texture) { this.texture = texture; }

    public void a(Texture.TextureFilter min, Texture.TextureFilter mag) { texture.setFilter(min, mag); }
}
