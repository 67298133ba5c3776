// Bridge: the obfuscated Color; d is a copy of the alpha, taken when the object is made.
package d.a.a.s;

import com.badlogic.gdx.graphics.Color;

public class b_2 extends Color {
    public static final b_2 e = new b_2(Color.WHITE);
    public static final b_2 i = new b_2(Color.BLACK);

    public final float d;

    public b_2(float r, float g, float b, float a) { super(r, g, b, a); d = a; }
    public b_2(Color color) { this(color.r, color.g, color.b, color.a); }

    public static b_2 a(String hex) { return new b_2(Color.valueOf(hex)); }
}
