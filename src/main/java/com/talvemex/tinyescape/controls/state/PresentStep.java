/*
 * Tween callback that fades the title screen in and, when that fade ends, hands control to
 * PresentStepDone, which reads this object's screen and input.
 */
package com.talvemex.tinyescape.controls.state;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.talvemex.tinyescape.game.TouchControls;

class PresentStep implements TweenCallback {
	final TitleScreen world;
	final TouchControls input;
	
	PresentStep(SantaChimneyScene scene, TitleScreen world, TouchControls input) {
		
		this.world = world;
		this.input = input;
	}

	@Override
	public void onEvent(int eventId, BaseTween<?> source) {
		world.fadeIn(new PresentStepDone(this));
	}
}
