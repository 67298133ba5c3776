// Bridge: the obfuscated Net, as a facade over Gdx.net.
package d.a.a;

import com.badlogic.gdx.Gdx;

public class n {
    public boolean a(String uri) { return Gdx.net.openURI(uri); }
}
