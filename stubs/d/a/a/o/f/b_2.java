// Bridge: the obfuscated AsynchronousAssetLoader; the real calls hand on with the file wrapped.
package d.a.a.o.f;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class b_2<T, P extends d.a.a.o.c_2<T>> extends AsynchronousAssetLoader<T, P> {
    public b_2(e resolver) { super(resolver); }

    public abstract com.badlogic.gdx.utils.a_2<d.a.a.o.a_2> a(String fileName, d.a.a.r.a_2 file, P parameter);
    public abstract void a(d.a.a.o.e manager, String fileName, d.a.a.r.a_2 file, P parameter);
    public abstract T b(d.a.a.o.e manager, String fileName, d.a.a.r.a_2 file, P parameter);

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, P parameter) {
        return (Array) a(fileName, new d.a.a.r.a_2(file), parameter);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, P parameter) {
        a((d.a.a.o.e) manager, fileName, new d.a.a.r.a_2(file), parameter);
    }

    @Override
    public T loadSync(AssetManager manager, String fileName, FileHandle file, P parameter) {
        return b((d.a.a.o.e) manager, fileName, new d.a.a.r.a_2(file), parameter);
    }
}
