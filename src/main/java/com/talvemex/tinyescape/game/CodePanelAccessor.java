package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;


/**
 * Type 1 is the text's alpha and type 2 its y. Unknown types return -1 and write nothing.
 */
public class CodePanelAccessor implements TweenAccessor<TimedSprite> {

	@Override
	public int getValues(TimedSprite target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.getAlpha();
				return 1;
			case 2:
				arr[0] = target.getY();
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(TimedSprite target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.setAlphas(arr[0]);
				break;
			case 2:
				// Only y changes; x is passed back unchanged.
				target.setPosition(target.getX(), arr[0]);
				break;
		}
	}
	
}
