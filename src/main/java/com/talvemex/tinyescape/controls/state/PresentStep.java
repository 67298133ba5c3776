package com.talvemex.tinyescape.controls.state;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.talvemex.tinyescape.game.TouchControls;

/**
 * Final chimney step. It waits for the title screen to finish, then hands off to PresentStepDone.
 */
class PresentStep implements TweenCallback {
	final TitleScreen controls;
	final TouchControls input;
	
	PresentStep(SantaChimneyScene scene, TitleScreen controls, TouchControls input) {
		
		this.controls = controls;
		this.input = input;
	}

	@Override
	public void onEvent(int eventId, BaseTween<?> source) {
		controls.fadeIn(new PresentStepDone(this));
	}
}
