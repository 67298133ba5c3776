// Bridge: the obfuscated OrthographicCamera; f is the same Matrix4 as combined.
package d.a.a.s;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class j extends OrthographicCamera {
    public final Matrix4 f = combined;
    private final Vector3 tmp = new Vector3();

    public void a() { update(); }
    public void a(float x, float y) { translate(x, y); }
    public void a(boolean yDown, float width, float height) { setToOrtho(yDown, width, height); }

    public void a(com.badlogic.gdx.math.m v) { project(tmp.set(v.b, v.c, v.d)); v.c(tmp.x, tmp.y, tmp.z); }
    public void b(com.badlogic.gdx.math.m v) { unproject(tmp.set(v.b, v.c, v.d)); v.c(tmp.x, tmp.y, tmp.z); }
}
