/*
 * Lets the tween engine animate a SplashScreen's progress field as type 1; other types read back
 * -1 and write nothing.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;


public class ValueAccessor implements TweenAccessor<SplashScreen> {

	@Override
	public int getValues(SplashScreen target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.progress;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(SplashScreen target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.progress = arr[0];
				break;
		}
	}
	
}
