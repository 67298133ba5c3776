package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Linear;

/** Bridge: the obfuscated equations.Linear constants. */
public final class g {
    public static final TweenEquation a = Linear.INOUT;
}
