/*
 * Lets the tween engine animate an EndgameScreen's score through type 1, the only type handled.
 * Other types return -1 from getValues and are ignored on write.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;

public class FloatAccessor implements TweenAccessor<EndgameScreen> {

    @Override
    public int getValues(EndgameScreen target, int type, float[] values) {
        switch (type) {
            case 1:
                values[0] = target.getScore();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(EndgameScreen target, int type, float[] values) {
        switch (type) {
            case 1:
                // The cast truncates, so a count-up tween always shows whole numbers; 12.7
                // displays as 12.
                target.setScore((int)values[0]);
                break;
        }
    }
}
