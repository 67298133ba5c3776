// Bridge: the obfuscated equations.Back, wrapping Back.IN, OUT and INOUT; b(float) is Back.s.
package c.a.l;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Back;

public final class a_2 extends TweenEquation {
    public static final a_2 b = new a_2(Back.IN);
    public static final a_2 c = new a_2(Back.OUT);
    public static final a_2 d = new a_2(Back.INOUT);

    private final Back back;

    private a_2(Back back) { this.back = back; }

    public a_2 b(float s) { back.s(s); return this; }

    @Override
    public float compute(float t) { return back.compute(t); }
}
