/*
 * Lets the tween engine animate a TitleScreen's alpha field. Tween type 1 reads and writes that
 * single value; any other type returns -1 on read and is ignored on write.
 */
package com.talvemex.tinyescape.game;

import com.talvemex.tinyescape.controls.state.TitleScreen;

import aurelienribon.tweenengine.TweenAccessor;

public class SingleFieldAccessor implements TweenAccessor<TitleScreen>
{
    public int getValues(TitleScreen target, int tweenType, float[] returnValues)
    {
        if(tweenType == 1) {
            returnValues[0] = target.alpha;
            return 1;
        } else return -1;
    }

    public void setValues(TitleScreen target, int tweenType, float[] newValues)
    {
        if(tweenType == 1) target.alpha = newValues[0];
    }
}
