// Bridge: the obfuscated TweenEquations constants easeNone, easeInQuad, easeOutQuad, easeInOutQuad.
package c.a;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

public final class h {
    public static final TweenEquation a = Linear.INOUT;
    public static final TweenEquation b = Quad.IN;
    public static final TweenEquation c_4 = Quad.OUT;
    public static final TweenEquation d = Quad.INOUT;
}
