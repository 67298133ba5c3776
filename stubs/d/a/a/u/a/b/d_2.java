// Bridge: the obfuscated ScissorStack, converting the obfuscated Rectangle in and out.
package d.a.a.u.a.b;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public final class d_2 {
    private static Rectangle real(com.badlogic.gdx.math.j r) { return new Rectangle(r.b, r.c, r.d, r.e); }
    private static com.badlogic.gdx.math.j copy(Rectangle r, com.badlogic.gdx.math.j to) { to.a(r.x, r.y, r.width, r.height); return to; }

    public static void a(Camera camera, Matrix4 transform, com.badlogic.gdx.math.j area, com.badlogic.gdx.math.j scissor) {
        Rectangle result = new Rectangle();
        ScissorStack.calculateScissors(camera, transform, real(area), result);
        copy(result, scissor);
    }

    public static boolean b(com.badlogic.gdx.math.j scissor) { return ScissorStack.pushScissors(real(scissor)); }
    public static com.badlogic.gdx.math.j a() { return copy(ScissorStack.popScissors(), new com.badlogic.gdx.math.j()); }
}
