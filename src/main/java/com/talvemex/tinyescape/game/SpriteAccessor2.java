package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;



/**
 * Type 1 reads and writes target.position.x, type 2 target.position.y. Other types return -1 and are ignored on
 * write.
 */
public class SpriteAccessor2 implements TweenAccessor<OrthographicCamera> {

	@Override
	public int getValues(OrthographicCamera target, int type, float[] arr) {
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
	public void setValues(OrthographicCamera target, int type, float[] arr) {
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
