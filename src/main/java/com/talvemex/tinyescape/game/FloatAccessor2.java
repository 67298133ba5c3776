/*
 * Lets the Universal Tween Engine animate a ClockDisplay's alpha (tween type 1) or scale (type 2),
 * each as one float read by getValues and written back by setValues.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;

public class FloatAccessor2 implements TweenAccessor<ClockDisplay> {
	@Override
	public int getValues(ClockDisplay target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 1: // alpha
				returnValues[0] = target.getAlpha();
				return 1;
			case 2: // scale
				returnValues[0] = target.getScale();
				return 1;
			// Any other tween type reports -1 values, and setValues leaves the target unchanged.
			default:
				return -1;
		}
	}

	@Override
	public void setValues(ClockDisplay target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 1: // alpha
				target.setAlpha(newValues[0]);
				break;
			case 2: // scale
				target.setScale(newValues[0]);
				break;
		}
	}
}
