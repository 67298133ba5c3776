// Bridge: the obfuscated InternalFileHandleResolver.
package d.a.a.o.f.q;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

public class a_2 extends InternalFileHandleResolver implements d.a.a.o.f.e {
}
