package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;


/**
 * Type 1 is pixelX and type 2 pixelY. getValues returns the slot count, or -1 for unknown types.
 */
public class PairAccessor implements TweenAccessor<Player> {

	@Override
	public int getValues(Player target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.pixelX;
				return 1;
			case 2:
				arr[0] = target.pixelY;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(Player target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.pixelX = arr[0];
				break;
			case 2:
				target.pixelY = arr[0];
				break;
		}
	}
	
}
