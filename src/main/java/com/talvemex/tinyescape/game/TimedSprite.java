package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.c_2;

public class TimedSprite extends c_2
{
    float time;

    public TimedSprite(b_2 fr)
    {
        // The flip argument comes from fr.s().
        this(fr, fr.s());
    }

    public TimedSprite(b_2 fr, boolean flip)
    {
        super(fr, flip);
        time = 0;
    }

    /**
     * Keeps the value passed to super.a so getTime can return it; it is 0 until the first call.
     */
    public void a(float time)
    {
        super.a(time);
        this.time = time;
    }

    public float getTime()
    {    
        return time;
    }
}
