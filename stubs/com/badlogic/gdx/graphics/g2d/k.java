// Bridge: the obfuscated SpriteBatch.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class k extends SpriteBatch {
    public void a(Matrix4 projection) { setProjectionMatrix(projection); }
    public void a(int src, int dst) { setBlendFunction(src, dst); }
    public void a(int srcColor, int dstColor, int srcAlpha, int dstAlpha) { setBlendFunctionSeparate(srcColor, dstColor, srcAlpha, dstAlpha); }
    public void a(TextureRegion region, float x, float y) { draw(region, x, y); }
    public void a(com.badlogic.gdx.graphics.glutils.r shader) { setShader(shader == null ? null : shader.program); }
    public void b() { begin(); }
    public void c() { end(); }
    public void d() { flush(); }
    public Matrix4 e() { return getProjectionMatrix(); }
    public Matrix4 f() { return getTransformMatrix(); }
}
