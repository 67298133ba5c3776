// Bridge: the obfuscated BaseTween. Wraps a real tween (Tween and Timeline are final) and hands each call on.
package c.a;

import aurelienribon.tweenengine.BaseTween;

@SuppressWarnings("unchecked")
public class a_2<T> {
    final BaseTween<?> tween;

    a_2(BaseTween<?> tween) { this.tween = tween; }

    public T a(float delay) { tween.delay(delay); return (T) this; }
    public T a(i manager) { tween.start(manager); return (T) this; }
    public T a(f callback) { tween.setCallback(callback); return (T) this; }
    public T a(int count, float delay) { tween.repeat(count, delay); return (T) this; }
    public T c(Object data) { tween.setUserData(data); return (T) this; }
    public void c(float delta) { tween.update(delta); }
    public float g() { return tween.getFullDuration(); }
    public Object i() { return tween.getUserData(); }
    public void l() { tween.kill(); }
}
