// Bridge: the obfuscated FileHandleResolver.
package d.a.a.o.f;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public interface e extends FileHandleResolver {
}
