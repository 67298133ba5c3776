package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;


public class TimedSprite extends BitmapFontCache
{
    float time;

    public TimedSprite(BitmapFont fr)
    {
        // The flip argument comes from fr.usesIntegerPositions().
        this(fr, fr.usesIntegerPositions());
    }

    public TimedSprite(BitmapFont fr, boolean flip)
    {
        super(fr, flip);
        time = 0;
    }

    /**
     * Keeps the value passed to super.setAlphas so getTime can return it; it is 0 until the first call.
     */
    public void setAlphas(float time)
    {
        super.setAlphas(time);
        this.time = time;
    }

    public float getTime()
    {    
        return time;
    }
}
