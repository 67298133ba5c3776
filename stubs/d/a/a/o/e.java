// Bridge: the obfuscated AssetManager. Obfuscated class keys are loaded as the real types; get
// adapts a real asset to its obfuscated type once per file.
package d.a.a.o;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class e extends AssetManager {
    private final Map<String, Object> adapted = new HashMap<>();

    private static Class<?> real(Class<?> type) {
        if (type == com.badlogic.gdx.graphics.g2d.l.class) return TextureAtlas.class;
        if (type == com.badlogic.gdx.graphics.g2d.b_2.class) return BitmapFont.class;
        if (type == com.badlogic.gdx.graphics.glutils.r.class) return ShaderProgram.class;
        if (type == d.a.a.p.b_2.class) return Sound.class;
        return type;
    }

    public void a(Class type, d.a.a.o.f.b_2 loader) { setLoader(type, (AssetLoader) loader); }
    public void b(String fileName, Class<?> type) { ShaderProgram.pedantic = com.badlogic.gdx.graphics.glutils.r.t; load(fileName, real(type)); }

    public void a(String fileName, Class<?> type, c_2 parameter) {
        ShaderProgram.pedantic = com.badlogic.gdx.graphics.glutils.r.t;
        if (parameter instanceof d.a.a.o.f.k.a_2) {
            ShaderProgramLoader.ShaderProgramParameter real = new ShaderProgramLoader.ShaderProgramParameter();
            real.vertexFile = ((d.a.a.o.f.k.a_2) parameter).b;
            load(fileName, ShaderProgram.class, real);
        } else load(fileName, (Class) real(type), parameter);
    }

    public <T> T a(String fileName, Class<T> type) {
        Object asset = get(fileName, real(type));
        if (type.isInstance(asset)) return (T) asset;
        return (T) adapted.computeIfAbsent(fileName + "#" + type.getName(), key -> {
            if (type == com.badlogic.gdx.graphics.g2d.l.class) return new com.badlogic.gdx.graphics.g2d.l((TextureAtlas) asset);
            if (type == com.badlogic.gdx.graphics.g2d.b_2.class) return new com.badlogic.gdx.graphics.g2d.b_2((BitmapFont) asset);
            if (type == com.badlogic.gdx.graphics.glutils.r.class) return new com.badlogic.gdx.graphics.glutils.r((ShaderProgram) asset);
            return new d.a.a.p.b_2((Sound) asset);
        });
    }

    public void o() { finishLoading(); }
    public boolean r() { return update(); }
    public float q() { return getProgress(); }
    public void a() { dispose(); }
}
