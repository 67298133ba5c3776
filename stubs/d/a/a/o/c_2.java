// Bridge: the obfuscated AssetLoaderParameters.
package d.a.a.o;

import com.badlogic.gdx.assets.AssetLoaderParameters;

public class c_2<T> extends AssetLoaderParameters<T> {
}
