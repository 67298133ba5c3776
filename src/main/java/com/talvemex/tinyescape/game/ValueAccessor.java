package com.talvemex.tinyescape.game;

import c.a.e;

/**
 * Only type 1, the splash progress value, is supported. Other types return -1.
 */
public class ValueAccessor implements e<SplashScreen> {

	@Override
	public int a(SplashScreen target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.progress;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void b(SplashScreen target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.progress = arr[0];
				break;
		}
	}
	
}
