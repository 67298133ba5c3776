// Bridge: the obfuscated equations.Quart constants.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Quart;

public final class i {
    public static final TweenEquation b = Quart.OUT;
    public static final TweenEquation c = Quart.INOUT;
}
