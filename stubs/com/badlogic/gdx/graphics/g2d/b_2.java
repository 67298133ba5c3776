// Bridge: the obfuscated BitmapFont. p() gives the obfuscated BitmapFontData: a proxy whose q
// (markupEnabled) is copied into the real data before each bridged draw or layout.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class b_2 extends BitmapFont {
    /** The obfuscated BitmapFontData. */
    public final class Data {
        public boolean q;

        public void a(float scale) { getData().setScale(scale); }
    }

    private final Data data = new Data();

    public b_2() {}
    public b_2(BitmapFont font) { super(font.getData(), font.getRegions(), font.usesIntegerPositions()); }

    void applyMarkup() { getData().markupEnabled = data.q; }

    public boolean s() { return usesIntegerPositions(); }
    public Data p() { return data; }
    public void a(Color color) { setColor(color); }
    public GlyphLayout a(Batch batch, CharSequence text, float x, float y) { applyMarkup(); return draw(batch, text, x, y); }
}
