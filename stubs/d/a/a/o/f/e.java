package d.a.a.o.f;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/** Bridge: the obfuscated FileHandleResolver. */
public interface e extends FileHandleResolver {
}
