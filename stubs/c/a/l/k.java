// Bridge: the obfuscated equations.Sine constants.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Sine;

public final class k {
    public static final TweenEquation a = Sine.IN;
    public static final TweenEquation c = Sine.INOUT;
}
