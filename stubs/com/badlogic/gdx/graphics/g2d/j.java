// Bridge: the obfuscated Sprite, made by the obfuscated TextureAtlas from a region.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

public class j extends TextureAtlas.AtlasSprite {
    public j(TextureAtlas.AtlasRegion region) { super(region); }

    public void a(Batch batch) { draw(batch); }
    public void a(Batch batch, float alpha) { draw(batch, alpha); }
    public void a(TextureRegion region) { setRegion(region); }
    public void a(Color color) { setColor(color); }
    public void a(float alpha) { setAlpha(alpha); }
    public void a(float x, float y) { setCenter(x, y); }
    public void b(float scale) { setScale(scale); }
    public void b(float x, float y) { setOrigin(x, y); }
    public void c(float x) { setX(x); }
    public void c(float x, float y) { setOriginBasedPosition(x, y); }
    public void c(float r, float g, float b, float a) { setColor(r, g, b, a); }
    public void d(float y) { setY(y); }
    public void d(float x, float y) { setPosition(x, y); }
    public void e(float x, float y) { setScale(x, y); }
    public void f(float width, float height) { setSize(width, height); }
    public float h() { return getHeight(); }
    public float k() { return getScaleX(); }
    public float m() { return getWidth(); }
    public float n() { return getX(); }
    public float o() { return getY(); }
    public d.a.a.s.b_2 g() { return new d.a.a.s.b_2(getColor()); }

    public com.badlogic.gdx.math.j f() {
        Rectangle r = getBoundingRectangle();
        return new com.badlogic.gdx.math.j(r.x, r.y, r.width, r.height);
    }
}
