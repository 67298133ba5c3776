package com.talvemex.tinyescape.game;

import c.a.e;

import d.a.a.s.a_2;

/**
 * Type 1 reads and writes target.a.b, type 2 target.a.c. Other types return -1 and are ignored on
 * write.
 */
public class SpriteAccessor2 implements e<a_2> {

	@Override
	public int a(a_2 target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.a.b;
				return 1;
			case 2:
				arr[0] = target.a.c;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void b(a_2 target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.a.b = arr[0];
				break;
			case 2:
				target.a.c = arr[0];
				break;
		}
	}
	
}
