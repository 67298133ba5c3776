/*
 * Lets the tween engine read and write one float per sprite property: getValues reports the
 * current value and returns 1, and setValues applies the tweened value. Scale reads only the x
 * scale but sets both axes, so a sprite with unequal scales becomes uniform on its first scale
 * tween. Unknown types return -1 and are ignored on write.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

// Tween types: 1 alpha, 2 scale, 3/4 x/y, 5/6 x/y snapped to whole units
public class SpriteAccessor implements TweenAccessor<Sprite> {

    @Override
    public int getValues(Sprite target, int type, float[] values) {
        switch (type) {
            case 1:
                values[0] = target.getColor().a;
                return 1;
            case 2:
                values[0] = target.getScaleX();
                return 1;
            case 3:
            case 5:
                values[0] = target.getX();
                return 1;
            case 4:
            case 6:
                values[0] = target.getY();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int type, float[] values) {
        switch (type) {
            case 1:
                target.setAlpha(values[0]);
                break;
            case 2:
                target.setScale(values[0]);
                break;
            case 3:
                target.setX(values[0]);
                break;
            case 4:
                target.setY(values[0]);
                break;
            case 5:
                // The cast truncates toward zero, so 12.8 becomes 12 and -0.6 becomes 0, which
                // keeps the sprite on whole units.
                target.setX((int)values[0]);
                break;
            case 6:
                target.setY((int)values[0]);
                break;
        }
    }
}
