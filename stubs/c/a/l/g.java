// Bridge: the obfuscated equations.Linear constants.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Linear;

public final class g {
    public static final TweenEquation a = Linear.INOUT;
}
