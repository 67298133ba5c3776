// Bridge: the obfuscated AssetDescriptor.
package d.a.a.o;

import com.badlogic.gdx.assets.AssetDescriptor;

public class a_2<T> extends AssetDescriptor<T> {
    public a_2(String fileName, Class<T> type) { super(fileName, type); }
}
