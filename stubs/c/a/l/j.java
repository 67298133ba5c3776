// Bridge: the obfuscated equations.Quint constants.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Quint;

public final class j {
    public static final TweenEquation c = Quint.INOUT;
}
