// Bridge: the obfuscated equations.Bounce constants.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Bounce;

public final class b_2 {
    public static final TweenEquation b = Bounce.OUT;
}
