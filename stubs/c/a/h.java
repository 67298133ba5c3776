package c.a;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

/** Bridge: the obfuscated TweenEquations constants easeNone, easeInQuad, easeOutQuad, easeInOutQuad. */
public final class h {
    public static final TweenEquation a = Linear.INOUT;
    public static final TweenEquation b = Quad.IN;
    public static final TweenEquation c_4 = Quad.OUT;
    public static final TweenEquation d = Quad.INOUT;
}
