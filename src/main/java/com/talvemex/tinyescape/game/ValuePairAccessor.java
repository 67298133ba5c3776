/*
 * Lets the tween engine animate a ShakySprite through its getters and setters: tween type 1 drives
 * scale and type 2 drives alpha, each as a single value.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;

public class ValuePairAccessor implements TweenAccessor<ShakySprite>
{
    public int getValues(ShakySprite target, int tweenType, float[] returnValues)
    {
        switch(tweenType) {
            case 1:
                returnValues[0] = target.getScale();
                return 1;
            case 2:
                returnValues[0] = target.getAlpha();
                return 1;
            // Any other tween type returns -1 here and is ignored by setValues.
            default:
                return -1;
        }
    }

    public void setValues(ShakySprite target, int tweenType, float[] newValues)
    {
        switch(tweenType) {
            case 1:
                target.setScale(newValues[0]);
                break;
            case 2:
                target.setAlpha(newValues[0]);
                break;
        }
    }
}
