// Bridge: the obfuscated GlyphLayout; b and c copy width and height.
package com.badlogic.gdx.graphics.g2d;

public class d_2 extends GlyphLayout {
    public float b, c;

    static d_2 copy(GlyphLayout layout) {
        d_2 copy = new d_2();
        copy.b = layout.width;
        copy.c = layout.height;
        return copy;
    }

    public void a(BitmapFont font, CharSequence text) {
        if (font instanceof b_2) ((b_2) font).applyMarkup();
        setText(font, text);
        b = width;
        c = height;
    }
}
