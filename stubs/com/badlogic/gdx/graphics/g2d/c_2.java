// Bridge: the obfuscated BitmapFontCache; layouts come back as obfuscated GlyphLayout copies.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class c_2 extends BitmapFontCache {
    public c_2(b_2 font) { super(font); }
    public c_2(b_2 font, boolean integer) { super(font, integer); }

    public void a(float alpha) { setAlphas(alpha); }
    public void a(Color color) { setColor(color); }
    public void a(float x, float y) { setPosition(x, y); }
    public void a(Batch batch) { draw(batch); }
    public d_2 a(CharSequence text, float x, float y) { return d_2.copy(addText(text, x, y)); }
    public d_2 a(CharSequence text, float x, float y, float width, int align, boolean wrap) { return d_2.copy(addText(text, x, y, width, align, wrap)); }

    public com.badlogic.gdx.utils.a_2<d_2> c() {
        com.badlogic.gdx.utils.a_2<d_2> layouts = new com.badlogic.gdx.utils.a_2<d_2>();
        for (GlyphLayout layout : getLayouts()) layouts.add(d_2.copy(layout));
        return layouts;
    }
}
