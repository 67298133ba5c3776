// Bridge: the obfuscated TextureRegion.
package com.badlogic.gdx.graphics.g2d;

public class m extends TextureRegion {
    public m(TextureRegion region) { super(region); }
    public m(d.a.a.s.m texture) { super(texture.texture); }

    public int a() { return getRegionHeight(); }
    public int b() { return getRegionWidth(); }
    public void a(boolean x, boolean y) { flip(x, y); }
}
