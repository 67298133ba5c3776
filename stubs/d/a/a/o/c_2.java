package d.a.a.o;

import com.badlogic.gdx.assets.AssetLoaderParameters;

/** Bridge: the obfuscated AssetLoaderParameters. */
public class c_2<T> extends AssetLoaderParameters<T> {
}
