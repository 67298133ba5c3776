package com.talvemex.tinyescape.game;

import c.a.e;

import d.a.a.s.j;

/**
 * Type 1 reads and writes target.position.x, type 2 target.position.y. Other types return -1 and are ignored on
 * write.
 */
public class SpriteAccessor2 implements e<j> {

	@Override
	public int a(j target, int type, float[] arr) {
		switch (type) {
			case 1:
				arr[0] = target.position.x;
				return 1;
			case 2:
				arr[0] = target.position.y;
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public void b(j target, int type, float[] arr) {
		switch (type) {
			case 1:
				target.position.x = arr[0];
				break;
			case 2:
				target.position.y = arr[0];
				break;
		}
	}
	
}
