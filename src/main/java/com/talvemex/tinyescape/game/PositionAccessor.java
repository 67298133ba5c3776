package com.talvemex.tinyescape.game;


import aurelienribon.tweenengine.TweenAccessor;

import com.talvemex.tinyescape.widget.Widget;

/**
 * Types are 1 x, 2 y, 3 x and y together, 4 scale and 5 alpha. Type 3 uses two slots, so arr needs
 * length 2. getValues returns the slot count, or -1 for unknown types.
 */
public class PositionAccessor implements TweenAccessor<Widget> {

	@Override
	public int getValues(Widget target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.x;
				return 1;
			case 2:
				arr[0] = target.y;
				return 1;
			case 3:
				arr[0] = target.x;
				arr[1] = target.y;
				return 2;
			case 4:
				arr[0] = target.getScale();
				return 1;
			case 5:
				arr[0] = target.getAlpha();
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(Widget target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.x = arr[0];
				break;
			case 2:
				target.y = arr[0];
				break;
			case 3:
				target.x = arr[0];
				target.y = arr[1];
				break;
			case 4:
				target.setScale(arr[0]);
				break;
			case 5:
				target.setAlpha(arr[0]);
				break;
		}
	}
	
}
