// Bridge: the obfuscated Tween, wrapping a real one. It has no d(int), so int targets stay targets.
package c.a;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;

public final class d_2 extends a_2<d_2> {
    final Tween real;

    private d_2(Tween tween) { super(tween); real = tween; }

    public static void a(Class<?> type, TweenAccessor<?> accessor) { Tween.registerAccessor(type, accessor); }
    public static d_2 c(Object target, int type, float duration) { return new d_2(Tween.to(target, type, duration)); }
    public static d_2 a(Object target, int type, float duration) { return new d_2(Tween.from(target, type, duration)); }
    public static d_2 b(f callback) { return new d_2(Tween.call(callback)); }
    public d_2 d(float value) { real.target(value); return this; }
    public d_2 a(float value1, float value2) { real.target(value1, value2); return this; }
    public d_2 a(TweenEquation equation) { real.ease(equation); return this; }
}
