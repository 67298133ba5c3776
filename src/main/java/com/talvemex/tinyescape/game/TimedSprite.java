package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;


public class TimedSprite extends BitmapFontCache
{
    float alpha;

    public TimedSprite(BitmapFont font)
    {
        // The integer argument comes from font.usesIntegerPositions().
        this(font, font.usesIntegerPositions());
    }

    public TimedSprite(BitmapFont font, boolean integer)
    {
        super(font, integer);
        alpha = 0;
    }

    /**
     * Keeps the value passed to super.setAlphas so getAlpha can return it; it is 0 until the first call.
     */
    public void setAlphas(float alpha)
    {
        super.setAlphas(alpha);
        this.alpha = alpha;
    }

    public float getAlpha()
    {    
        return alpha;
    }
}
