// Bridge: the obfuscated ApplicationAdapter; the real lifecycle calls hand on to the obfuscated ones.
package d.a.a;

import com.badlogic.gdx.ApplicationAdapter;

public abstract class d_2 extends ApplicationAdapter {
    public void f() {}
    public void a(int width, int height) {}
    public void g() {}
    public void d() {}
    public void e() {}
    public void a() {}

    @Override public final void create() { f(); }
    @Override public final void resize(int width, int height) { a(width, height); }
    @Override public final void render() { g(); }
    @Override public final void pause() { e(); }
    @Override public final void resume() { d(); }
    @Override public final void dispose() { a(); }
}
